package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Brigadier's LiteralArgumentBuilder: a command word with its literal children, at most
 * one argument child and an optional command. The built tree is run directly.
 */
public class LiteralArgumentBuilder<S> {
    private final String literal;
    private final List<LiteralArgumentBuilder<S>> literals = new ArrayList<>();
    private RequiredArgumentBuilder<S> argument;
    private Command<S> command;

    public LiteralArgumentBuilder(final String literal) {
        this.literal = literal;
    }

    public LiteralArgumentBuilder<S> then(final LiteralArgumentBuilder<S> child) {
        literals.add(child);
        return this;
    }

    public LiteralArgumentBuilder<S> then(final RequiredArgumentBuilder<S> child) {
        argument = child;
        return this;
    }

    public LiteralArgumentBuilder<S> executes(final Command<S> command) {
        this.command = command;
        return this;
    }

    /**
     * Runs the input that follows this word: nothing runs this node's command; otherwise one space
     * and at least one character must follow, matched first against the literal children, then
     * handed to the argument.
     */
    public int run(final String rest) throws CommandSyntaxException {
        if (rest.isEmpty() && command != null) {
            return command.run(new CommandContext<>(Map.of()));
        }
        if (rest.length() < 2 || rest.charAt(0) != ' ') {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        final String next = rest.substring(1);
        for (final LiteralArgumentBuilder<S> child : literals) {
            if (next.equals(child.literal) || next.startsWith(child.literal + " ")) {
                return child.run(next.substring(child.literal.length()));
            }
        }
        if (argument == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return argument.run(next);
    }
}
