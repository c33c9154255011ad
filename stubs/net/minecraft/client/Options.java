package net.minecraft.client;

/** Stand-in for Minecraft's Options: only F1's hidden-GUI flag. */
public class Options {
    public boolean hideGui;
}
