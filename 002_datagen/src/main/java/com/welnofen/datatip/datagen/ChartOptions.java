package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.ChartContent;
import com.welnofen.datatip.api.text.LocalizedText;
import com.welnofen.datatip.api.util.ColorParser;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;

/**
 * Describes the chart-content properties produced by a Chart tip.
 *
 * <p>Options define chart type, entries, dimensions, labels, and palette.</p>
 */
public final class ChartOptions {

    /**
     * Boxed fields use null as "inherit"; the title alone uses titleSet, so it can be cleared
     * explicitly.
     */
    private ChartContent.ChartType type;
    private List<ChartContent.ChartEntry> entries;
    private Integer width;
    private Integer height;
    private Component title;
    private boolean titleSet;
    private Boolean showLabels;
    private Boolean showValues;
    private Integer titleColor;
    private Integer labelColor;
    private Integer valueColor;
    private Integer zeroLineColor;

    /** Clears the chart title. */
    public ChartOptions clearTitle() { return title((Component) null); }

    /** Sets the chart type. @param value chart type */
    public ChartOptions type(ChartContent.ChartType value) {
        this.type = Objects.requireNonNull(value, "type");
        return this;
    }

    /** Parses and sets the chart type. @param value chart type name */
    public ChartOptions type(String value) {
        // An unknown chart type name throws IllegalArgumentException, and a null name throws
        // NullPointerException.
        return type(ChartContent.ChartType.valueOf(value.toUpperCase(Locale.ROOT)));
    }

    /** Sets the chart entries. @param value entries to draw */
    public ChartOptions entries(List<ChartContent.ChartEntry> value) { this.entries = List.copyOf(value); return this; }

    /** Sets the chart width. @param value width */
    public ChartOptions width(int value) { this.width = value; return this; }

    /** Sets the chart height. @param value height */
    public ChartOptions height(int value) { this.height = value; return this; }

    /** Sets the optional chart title. @param value title to draw, or null for none */
    public ChartOptions title(Component value) { this.title = value; this.titleSet = true; return this; }

    /** Sets an optional literal chart title. @param value title text, or null to clear it */
    public ChartOptions title(String value) { return title(value == null ? null : LocalizedText.literal(value)); }

    /** Sets optional translatable chart title text. @param value language-to-title map, or null to clear it */
    public ChartOptions title(Map<String, String> value) { return title(value == null ? null : OptionText.languages(value)); }

    /** Enables or disables entry labels. @param value visibility flag */
    public ChartOptions showLabels(boolean value) { this.showLabels = value; return this; }

    /** Enables or disables numeric value text. @param value visibility flag */
    public ChartOptions showValues(boolean value) { this.showValues = value; return this; }

    /** Sets the title color. @param value packed color */
    public ChartOptions titleColor(int value) { this.titleColor = value; return this; }

    /** Parses and sets the title color. @param value color string */
    public ChartOptions titleColor(String value) { return titleColor(ColorParser.parseStrict(value)); }

    /** Sets the label color. @param value packed color */
    public ChartOptions labelColor(int value) { this.labelColor = value; return this; }

    /** Parses and sets the label color. @param value color string */
    public ChartOptions labelColor(String value) { return labelColor(ColorParser.parseStrict(value)); }

    /** Sets the value text color. @param value packed color */
    public ChartOptions valueColor(int value) { this.valueColor = value; return this; }

    /** Parses and sets the value text color. @param value color string */
    public ChartOptions valueColor(String value) { return valueColor(ColorParser.parseStrict(value)); }

    /** Sets the zero-line color. @param value packed color */
    public ChartOptions zeroLineColor(int value) { this.zeroLineColor = value; return this; }

    /** Parses and sets the zero-line color. @param value color string */
    public ChartOptions zeroLineColor(String value) { return zeroLineColor(ColorParser.parseStrict(value)); }

    /** Applies these options over an existing chart object. @param source original chart @return updated chart style */
    public ChartContent apply(ChartContent source) {
        Objects.requireNonNull(source, "source");
        // Argument order must match the ChartContent constructor; the four Integer colors sit next
        // to each other, so swapping two of them would still compile.
        return new ChartContent(
                type != null ? type : source.type(),
                entries != null ? entries : source.entries(),
                width != null ? width : source.width(),
                height != null ? height : source.height(),
                titleSet ? title : source.title(),
                showLabels != null ? showLabels : source.showLabels(),
                showValues != null ? showValues : source.showValues(),
                titleColor != null ? titleColor : source.titleColor(),
                labelColor != null ? labelColor : source.labelColor(),
                valueColor != null ? valueColor : source.valueColor(),
                zeroLineColor != null ? zeroLineColor : source.zeroLineColor());
    }
}
