package com.privilia.compasshud.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Loads and saves waypoints in the NeoForge config directory, scoped to the current world/server.
 *
 * <p>Waypoints persist but remain client-side: they are not saved into the world and are not
 * synchronized with the server.</p>
 */
public final class WaypointStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The outer key is the storage key from worldKey(); the inner key is the stripped, lowercased
     * waypoint name.
     */
    private static final Type DATA_TYPE = new TypeToken<Map<String, Map<String, Waypoint>>>() { }.getType();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("rustcompasshud-waypoints.json");

    /**
     * Name of a per-world id file in the save directory, read to migrate waypoints stored
     * under the older id-based key.
     */
    private static final String WORLD_ID_FILE = ".rustcompasshud-world-id";

    /**
     * Null until first loaded and again after unload, so the next access rereads the file.
     */
    private static Map<String, Map<String, Waypoint>> allWaypoints;

    private WaypointStore() {
    }

    /**
     * Initializes the active client store for the current world.
     *
     * <p>The first time a world or server is seen, waypoints stored under older single-player keys
     * are migrated. If none exist in single-player, vanilla's shared spawn position is added as a
     * "Spawn" waypoint. The spawn value is client-local storage only and is never written back to
     * the world.
     */
    public static synchronized void initializeCurrentWorld(final LocalPlayer player) {
        ensureLoaded();

        final String key = worldKey();
        // A key already present is left alone, even when /waypoint clear has emptied it, so Spawn
        // is not re-added after clearing.
        if (key == null || allWaypoints.containsKey(key)) {
            return;
        }

        Map<String, Waypoint> newWorldWaypoints =
                migrateLegacySingleplayerWaypoints(key);
        if (newWorldWaypoints == null) {
            newWorldWaypoints = new LinkedHashMap<>();
        }
        // Registered before the Spawn check so the key exists even when no waypoint is added; the
        // save below records it.
        allWaypoints.put(key, newWorldWaypoints);

        if (newWorldWaypoints.isEmpty()) {
            // Without an entry, /waypoint list on a newly-created world can be completely empty.
            // Store spawn locally rather than writing to the world save.
            final Minecraft minecraft = Minecraft.getInstance();
            // Multiplayer sets start empty; only an integrated server exposes the spawn position
            // here.
            if (minecraft.hasSingleplayerServer()
                    && minecraft.getSingleplayerServer() != null) {
                final BlockPos spawn =
                        minecraft.getSingleplayerServer().overworld().getSharedSpawnPos();
                // The 0.5 offsets place the waypoint at the centre of the spawn block.
                final Waypoint spawnWaypoint = new Waypoint("Spawn",
                        spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D,
                        "minecraft:overworld", Waypoint.DEFAULT_COLOR);
                newWorldWaypoints.put(normalize(spawnWaypoint.name()), spawnWaypoint);
            }
        }

        // Saved even when the map is empty, so the world is not treated as new on the next load.
        save();
    }

    static synchronized String currentWorldStorageKey() {
        return worldKey();
    }

    public static synchronized boolean contains(final String name) {
        return worldMap().containsKey(normalize(name));
    }

    /**
     * Replaces any waypoint whose name differs only in case or surrounding spaces.
     */
    public static synchronized void put(final Waypoint waypoint) {
        worldMap().put(normalize(waypoint.name()), waypoint);
        save();
    }

    public static synchronized boolean remove(final String name) {
        final boolean removed = worldMap().remove(normalize(name)) != null;
        if (removed) {
            save();
        }
        return removed;
    }

    public static synchronized int clearCurrentWorld() {
        final int count = worldMap().size();
        worldMap().clear();
        // Nothing is written when the set was already empty.
        if (count > 0) {
            save();
        }
        return count;
    }

    public static synchronized List<Waypoint> currentWorldWaypoints() {
        // Sorted case-insensitively by name into a new unmodifiable list.
        return worldMap().values().stream()
                .sorted(Comparator.comparing(Waypoint::name, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    public static synchronized void unload() {
        allWaypoints = null;
    }

    private static Map<String, Waypoint> worldMap() {
        ensureLoaded();
        final String key = worldKey();
        // Without a world key, reads see an empty set and writes go to a throwaway map that is
        // never saved.
        if (key == null) {
            return new LinkedHashMap<>();
        }
        return allWaypoints.computeIfAbsent(key, ignored -> new LinkedHashMap<>());
    }

    private static void ensureLoaded() {
        if (allWaypoints != null) {
            return;
        }

        // With no file yet the store starts empty; the first save creates the file.
        if (!Files.exists(FILE)) {
            allWaypoints = new LinkedHashMap<>();
            return;
        }

        try (Reader reader = Files.newBufferedReader(FILE)) {
            final Map<String, Map<String, Waypoint>> loaded = GSON.fromJson(reader, DATA_TYPE);
            allWaypoints = loaded == null ? new LinkedHashMap<>() : loaded;
        } catch (final Exception exception) {
            // Left null so the file is never overwritten with an empty store; the next access
            // rereads it.
            throw new IllegalStateException("Could not load compass waypoints", exception);
        }
    }

    /**
     * Rewrites the whole file on every change. IO failures reach the calling command or render
     * code as IllegalStateException.
     */
    private static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(allWaypoints, DATA_TYPE, writer);
            }
        } catch (final IOException exception) {
            throw new IllegalStateException("Could not save compass waypoints", exception);
        }
    }

    private static String normalize(final String name) {
        return name.strip().toLowerCase(Locale.ROOT);
    }

    private static String worldKey() {
        final Minecraft minecraft = Minecraft.getInstance();
        // Single-player sets are keyed by seed, so worlds that share a seed share waypoints.
        if (minecraft.hasSingleplayerServer() && minecraft.getSingleplayerServer() != null) {
            final long seed = minecraft.getSingleplayerServer()
                    .getWorldData().worldGenOptions().seed();

            return "singleplayer-seed:" + seed;
        }

        final ServerData server = minecraft.getCurrentServer();
        if (server != null) {
            // Keyed by the server address as entered, lowercased, so different spellings of one
            // address give separate sets.
            return "multiplayer:" + server.ip.strip().toLowerCase(Locale.ROOT);
        }

        // Null when there is neither a single-player world nor a current server.
        return null;
    }

    /**
     * Moves waypoints stored under older single-player keys (the world's id file or its save
     * path) over to the seed-based key. Returns null if nothing could be migrated.
     */
    private static Map<String, Waypoint> migrateLegacySingleplayerWaypoints(
        final String newKey) {
        // Multiplayer keys have nothing to migrate.
        if (!newKey.startsWith("singleplayer-seed:")) {
            return null;
        }

        final Minecraft minecraft = Minecraft.getInstance();
        if (!minecraft.hasSingleplayerServer() || minecraft.getSingleplayerServer() == null) {
            return null;
        }

        final Path currentPath =
                minecraft.getSingleplayerServer().getWorldPath(LevelResource.ROOT)
                        .toAbsolutePath().normalize();
        final Path idPath = currentPath.resolve(WORLD_ID_FILE);
        try {
            if (Files.exists(idPath)) {
                final String oldId =
                        Files.readString(idPath, StandardCharsets.UTF_8).strip();
                if (!oldId.isEmpty()) {
                    // Removing the old entry makes migration one-time; the data then lives only
                    // under the new key.
                    final Map<String, Waypoint> byId =
                            allWaypoints.remove("singleplayer-id:" + oldId);
                    if (byId != null) {
                        return byId;
                    }
                }
            }
        } catch (final IOException ignored) {
            // Older data can still be recovered by exact path below.
        }

        // Matches only a key built from the lowercased, normalized absolute save path.
        final String exactLegacyKey =
                "singleplayer:" + currentPath.toString().toLowerCase(Locale.ROOT);
        return allWaypoints.remove(exactLegacyKey);
    }
}
