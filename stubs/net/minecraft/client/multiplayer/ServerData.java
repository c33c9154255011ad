package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft's ServerData: the address as entered. */
public class ServerData {
    public final String ip;

    public ServerData(final String ip) {
        this.ip = ip;
    }
}
