package net.minecraft.util;

/** Stand-in for Minecraft's Mth: angle wrapping. */
public final class Mth {
    private Mth() {
    }

    /** Wraps an angle into [-180, 180). */
    public static double wrapDegrees(final double degrees) {
        final double wrapped = degrees % 360.0;
        if (wrapped >= 180.0) {
            return wrapped - 360.0;
        }
        return wrapped < -180.0 ? wrapped + 360.0 : wrapped;
    }
}
