package net.minecraft;

/** Stand-in for Minecraft's ChatFormatting: the chat colours the mod uses. */
public enum ChatFormatting {
    RED, GREEN, YELLOW, GOLD, GRAY, WHITE
}
