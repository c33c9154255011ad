package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for Brigadier's StringArgumentType, greedy kind only: it takes the rest of the line. */
public final class StringArgumentType {
    private StringArgumentType() {
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(final CommandContext<?> context, final String name) {
        return context.getArgument(name, String.class);
    }

    public String parse(final String rest) {
        return rest;
    }
}
