package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.ChartContent;
import com.welnofen.datatip.api.text.LocalizedText;
import com.welnofen.datatip.api.util.ColorParser;

import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;

/**
 * Describes one chart entry produced by a Chart tip.
 *
 * <p>Options define the entry label, expression, and color.</p>
 */
public final class ChartEntryOptions {

    /**
     * The label has no cleared state: every setter rejects null, so apply can only replace the
     * source label or keep it.
     */
    private LocalizedText labelText;
    private String valueExpr;
    private Integer color;

    /** Sets a literal label for this entry. @param text label text */
    public ChartEntryOptions label(String text) { return labelText(text); }

    /** Sets translated labels for this entry. @param text language-to-label map */
    public ChartEntryOptions label(Map<String, String> text) { return labelText(text); }

    /** Sets the label for this entry. @param text label text */
    public ChartEntryOptions label(Component text) { return labelText(text); }

    /** Sets the entry label. @param value label text */
    public ChartEntryOptions labelText(LocalizedText value) {
        // The String, Map and Component overloads pass null through to this point, so a null label
        // from any overload throws here with the message "labelText".
        this.labelText = Objects.requireNonNull(value, "labelText");
        return this;
    }

    /** Sets a literal entry label. @param value label text */
    public ChartEntryOptions labelText(String value) {
        return labelText(value == null ? null : LocalizedText.literal(value));
    }

    /** Sets translatable entry label text. @param value language-to-label map */
    public ChartEntryOptions labelText(Map<String, String> value) {
        return labelText(value == null ? null : OptionText.languages(value));
    }

    /** Sets the entry label from a vanilla component. @param value label text */
    public ChartEntryOptions labelText(Component value) {
        return labelText(value == null ? null : value instanceof LocalizedText text ? text : LocalizedText.component(value));
    }

    /** Sets the expression that yields this entry's value. @param value value expression */
    public ChartEntryOptions valueExpr(String value) {
        // The expression is stored as given; it is not checked until something evaluates it.
        this.valueExpr = Objects.requireNonNull(value, "valueExpr");
        return this;
    }

    /** Sets the entry color. @param value packed color */
    public ChartEntryOptions color(int value) { this.color = value; return this; }

    /** Parses and sets the entry color. @param value color string */
    public ChartEntryOptions color(String value) { return color(ColorParser.parseStrict(value)); }

    /** Applies these options over an existing chart entry. @param source original entry @return updated entry style */
    public ChartContent.ChartEntry apply(ChartContent.ChartEntry source) {
        Objects.requireNonNull(source, "source");
        return new ChartContent.ChartEntry(
                labelText != null ? labelText : source.labelText(),
                valueExpr != null ? valueExpr : source.valueExpr(),
                color != null ? color : source.color());
    }
}
