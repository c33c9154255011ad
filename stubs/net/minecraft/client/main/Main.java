package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Stand-in for the game's client main: loads the mod class as the loader does, then plays the game's
 * part from console lines (listed in the README) and prints chat and HUD drawing.
 */
public final class Main {
    /** The scaled GUI width of a 1280-pixel window at GUI scale 4. */
    private static final int GUI_WIDTH = 320;

    private final Minecraft minecraft = Minecraft.getInstance();
    private final Path gameDir;
    private final PrintStream out;
    private CommandDispatcher<CommandSourceStack> dispatcher;

    public Main(final Path gameDir, final String modClass, final PrintStream out) throws ReflectiveOperationException {
        this.gameDir = gameDir;
        this.out = out;
        FMLPaths.setGameDir(gameDir);
        // Makes the mod by reflection with a new bus; NeoForge's loader constructs mod classes
        // itself, passing the mod's own event bus.
        Class.forName(modClass).getConstructor(IEventBus.class).newInstance(BusBuilder.builder().build());
    }

    /** Arguments: the game directory and the mod class. */
    public static void main(final String[] args) throws Exception {
        final Main game = new Main(Path.of(args[0]), args[1], System.out);
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            game.handle(line.strip());
        }
    }

    /**
     * The game's Main has no such method and only launches the client; this replays one console
     * line, a leading slash sending the rest to the dispatcher and any runtime failure printed
     * instead of thrown.
     */
    public void handle(final String line) {
        final String[] words = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                runCommand(line.substring(1));
                return;
            }
            switch (words[0]) {
                case "singleplayer" -> join(new IntegratedServer(Long.parseLong(words[1]), gameDir.resolve(words[2]),
                        new BlockPos(Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5]))),
                        null, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                case "multiplayer" -> join(null, new ServerData(words[1]), 0, 64, 0);
                case "tp" -> {
                    minecraft.player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                            Double.parseDouble(words[3]));
                    if (words.length > 4) {
                        minecraft.player.setLevel(level(words[4]));
                    }
                }
                case "look" -> minecraft.player.setYRot(Float.parseFloat(words[1]));
                case "render" -> render(out);
                case "hidegui" -> minecraft.options.hideGui = !minecraft.options.hideGui;
                case "pause" -> minecraft.screen = minecraft.screen == null ? new Screen(true) : null;
                case "logout" -> {
                    // Only posts LoggingOut and clears the world fields; the game also disconnects
                    // and discards the level and player.
                    NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
                    minecraft.player = null;
                    minecraft.singleplayerServer = null;
                    minecraft.currentServer = null;
                }
                case "" -> { }
                default -> out.println("[host] unknown line: " + line);
            }
        } catch (final RuntimeException exception) {
            out.println("[host] cannot do \"" + line + "\": " + exception);
        }
    }

    /** Opens a world as the game does: commands registered anew, then a first frame nobody sees. */
    private void join(final IntegratedServer server, final ServerData serverData,
                      final double x, final double y, final double z) {
        minecraft.singleplayerServer = server;
        minecraft.currentServer = serverData;
        minecraft.player = new LocalPlayer(level("minecraft:overworld"),
                message -> out.println("[chat] " + message.coloured()));
        minecraft.player.setPos(x, y, z);
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        // Posts one discarded frame on joining, where the game keeps rendering frames while in a
        // world.
        render(new PrintStream(OutputStream.nullOutputStream()));
    }

    private void runCommand(final String command) {
        try {
            dispatcher.execute(command);
        } catch (final CommandSyntaxException exception) {
            minecraft.player.displayClientMessage(
                    Component.literal(exception.getMessage()).withStyle(ChatFormatting.RED), false);
        }
    }

    private void render(final PrintStream target) {
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics(GUI_WIDTH, target)));
    }

    private static Level level(final String dimension) {
        return new Level(new ResourceKey<>(ResourceLocation.parse(dimension)));
    }
}
