package net.neoforged.api.distmarker;

/** Stand-in for NeoForge's Dist: the physical side a mod loads on. */
public enum Dist {
    CLIENT
}
