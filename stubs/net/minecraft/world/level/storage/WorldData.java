package net.minecraft.world.level.storage;

import net.minecraft.world.level.levelgen.WorldOptions;

/** Stand-in for Minecraft's WorldData: only the world generation options. */
public record WorldData(WorldOptions worldGenOptions) {
}
