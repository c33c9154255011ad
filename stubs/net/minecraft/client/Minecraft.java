package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;

/** Stand-in for the Minecraft client: the state that the stand-in host sets and the mod reads. */
public class Minecraft {
    /**
     * Built eagerly here; in the game, getInstance returns the client made at startup.
     */
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    public LocalPlayer player;
    public Screen screen;
    public IntegratedServer singleplayerServer;
    public ServerData currentServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }
}
