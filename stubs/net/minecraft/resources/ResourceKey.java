package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceKey: a registry entry's location. */
public record ResourceKey<T>(ResourceLocation location) {
}
