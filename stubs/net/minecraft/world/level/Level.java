package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's Level: only its dimension. */
public record Level(ResourceKey<Level> dimension) {
}
