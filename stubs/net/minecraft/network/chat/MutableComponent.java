package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** Stand-in for Minecraft's MutableComponent: text, a style and appended parts that inherit it. */
public class MutableComponent implements Component {
    private final String text;
    private final List<MutableComponent> siblings = new ArrayList<>();
    private Style style = new Style(null);

    MutableComponent(final String text) {
        this.text = text;
    }

    public MutableComponent withStyle(final ChatFormatting format) {
        // Replaces the whole style with just the colour; Minecraft's withStyle applies the format
        // onto the current style.
        style = new Style(format.name().toLowerCase(Locale.ROOT));
        return this;
    }

    public MutableComponent withStyle(final UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent append(final MutableComponent sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String coloured() {
        return coloured(null);
    }

    private String coloured(final String inherited) {
        final String color = style.color() == null ? inherited : style.color();
        final StringBuilder out = new StringBuilder(color == null ? text : "{" + color + "}" + text);
        for (final MutableComponent sibling : siblings) {
            out.append(sibling.coloured(color));
        }
        return out.toString();
    }
}
