package net.minecraft.network.chat;

/** Stand-in for Minecraft's chat Component: literal text only. */
public interface Component {
    static MutableComponent literal(final String text) {
        return new MutableComponent(text);
    }

    /** The text with each part's colour before it in braces, as the stand-in host prints chat. */
    String coloured();
}
