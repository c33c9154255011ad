package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's RenderGuiEvent: fired each frame with the frame's GuiGraphics. */
public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics guiGraphics;

    protected RenderGuiEvent(final GuiGraphics guiGraphics) {
        this.guiGraphics = guiGraphics;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    /** Fired after the game's own HUD is drawn. */
    public static class Post extends RenderGuiEvent {
        public Post(final GuiGraphics guiGraphics) {
            super(guiGraphics);
        }
    }
}
