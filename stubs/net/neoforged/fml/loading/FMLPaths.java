package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for FML's FMLPaths: the config folder inside the game directory that the host sets. */
public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir;

    public static void setGameDir(final Path dir) {
        gameDir = dir;
    }

    public Path get() {
        return gameDir.resolve("config");
    }
}
