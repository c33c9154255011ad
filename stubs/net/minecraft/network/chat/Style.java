package net.minecraft.network.chat;

/** Stand-in for Minecraft's Style: only a colour, a format name or "#RRGGBB"; null inherits. */
public record Style(String color) {
    public Style withColor(final int rgb) {
        return new Style(String.format("#%06X", rgb & 0xFFFFFF));
    }
}
