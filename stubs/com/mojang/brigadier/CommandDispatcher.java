package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs input. */
public class CommandDispatcher<S> {
    /** A nameless root: input is run as what follows its (empty) word and one space. */
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(final LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(final String input) throws CommandSyntaxException {
        return root.run(" " + input);
    }
}
