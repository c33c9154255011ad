/*
 * Exercises the compass HUD mod end to end. A single host Main is built before any test, and each
 * test feeds it console lines such as joins, teleports, yaw changes, renders, slash commands and
 * logouts, then compares the chat and HUD lines the host prints. All of those lines land in the
 * shared OUTPUT buffer, which run empties before each batch, so a result never holds an earlier
 * batch's output. The waypoint file is deleted once at start-up and otherwise persists across
 * tests, which read it back with savedSets or edit it directly to check what the mod saves and
 * reloads.
 */
package com.privilia.compasshud;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the mod through the stand-in game, which constructs it once and fires its events through
 * NeoForge.EVENT_BUS; each test uses its own seed or server, so its own waypoint set.
 */
class CompassHudModTest {
    private static final Path GAME_DIR = Path.of("target", "test-game");
    /**
     * The JSON file the mod saves waypoint sets to; tests read, rewrite and truncate it directly.
     */
    private static final Path FILE = GAME_DIR.resolve("config/rustcompasshud-waypoints.json");
    /**
     * Receives everything the host prints through an auto-flushing UTF-8 PrintStream; only run
     * resets it.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    /**
     * Fill expected for the north tick in a frame facing north; x 160 is the middle of the host's
     * 320-wide GUI.
     */
    private static final String NORTH_TICK = "[hud] fill 160,1 to 161,6 DDFFFFFF";
    /**
     * Built once in startGame and shared by every test, so the mod inside keeps its state between
     * tests.
     */
    private static Main game;

