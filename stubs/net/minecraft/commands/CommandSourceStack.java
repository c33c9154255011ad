package net.minecraft.commands;

/** Stand-in for Minecraft's CommandSourceStack: the source type of client commands, with no members. */
public class CommandSourceStack {
}
