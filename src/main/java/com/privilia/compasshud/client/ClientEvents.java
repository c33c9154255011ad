/*
 * Draws a compass strip across the top centre of the HUD and handles the four /waypoint chat
 * commands, both backed by WaypointStore. Each GUI frame, renderHud makes sure the current world's
 * waypoint set exists, then draws a centre notch, degree ticks with cardinal labels, and one
 * letter for each waypoint in the player's dimension that falls inside the visible arc. Ticks and
 * markers share one mapping: the angle difference from the player's yaw, times PIXELS_PER_DEGREE,
 * gives the pixel offset from the centre. Command handlers read the local player, change the
 * store, report in chat and return a count as the Brigadier result. The static pending-clear
 * fields carry a confirmation between two separate /waypoint clear calls and are reset on logout.
 */
package com.privilia.compasshud.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Coordinates client command registration and compass HUD rendering.
 *
 * <p>It consumes NeoForge client events and Brigadier commands directly; all player feedback is
 * sent through the standard client chat.</p>
 */
public final class ClientEvents {

    /**
     * Strip width in GUI pixels, centred on the screen; ticks stay within centre ± 80 and markers
     * within centre ± 78.
     */
    private static final int COMPASS_WIDTH = 160;
    /**
     * Base for tick tops: ten-degree ticks start at y 1 and five-degree ticks at y 3, and both end
     * above y 6.
     */
    private static final int COMPASS_Y = -8;

    /**
     * VISIBLE_DEGREES follows from this: 80 pixels of half-width divided by 1.45 pixels per degree
     * gives 55.17 degrees.
     */
    private static final double PIXELS_PER_DEGREE = 1.45;
    /** Half the strip width expressed in degrees. */
    private static final double VISIBLE_DEGREES = COMPASS_WIDTH / 2 / PIXELS_PER_DEGREE;

    /** Shared scale used by every digit, letter, and symbol in the Rust-style strip. */
    private static final float TEXT_SCALE = 0.5F;

    /**
     * Lowercase colour words accepted as the last word of /waypoint add, mapped to ARGB values;
     * "gray" and "grey" share one value, as do "cyan" and "lightblue".
     */
    private static final Map<String, Integer> WAYPOINT_COLORS = createColorMap();

    /**
     * How long, in milliseconds, a first /waypoint clear stays armed while waiting for the second
     * call.
     */
    private static final long CLEAR_CONFIRM_WINDOW_MS = 30_000L;

    /**
     * World storage key the last unconfirmed /waypoint clear was issued for, or null when nothing
     * is armed; a confirmation only counts for the same key.
     */
    private static String pendingClearKey;
    /**
     * Wall-clock deadline from System.currentTimeMillis for the armed clear; 0 when nothing is
     * armed.
     */
    private static long pendingClearUntilMs;

    private ClientEvents() {
    }

