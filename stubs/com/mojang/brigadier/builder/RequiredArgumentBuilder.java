package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

/** Stand-in for Brigadier's RequiredArgumentBuilder: a named argument that runs its command. */
public class RequiredArgumentBuilder<S> {
    private final String name;
    private final StringArgumentType type;
    private Command<S> command;

    public RequiredArgumentBuilder(final String name, final StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public RequiredArgumentBuilder<S> executes(final Command<S> command) {
        this.command = command;
        return this;
    }

    /**
     * Runs its command at once; Brigadier's builder only builds a node for the dispatcher.
     */
    public int run(final String input) throws CommandSyntaxException {
        return command.run(new CommandContext<>(Map.of(name, type.parse(input))));
    }
}
