package net.minecraft.client.gui.screens;

/** Stand-in for Minecraft's Screen: only whether it pauses the game. */
public class Screen {
    private final boolean pauseScreen;

    public Screen(final boolean pauseScreen) {
        this.pauseScreen = pauseScreen;
    }

    public boolean isPauseScreen() {
        return pauseScreen;
    }
}
