package net.minecraft.client.gui;

/** Stand-in for Minecraft's Font: every character is 6 units wide. */
public class Font {
    public int width(final String text) {
        return text.length() * 6;
    }
}
