package net.minecraft.core;

/** Stand-in for Minecraft's BlockPos: a block's integer coordinates. */
public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
