/*
 * Parses ids with no character check, unlike Minecraft, which throws on invalid ids.
 */
package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceLocation: "namespace:path", namespace minecraft when left out. */
public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation parse(final String id) {
        final int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id)
                : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
