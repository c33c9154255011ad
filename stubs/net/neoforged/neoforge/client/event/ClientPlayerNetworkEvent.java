package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's ClientPlayerNetworkEvent: the client's connection to a world. */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** Fired when the player leaves a world or server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
