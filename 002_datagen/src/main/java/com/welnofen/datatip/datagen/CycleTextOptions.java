package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.CyclingTextContent;
import com.welnofen.datatip.api.content.TextContent;
import com.welnofen.datatip.api.util.ColorParser;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Describes the cycling-text-content properties produced by a CycleText tip.
 *
 * <p>Options define the wrapped text, colors, loop speed, transition, and phase.</p>
 */
public final class CycleTextOptions {

    /**
     * Text styling options are kept apart from the text field and applied last in apply, so they
     * restyle whichever text is in effect.
     */
    private TextOptions textOptions;

    private TextContent text;
    private List<Integer> colors;
    private Double cycleSeconds;
    private CyclingTextContent.Transition transition;
    private Double phase;

    /** Sets the cycling inner text content. @param value text subtree to recolor */
    public CycleTextOptions text(TextContent value) {
        this.text = Objects.requireNonNull(value, "text");
        return this;
    }

    /** Sets packed colors used by the cycle. @param value color sequence */
    public CycleTextOptions colors(List<Integer> value) { this.colors = List.copyOf(value); return this; }

    /** Sets one full color-cycle duration. @param value seconds per loop */
    public CycleTextOptions cycleSeconds(double value) { this.cycleSeconds = value; return this; }

    /** Sets how adjacent cycle colors blend. @param value transition mode */
    public CycleTextOptions transition(CyclingTextContent.Transition value) {
        this.transition = Objects.requireNonNull(value, "transition");
        return this;
    }

    /** Parses and sets how adjacent colors blend. @param value transition name */
    public CycleTextOptions transition(String value) {
        return transition(CyclingTextContent.Transition.valueOf(value.toUpperCase(Locale.ROOT)));
    }

    /** Sets the color cycle phase. @param value phase offset */
    public CycleTextOptions phase(double value) { this.phase = value; return this; }

    /** Parses and sets packed colors used by the cycle. @param values color strings */
    public CycleTextOptions colors(String... values) { return colors(Arrays.stream(values).map(ColorParser::parseStrict).toList()); }

    /** Sets the cycling text through a text option object. @param options text styling options */
    public CycleTextOptions text(TextOptions options) {
        // This overload takes no null message, unlike the other setters.
        this.textOptions = Objects.requireNonNull(options);
        return this;
    }

    /** Applies these options over an existing cycling text object. @param source original text @return updated cycling text style */
    public CyclingTextContent apply(CyclingTextContent source) {
        Objects.requireNonNull(source, "source");
        // The replacement text wins over the source text; only after that choice does textOptions
        // restyle it.
        TextContent resolvedText = text != null ? text : source.textContent();
        // Running textOptions after this choice means a text set with text(TextContent) is also
        // restyled, not only the source text.
        if (textOptions != null) resolvedText = textOptions.apply(resolvedText);
        return new CyclingTextContent(
                resolvedText,
                colors != null ? colors : source.colors(),
                cycleSeconds != null ? cycleSeconds : source.cycleSeconds(),
                transition != null ? transition : source.transition(),
                phase != null ? phase : source.phase());
    }
}
