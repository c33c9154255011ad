package com.privilia.compasshud.client;

/**
 * A saved client-side compass waypoint.
 *
 * @param name      user-facing identifier, used as a case-insensitive key
 * @param x         absolute world X coordinate
 * @param y         absolute world Y coordinate
 * @param z         absolute world Z coordinate
 * @param dimension resource location of the dimension in which the marker should render
 * @param color     ARGB text color used when displaying this waypoint
 */
public record Waypoint(String name, double x, double y, double z, String dimension, int color) {

    public static final int DEFAULT_COLOR = 0xFFFFD54F;

    /**
     * Returns the upper-cased first character of the trimmed name, or "?" when the name is blank.
     */
    public String marker() {
        final String trimmed = name.strip();
        return trimmed.isEmpty() ? "?" : trimmed.substring(0, 1).toUpperCase();
    }

    /**
     * A stored colour of 0 falls back to DEFAULT_COLOR, the same yellow as the "yellow" colour
     * name.
     */
    public int displayColor() {
        return color == 0 ? DEFAULT_COLOR : color;
    }
}