    @BeforeAll
    static void startGame() throws Exception {
        // Removes sets left by an earlier run before the mod loads, so every set starts absent.
        Files.deleteIfExists(FILE);
        // Constructing the host loads the mod with GAME_DIR as its game folder and sends its chat
        // and HUD lines to OUTPUT.
        game = new Main(GAME_DIR, CompassHudMod.class.getName(), new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));
    }

    @BeforeEach
    void leaveWorld() {
        // Ends any world a previous test left open, which also drops a pending clear, as
        // logoutDropsAPendingClearAndRereadsTheFile shows.
        run("logout");
    }

    /**
     * Handles the lines in order and returns only what they printed, one element per line; the
     * reset is what keeps earlier output out, and a batch that prints nothing gives an empty list.
     */
    private static List<String> run(final String... lines) {
        OUTPUT.reset();
        for (final String line : lines) {
            game.handle(line);
        }
        return OUTPUT.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /**
     * Parses the file as set key, then waypoint key, then field map; Gson reads untyped numbers as
     * Double, which is why assertions use values such as 70.0.
     */
    private static Map<String, Map<String, Map<String, Object>>> savedSets() throws IOException {
        return new Gson().fromJson(Files.readString(FILE),
                new TypeToken<Map<String, Map<String, Map<String, Object>>>>() { }.getType());
    }

    @Test
    void loadingRegistersTheWaypointCommandOnTheGameBus() {
        final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // A fresh dispatcher has no waypoint command, so execute fails; posting
        // RegisterClientCommandsEvent on the game bus is what adds it.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("waypoint list"));
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        assertDoesNotThrow(() -> dispatcher.execute("waypoint list"));
    }

    @Test
    void addSavesTheExactPositionAndDimension() throws IOException {
        // Chat shows the position rounded (10.4 to 10, -3.6 to -4), while the file keeps the exact
        // doubles, the dimension from the tp line and the lower-cased key base.
        assertEquals(List.of("[chat] {green}Added waypoint '{#FF5555}Base{green}' at 10, 70, -4"),
                run("singleplayer 1 saves/add 0 64 0", "tp 10.4 70 -3.6 minecraft:the_nether", "/waypoint add Base red"));
        final Map<String, Object> saved = savedSets().get("singleplayer-seed:1").get("base");
        assertEquals(List.of("Base", 10.4, 70.0, -3.6, "minecraft:the_nether"),
                List.of(saved.get("name"), saved.get("x"), saved.get("y"), saved.get("z"), saved.get("dimension")));
    }

    @Test
    void addTakesOnlyATrailingColourAfterANameAndRefusesDuplicatesAndBlanks() {
        run("multiplayer add.example");
        // A lone word is the name even when it is a colour word, so 'red' gets the default colour;
        // 'Base teal' is kept whole; '  base TEAL ' is refused as the same name ignoring case and
        // outer spaces; the blank name prints nothing, so four commands give three lines.
        assertEquals(List.of(
                "[chat] {green}Added waypoint '{#FFD54F}red{green}' at 0, 64, 0",
                "[chat] {green}Added waypoint '{#FFD54F}Base teal{green}' at 0, 64, 0",
                "[chat] {red}A waypoint named 'base TEAL' already exists. Delete it before recreating it."),
                run("/waypoint add red", "/waypoint add Base teal", "/waypoint add  base TEAL ", "/waypoint add   "));
    }

    @Test
    void deleteIgnoresCaseAndReportsAMissingName() {
        run("multiplayer delete.example", "/waypoint add Base");
        // 'BASE' deletes 'Base' because names match ignoring case; the message echoes the name as
        // typed, and the second delete finds nothing.
        assertEquals(List.of(
                "[chat] {yellow}Deleted waypoint 'BASE'.",
                "[chat] {red}No waypoint named 'BASE'."),
                run("/waypoint delete BASE", "/waypoint delete BASE"));
    }

    @Test
    void listSortsByNameIgnoringCaseAcrossDimensions() {
        // alpha is placed in the nether, and 8.6, -1.2 print as 9, -1, so coordinates are rounded,
        // not floored.
        run("multiplayer list.example", "/waypoint add Beta green", "tp 8.6 30 -1.2 minecraft:the_nether", "/waypoint add alpha");
        // alpha precedes Beta although 'B' sorts before 'a' in plain string order; a server set
        // has no Spawn, so only the two added waypoints appear.
        assertEquals(List.of(
                "[chat] {gold}Waypoints:",
                "[chat] {white}• {#FFD54F}alpha{white} [minecraft:the_nether] 9, 30, -1",
                "[chat] {white}• {#55FF55}Beta{white} [minecraft:overworld] 0, 64, 0"),
                run("/waypoint list"));
    }

    @Test
    void clearAsksFirstThenDeletesTheSetOnASecondCall() {
        run("multiplayer clear.example", "/waypoint add A", "/waypoint add B");
        assertEquals(List.of(
                "[chat] {red}WARNING: /waypoint clear permanently deletes every saved waypoint in this waypoint set, including Spawn.",
                "[chat] {yellow}On multiplayer, this clears all locally saved waypoints for this server.",
                "[chat] {gold}Nothing has been deleted yet. If this is OK, type /waypoint clear again within 30 seconds to confirm."),
                run("/waypoint clear"));
        // Header plus A and B: the warning deleted nothing.
        assertEquals(3, run("/waypoint list").size());
        // A second clear within the window confirms and deletes both, and the list then reports
        // the set empty.
        assertEquals(List.of(
                "[chat] {yellow}Confirmed: deleted 2 waypoint(s) from this waypoint set.",
                "[chat] {gray}No waypoints saved for this world/server."),
                run("/waypoint clear", "/waypoint list"));
    }

    @Test
    void clearConfirmedInAnotherSetOnlyPromptsAgain() {
        final List<String> singleplayer = run("singleplayer 2 saves/clear 0 64 0", "/waypoint clear");
        // In single-player the second warning line is the seed note in place of the multiplayer
        // one.
        assertTrue(singleplayer.get(1).startsWith("[chat] {yellow}Because single-player waypoints are attached to the world seed"));
        final List<String> elsewhere = run("multiplayer clear-other.example", "/waypoint clear");
        // The clear pending in seed 2's set does not confirm one in the server set; the three-line
        // warning comes again.
        assertTrue(elsewhere.get(0).startsWith("[chat] {red}WARNING"), elsewhere.toString());
        assertEquals(3, elsewhere.size());
    }

    @Test
    void hudDrawsTicksLabelsAndMarkersAroundTheHeading() {
        // Seed 3's Spawn lies at 0.5, 64, 0.5, north of the player at z 40, and yaw 180 faces
        // north, so its marker sits at the centre.
        final List<String> frame = run("singleplayer 3 saves/hud 0 64 0", "tp 0.5 64 40", "look 180", "render");
        // The waypoint's line, in its colour, is the first fill of the frame.
        assertEquals("[hud] fill 160,2 to 161,6 FFFFD54F", frame.get(0));
        assertTrue(frame.contains(NORTH_TICK));
        assertTrue(frame.contains("[hud] fill 167,3 to 168,6 99FFFFFF"));
        assertEquals(24, frame.stream().filter(line -> line.startsWith("[hud] fill")).count());
        // Widths are the font's 6 units per character at pose scale 0.5: ' N' is 12 units, printed
        // 6 wide at 157, centred on 160; ' N E' and ' N W' are printed 12 wide at 219 and 89,
        // centred on 225 and 95, so the diagonals sit 65 to either side; Spawn's 'S' is 3 wide at
        // 158.5 = 160 - 1.5.
        assertEquals(List.of(
                "[hud] text \" N\" at 157,7 width 6 FFFFFFFF",
                "[hud] text \" N E\" at 219,7 width 12 FFFFFFFF",
                "[hud] text \" N W\" at 89,7 width 12 FFFFFFFF",
                "[hud] text \"S\" at 158.5,12 width 3 FFFFD54F"),
                frame.stream().filter(line -> line.startsWith("[hud] text")).toList());
    }

    @Test
    void hudShowsAWaypointOnlyWhenFacingItInItsDimensionWithTheGuiVisible() {
        final String marker = "[hud] text \"E\" at 158.5,12 width 3 FFFFD54F";
        // East is added at the join point 0, 64, 0, and the player then stands 100 blocks west of
        // it, so it lies due east.
        run("multiplayer hud.example", "/waypoint add East", "tp -100 64 0");
        // Yaw 180 faces north, so East is off to the side.
        assertFalse(run("look 180", "render").contains(marker));
        // Yaw -90 faces east, toward the waypoint.
        assertTrue(run("look -90", "render").contains(marker));
        // Same coordinates in the nether; the waypoint is in the overworld, so no marker.
        assertFalse(run("tp -100 64 0 minecraft:the_nether", "render").contains(marker));
        // Hidden GUI and then a pause screen, each toggled on, rendered and toggled back, print
        // nothing at all; the last render shows both toggles are off again.
        assertEquals(List.of(), run("hidegui", "render", "hidegui"));
        assertEquals(List.of(), run("pause", "render", "pause"));
        assertFalse(run("render").isEmpty());
    }

    @Test
    void waypointsAreSavedPerSeedWithSpawnAndReadBackAfterLogout() throws IOException {
        // Seed 4's spawn block 3 70 -8 is also where the player joins, so Home is saved at 3, 70,
        // -8.
        run("singleplayer 4 saves/store 3 70 -8", "/waypoint add Home blue");
        final Map<String, Map<String, Object>> saved = savedSets().get("singleplayer-seed:4");
        // Spawn is stored at the block centre, with x and z raised by 0.5 and y unchanged.
        assertEquals(List.of(3.5, 70.0, -7.5), List.of(saved.get("spawn").get("x"), saved.get("spawn").get("y"),
                saved.get("spawn").get("z")));
        Files.writeString(FILE, Files.readString(FILE).replace("\"Home\"", "\"Cabin\""));
        // Another save with the same seed loads the same set and shows the hand edit, so sets key
        // on the seed and the file is read again on join; Spawn's 3.5, -7.5 print as 4, -7 because
        // rounding goes half up.
        assertEquals(List.of(
                "[chat] {gold}Waypoints:",
                "[chat] {white}• {#5555FF}Cabin{white} [minecraft:overworld] 3, 70, -8",
                "[chat] {white}• {#FFD54F}Spawn{white} [minecraft:overworld] 4, 70, -7"),
                run("logout", "singleplayer 4 saves/other-save-same-seed 0 64 0", "/waypoint list"));
        final String whole = Files.readString(FILE);
        final String cut = whole.substring(0, 40);
        Files.writeString(FILE, cut);
        run("logout", "singleplayer 4 saves/store 3 70 -8", "/waypoint add Lost");
        // The mod leaves the unparsable file untouched instead of writing the set with Lost over
        // it.
        assertEquals(cut, Files.readString(FILE));
        // Restores the full file so later tests start from valid JSON.
        Files.writeString(FILE, whole);
    }

    @Test
    void onlyANewSingleplayerSetGetsSpawnAndAClearedSetStaysEmpty() {
        final String empty = "[chat] {gray}No waypoints saved for this world/server.";
        assertEquals(List.of(empty), run("multiplayer new.example", "/waypoint list"));
        // Seed 5 gets Spawn on its first join, and the confirmed clear deletes it with everything
        // else.
        run("singleplayer 5 saves/cleared 0 64 0", "/waypoint clear", "/waypoint clear", "logout");
        // Rejoining the cleared set lists nothing, so Spawn is added only to a new set.
        assertEquals(List.of(empty), run("singleplayer 5 saves/cleared 0 64 0", "/waypoint list"));
    }

    @Test
    void olderSingleplayerSetsMoveToTheSeedKeyOnce() throws IOException {
        final Path byId = GAME_DIR.resolve("saves/legacy-id");
        Files.createDirectories(byId);
        // A save folder holding this id file belongs to the older key singleplayer-id:abc.
        Files.writeString(byId.resolve(".rustcompasshud-world-id"), "abc\n");
        // The other older key form is singleplayer: followed by the save's absolute, normalised,
        // lower-cased path.
        final String pathKey = "singleplayer:" + GAME_DIR.resolve("saves/legacy-path").toAbsolutePath().normalize()
                .toString().toLowerCase(Locale.ROOT);
        final String waypoint = "{\"name\": \"%s\", \"x\": 1, \"y\": 2, \"z\": 3, \"dimension\": \"minecraft:overworld\", \"color\": 0}";
        // Overwrites the whole file, so sets from earlier tests are gone and only these two old
        // sets remain.
        Files.writeString(FILE, "{\"singleplayer-id:abc\": {\"cave\": " + waypoint.formatted("Cave") + "}, \""
                + pathKey + "\": {\"mine\": " + waypoint.formatted("Mine") + "}}");
        assertEquals(List.of("[chat] {gold}Waypoints:", "[chat] {white}• {#FFD54F}Cave{white} [minecraft:overworld] 1, 2, 3"),
                run("singleplayer 6 saves/legacy-id 0 64 0", "/waypoint list"));
        assertEquals(List.of("[chat] {gold}Waypoints:", "[chat] {white}• {#FFD54F}Mine{white} [minecraft:overworld] 1, 2, 3"),
                run("singleplayer 7 saves/legacy-path 0 64 0", "/waypoint list"));
        // Both old keys are replaced by seed keys, in the order the sets were moved; Gson keeps
        // the file's key order.
        assertEquals(List.of("singleplayer-seed:6", "singleplayer-seed:7"), List.copyOf(savedSets().keySet()));
    }

    @Test
    void logoutDropsAPendingClearAndRereadsTheFile() throws IOException {
        run("multiplayer logout.example", "/waypoint add A", "/waypoint clear", "logout");
        Files.writeString(FILE, Files.readString(FILE).replace("\"A\"", "\"Renamed\""));
        final List<String> after = run("multiplayer logout.example", "/waypoint list", "/waypoint clear");
        // Index 0 is the list header; the rename shows the file was read again on rejoining.
        assertEquals("[chat] {white}• {#FFD54F}Renamed{white} [minecraft:overworld] 0, 64, 0", after.get(1));
        // The clear warns again instead of confirming, so logout dropped the pending one.
        assertTrue(after.get(2).startsWith("[chat] {red}WARNING"), after.toString());
    }
}
