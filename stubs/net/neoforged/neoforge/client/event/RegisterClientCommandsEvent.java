/*
 * Carries only the dispatcher, while NeoForge's event also supplies a command build context.
 */
package net.neoforged.neoforge.client.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's RegisterClientCommandsEvent: hands listeners the client command dispatcher. */
public class RegisterClientCommandsEvent extends Event {
    private final CommandDispatcher<CommandSourceStack> dispatcher;

    public RegisterClientCommandsEvent(final CommandDispatcher<CommandSourceStack> dispatcher) {
        this.dispatcher = dispatcher;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }
}