    /**
     * The greedy arguments take the rest of the line, so names may contain spaces, and the add
     * handler splits off an optional trailing colour by itself.
     */
    public static void registerClientCommands(final RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("waypoint")
                .then(Commands.literal("add")
                        .then(Commands.argument("nameAndColor", StringArgumentType.greedyString())
                                .executes(context -> addWaypoint(StringArgumentType.getString(context, "nameAndColor")))))
                .then(Commands.literal("delete")
                        .then(Commands.argument("name", StringArgumentType.greedyString())
                                .executes(context -> deleteWaypoint(StringArgumentType.getString(context, "name")))))
                .then(Commands.literal("list")
                        .executes(context -> listWaypoints()))
                .then(Commands.literal("clear")
                        .executes(context -> clearWaypoints())));
    }

    /**
     * Renders each tick and every waypoint marker using the exact same screen-space scaling.
     */
    public static void renderHud(final RenderGuiEvent.Post event) {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        if (player == null || minecraft.options.hideGui
                || (minecraft.screen != null && minecraft.screen.isPauseScreen())) {
            return;
        }

        // Runs every frame, but the store returns at once when the current world's key is already
        // present. Only the first frame in a newly seen world creates its entry, which may migrate
        // older data or add a Spawn waypoint, and then writes the file.
        WaypointStore.initializeCurrentWorld(player);

        final GuiGraphics graphics = event.getGuiGraphics();
        // Example: a 480-wide GUI gives centerX 240, left 160 and right 320.
        final int centerX = graphics.guiWidth() / 2;
        final int left = centerX - COMPASS_WIDTH / 2;
        final int right = centerX + COMPASS_WIDTH / 2;

        // One-pixel notch at the centre, covering rows 2 to 5, which marks the direction the
        // player is facing.
        graphics.fill(centerX, 2, centerX + 1, 6, Waypoint.DEFAULT_COLOR);

        final double playerYaw = Mth.wrapDegrees(player.getYRot());
        drawDegreeTicks(graphics, minecraft, playerYaw, centerX, left, right);
        drawWaypointMarkers(graphics, minecraft, player, playerYaw, centerX, left, right);
    }

    /**
     * Drops any armed clear and the in-memory store, so the next world reloads waypoints from the
     * file and a pending confirmation cannot carry over.
     */
    public static void onClientLogout(final ClientPlayerNetworkEvent.LoggingOut event) {
        pendingClearKey = null;
        pendingClearUntilMs = 0;
        WaypointStore.unload();
    }

    private static void drawDegreeTicks(final GuiGraphics graphics, final Minecraft minecraft,
                                        final double playerYaw, final int centerX, final int left, final int right) {
        // Walks all 72 world yaws in 5-degree steps; a yaw is drawn only if its wrapped offset
        // from the player's yaw lies within the visible arc.
        for (int worldYaw = -180; worldYaw < 180; worldYaw += 5) {
            // Example: player yaw 170 and world yaw -175 give wrap(-345) = 15, so the tick lands
            // at centerX + round(21.75) = centerX + 22.
            final double delta = Mth.wrapDegrees(worldYaw - playerYaw);
            if (Math.abs(delta) > VISIBLE_DEGREES) {
                continue;
            }

            final int x = centerX + (int) Math.round(delta * PIXELS_PER_DEGREE);
            if (x < left || x > right) {
                continue;
            }

            // Convert Minecraft yaw (180 = north, 0 = south) into the player's heading
            // in the Rust compass convention (0 = north, 90 = east, 180 = south,
            // 270 = west).
            final int heading = Math.floorMod(worldYaw + 180, 360);
            // Heading is always a multiple of 5 here, so this picks out every other tick as a
            // ten-degree tick. Example: world yaw -180 gives heading 0 (N), -90 gives 90 (E), 0
            // gives 180 (S).
            final boolean numbered = heading % 10 == 0;

            // Five-degree ticks are shorter and more transparent than ten-degree ticks.
            final int tickTop = COMPASS_Y + (numbered ? 9 : 11);
            final int tickColor = numbered ? 0xDDFFFFFF : 0x99FFFFFF;
            graphics.fill(x, tickTop, x + 1, 6, tickColor);

            // Only the eight multiples of 45 get a label, drawn at y 7 below the tick.
            final String cardinal = cardinalLabel(heading);
            if (cardinal != null) {
                drawScaledCenteredString(graphics, minecraft.font, cardinal, x, 7, 0xFFFFFFFF, TEXT_SCALE);
            }
        }
    }

    private static void drawWaypointMarkers(final GuiGraphics graphics, final Minecraft minecraft,
                                            final LocalPlayer player, final double playerYaw,
                                            final int centerX, final int left, final int right) {
        // Uses the same id form that addWaypoint stores, so the equality test below matches
        // waypoints saved in this dimension.
        final String currentDimension = player.level().dimension().location().toString();

        // The current world's set in name order; where markers overlap, later ones are drawn over
        // earlier ones.
        for (final Waypoint waypoint : WaypointStore.currentWorldWaypoints()) {
            if (!waypoint.dimension().equals(currentDimension)) {
                continue;
            }

            final double dx = waypoint.x() - player.getX();
            final double dz = waypoint.z() - player.getZ();

            // Minecraft's north is -Z, east is +X and yaw increases clockwise, so
            // atan2(-dx, dz) gives the yaw that faces the waypoint.
            final double targetYaw = Math.toDegrees(Math.atan2(-dx, dz));
            // Example: a waypoint 10 blocks east (dx 10, dz 0) gives targetYaw -90. With the
            // player at yaw -80 the delta is -10, and the marker sits 14 pixels left of centre,
            // because Math.round(-14.5) is -14.
            final double delta = Mth.wrapDegrees(targetYaw - playerYaw);
            if (Math.abs(delta) > VISIBLE_DEGREES) {
                continue;
            }

            final int x = centerX + (int) Math.round(delta * PIXELS_PER_DEGREE);
            // Markers keep a 2-pixel margin from each end, so a marker whose centre falls on the
            // outer two pixels is skipped rather than drawn past the strip.
            if (x < left + 2 || x > right - 2) {
                continue;
            }

            // The marker is the uppercased first letter of the name, drawn at y 12 under the
            // ticks; displayColor uses the default colour when the stored colour is 0.
            drawScaledCenteredString(graphics, minecraft.font, waypoint.marker(), x, 12,
                    waypoint.displayColor(), TEXT_SCALE);
        }
    }

    /**
     * Centers a string at an exact anchor by solving for scaled text width on screen.
     */
    private static void drawScaledCenteredString(final GuiGraphics graphics, final Font font,
                                                 final String text, final int centerX, final int y,
                                                 final int color, final float scale) {
        // Scaling the pose shrinks everything drawn until popPose, so anchor coordinates are
        // divided by the scale to land on the intended screen pixel. Example: at scale 0.5 an
        // anchor of x 240, y 7 becomes 480, 14 in scaled space, and a string 12 units wide starts
        // at 474, spanning screen x 237 to 243.
        final PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.scale(scale, scale, 1.0F);

        final float scaledCenterX = centerX / scale;
        final float scaledY = y / scale;
        // The cast truncates, so an odd width places the text half a scaled unit left of centre
        // (13 wide gives 473.5, drawn at 473).
        final int scaledLeft = (int) (scaledCenterX - (font.width(text) / 2.0F));

        graphics.drawString(font, text, scaledLeft, (int) scaledY, color, true);
        // Restores the pose so the scale does not leak into later HUD drawing; pushPose and
        // popPose must stay paired.
        pose.popPose();
    }

    /**
     * Labels carry a leading space that font.width counts, so the visible letters sit half a space
     * right of the tick.
     */
    private static String cardinalLabel(final int heading) {
        return switch (heading) {
            case 0 -> " N";
            case 45 -> " N E";
            case 90 -> " E";
            case 135 -> " S E";
            case 180 -> " S";
            case 225 -> " S W";
            case 270 -> " W";
            case 315 -> " N W";
            default -> null;
        };
    }

    /**
     * Returns 0 without feedback when there is no player or the name is blank. A duplicate name,
     * compared case-insensitively by the store, is refused rather than overwritten. The waypoint
     * keeps exact coordinates and the dimension id; only the chat echo rounds them.
     */
    private static int addWaypoint(final String rawInput) {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        if (player == null) {
            return 0;
        }

        final ParsedWaypointInput parsed = parseWaypointInput(rawInput);
        if (parsed.name().isEmpty()) {
            return 0;
        }

        if (WaypointStore.contains(parsed.name())) {
            player.displayClientMessage(Component.literal("A waypoint named '" + parsed.name()
                    + "' already exists. Delete it before recreating it.").withStyle(ChatFormatting.RED), false);
            return 0;
        }

        final Waypoint waypoint = new Waypoint(parsed.name(), player.getX(), player.getY(), player.getZ(),
                player.level().dimension().location().toString(), parsed.color());
        WaypointStore.put(waypoint);

        player.displayClientMessage(Component.literal("Added waypoint '").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(parsed.name()).withStyle(style -> style.withColor(parsed.color())))
                .append(Component.literal("' at " + Math.round(player.getX()) + ", "
                        + Math.round(player.getY()) + ", " + Math.round(player.getZ()))), false);
        return 1;
    }

    /**
     * Examples: "Home base Red" gives name "Home base" in red; "Home teal" keeps the whole text as
     * the name with the default colour, since teal is not in the map; "red" alone has no space, so
     * it becomes the name with the default colour. Input made only of whitespace yields an empty
     * name, which addWaypoint rejects.
     */
    private static ParsedWaypointInput parseWaypointInput(final String rawInput) {
        final String input = rawInput.strip();
        if (input.isEmpty()) {
            return new ParsedWaypointInput("", Waypoint.DEFAULT_COLOR);
        }

        final int lastSpace = input.lastIndexOf(' ');
        if (lastSpace > 0) {
            final String possibleColor = input.substring(lastSpace + 1).toLowerCase(Locale.ROOT);
            final Integer color = WAYPOINT_COLORS.get(possibleColor);
            if (color != null) {
                // Stripping removes any extra spaces between name and colour, so "Home  red" gives
                // "Home".
                return new ParsedWaypointInput(input.substring(0, lastSpace).strip(), color);
            }
        }

        // Names do not need to be enclosed in quotes; color remains optional.
        return new ParsedWaypointInput(input, Waypoint.DEFAULT_COLOR);
    }

    /**
     * The store matches the name case-insensitively; the method returns 1 when a waypoint was
     * removed, otherwise 0 after a red notice.
     */
    private static int deleteWaypoint(final String rawName) {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        final String name = rawName.strip();
        if (player == null || name.isEmpty()) {
            return 0;
        }

        final boolean removed = WaypointStore.remove(name);
        player.displayClientMessage(Component.literal(removed
                ? "Deleted waypoint '" + name + "'."
                : "No waypoint named '" + name + "'.")
                .withStyle(removed ? ChatFormatting.YELLOW : ChatFormatting.RED), false);
        return removed ? 1 : 0;
    }

    /**
     * Shows every waypoint in the current set, across all dimensions, sorted by name with case
     * ignored. Returns the number shown, or 0 with a grey notice when the set is empty or there is
     * no world key, in which case the store hands back an empty map.
     */
    private static int listWaypoints() {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        if (player == null) {
            return 0;
        }

        final List<Waypoint> waypoints = WaypointStore.currentWorldWaypoints();
        if (waypoints.isEmpty()) {
            player.displayClientMessage(Component.literal("No waypoints saved for this world/server.")
                    .withStyle(ChatFormatting.GRAY), false);
            return 0;
        }

        player.displayClientMessage(Component.literal("Waypoints:").withStyle(ChatFormatting.GOLD), false);
        for (final Waypoint waypoint : waypoints) {
            player.displayClientMessage(Component.literal("• ").withStyle(ChatFormatting.WHITE)
                    .append(Component.literal(waypoint.name()).withStyle(style -> style.withColor(waypoint.displayColor())))
                    .append(Component.literal(" [" + waypoint.dimension() + "] "
                            + Math.round(waypoint.x()) + ", " + Math.round(waypoint.y()) + ", "
                            + Math.round(waypoint.z()))), false);
        }
        return waypoints.size();
    }

    /**
     * A two-step delete. A first call, a call after the window, or a call from a different world
     * key arms a 30-second window and only warns; a second call for the same set before the
     * deadline clears it. Example: arming at t = 1,000 ms sets the deadline to 31,000; a call at
     * 31,000 confirms, while a call at 31,001 arms again.
     */
    private static int clearWaypoints() {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        if (player == null) {
            return 0;
        }

        final String currentKey = WaypointStore.currentWorldStorageKey();
        // No key means neither a single-player world nor a known server, so there is no set to
        // clear.
        if (currentKey == null) {
            return 0;
        }

        final long now = System.currentTimeMillis();
        final boolean confirmed = currentKey.equals(pendingClearKey) && now <= pendingClearUntilMs;
        if (!confirmed) {
            pendingClearKey = currentKey;
            pendingClearUntilMs = now + CLEAR_CONFIRM_WINDOW_MS;

            player.displayClientMessage(Component.literal("WARNING: /waypoint clear permanently deletes every saved waypoint in this waypoint set, including Spawn.")
                    .withStyle(ChatFormatting.RED), false);
            // The key prefix from WaypointStore.worldKey tells a seed-scoped single-player set
            // apart from a per-server one.
            if (currentKey.startsWith("singleplayer-seed:")) {
                player.displayClientMessage(Component.literal("Because single-player waypoints are attached to the world seed, this also clears those waypoints for any other world using the same seed.")
                        .withStyle(ChatFormatting.YELLOW), false);
            } else {
                player.displayClientMessage(Component.literal("On multiplayer, this clears all locally saved waypoints for this server.")
                        .withStyle(ChatFormatting.YELLOW), false);
            }
            player.displayClientMessage(Component.literal("Nothing has been deleted yet. If this is OK, type /waypoint clear again within 30 seconds to confirm.")
                    .withStyle(ChatFormatting.GOLD), false);
            return 0;
        }

        // Disarms before clearing, so a third call starts a fresh confirmation instead of clearing
        // again.
        pendingClearKey = null;
        pendingClearUntilMs = 0;
        final int count = WaypointStore.clearCurrentWorld();
        player.displayClientMessage(Component.literal("Confirmed: deleted " + count + " waypoint(s) from this waypoint set.")
                .withStyle(ChatFormatting.YELLOW), false);
        // The number removed, which is 0 when the set was already empty.
        return count;
    }

    /**
     * Keys are lowercase because parseWaypointInput lowercases the candidate word before the
     * lookup; Map.copyOf returns an unmodifiable map.
     */
    private static Map<String, Integer> createColorMap() {
        final Map<String, Integer> colors = new LinkedHashMap<>();
        colors.put("yellow", 0xFFFFD54F);
        colors.put("red", 0xFFFF5555);
        colors.put("orange", 0xFFFFA500);
        colors.put("green", 0xFF55FF55);
        colors.put("lime", 0xFFAAFF55);
        colors.put("blue", 0xFF5555FF);
        colors.put("lightblue", 0xFF55FFFF);
        colors.put("cyan", 0xFF55FFFF);
        colors.put("purple", 0xFFAA00AA);
        colors.put("magenta", 0xFFFF55FF);
        colors.put("pink", 0xFFFF77AA);
        colors.put("white", 0xFFFFFFFF);
        colors.put("gray", 0xFFAAAAAA);
        colors.put("grey", 0xFFAAAAAA);
        colors.put("black", 0xFF222222);
        colors.put("gold", 0xFFFFAA00);
        return Map.copyOf(colors);
    }

    /**
     * Parse result: an empty name marks input that addWaypoint rejects, and color already holds a
     * resolved ARGB value.
     */
    private record ParsedWaypointInput(String name, int color) {
    }
}
