package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

/** Stand-in for Minecraft's IntegratedServer: a single-player world's seed, save folder and spawn. */
public class IntegratedServer {
    private final WorldData worldData;
    private final Path saveDir;
    private final ServerLevel overworld;

    /**
     * Takes seed, folder and spawn directly; the game's server is built from a save's storage
     * instead.
     */
    public IntegratedServer(final long seed, final Path saveDir, final BlockPos spawn) {
        this.worldData = new WorldData(new WorldOptions(seed));
        this.saveDir = saveDir;
        this.overworld = new ServerLevel(spawn);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public Path getWorldPath(final LevelResource resource) {
        return saveDir.resolve(resource.id());
    }
}
