package net.minecraft.client.player;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's LocalPlayer: position, yaw, level, and chat handed to the host. */
public class LocalPlayer {
    private final Consumer<Component> chat;
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;

    public LocalPlayer(final Level level, final Consumer<Component> chat) {
        this.level = level;
        this.chat = chat;
    }

    public void setPos(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setLevel(final Level level) {
        this.level = level;
    }

    public void setYRot(final float yRot) {
        this.yRot = yRot;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public Level level() {
        return level;
    }

    /**
     * Ignores overlay and always prints to chat; in the game, true shows the message above the
     * hotbar.
     */
    public void displayClientMessage(final Component message, final boolean overlay) {
        chat.accept(message);
    }
}
