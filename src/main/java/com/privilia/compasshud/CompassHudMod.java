/*
 * Client-only NeoForge entry point for the compass HUD mod. Its constructor subscribes three
 * ClientEvents handlers to the game event bus: command registration, drawing the HUD after each
 * GUI frame, and cleanup when the player logs out.
 */
package com.privilia.compasshud;

import com.privilia.compasshud.client.ClientEvents;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = CompassHudMod.MOD_ID, dist = Dist.CLIENT)
public final class CompassHudMod {
    public static final String MOD_ID = "rustcompasshud";

    public CompassHudMod(IEventBus modEventBus) {
        // All compass and waypoint features are client-only, so only use NeoForge.EVENT_BUS here.
        NeoForge.EVENT_BUS.addListener(ClientEvents::registerClientCommands);
        NeoForge.EVENT_BUS.addListener(ClientEvents::renderHud);
        NeoForge.EVENT_BUS.addListener(ClientEvents::onClientLogout);
    }
}
