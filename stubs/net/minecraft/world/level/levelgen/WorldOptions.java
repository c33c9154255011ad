package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft's WorldOptions: only the seed. */
public record WorldOptions(long seed) {
}
