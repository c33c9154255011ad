package net.minecraft.world.level.storage;

/** Stand-in for Minecraft's LevelResource: a path inside a save folder; ROOT is the folder itself. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
