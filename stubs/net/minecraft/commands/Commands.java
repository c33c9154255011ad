package net.minecraft.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

/** Stand-in for Minecraft's Commands: builders for command words and arguments. */
public final class Commands {
    private Commands() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(final String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    /**
     * Accepts only StringArgumentType here, while Minecraft's takes any Brigadier ArgumentType.
     */
    public static RequiredArgumentBuilder<CommandSourceStack> argument(final String name,
                                                                       final StringArgumentType type) {
        return new RequiredArgumentBuilder<>(name, type);
    }
}
