package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft's ServerLevel: only the shared spawn. */
public class ServerLevel {
    private final BlockPos sharedSpawn;

    public ServerLevel(final BlockPos sharedSpawn) {
        this.sharedSpawn = sharedSpawn;
    }

    public BlockPos getSharedSpawnPos() {
        return sharedSpawn;
    }
}
