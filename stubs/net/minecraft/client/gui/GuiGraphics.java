package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.PrintStream;

/**
 * Stand-in for Minecraft's GuiGraphics: draws nothing, and prints each fill and string in screen
 * coordinates, the pose's scale applied.
 */
public class GuiGraphics {
    private final int width;
    private final PrintStream out;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(final int width, final PrintStream out) {
        this.width = width;
        this.out = out;
    }

    public int guiWidth() {
        return width;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(final int x1, final int y1, final int x2, final int y2, final int color) {
        out.printf("[hud] fill %s,%s to %s,%s %08X%n", screenX(x1), screenY(y1), screenX(x2), screenY(y2), color);
    }

    /**
     * Prints instead of drawing and ignores dropShadow, which in the game adds a shadow.
     */
    public void drawString(final Font font, final String text, final int x, final int y, final int color,
                           final boolean dropShadow) {
        out.printf("[hud] text \"%s\" at %s,%s width %s %08X%n", text, screenX(x), screenY(y),
                screenX(font.width(text)), color);
    }

    private String screenX(final int x) {
        return number(x * pose.scaleX());
    }

    private String screenY(final int y) {
        return number(y * pose.scaleY());
    }

    private static String number(final float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }
}
