package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.DividerContent;
import com.welnofen.datatip.api.util.ColorParser;

import java.util.Locale;
import java.util.Objects;

/**
 * Describes the divider-content properties produced by a Divider tip.
 *
 * <p>Options define line color, dimensions, margins, style, and width mode.</p>
 */
public final class DividerOptions {

    /**
     * Every field is boxed so that null can mean "keep the source value"; no setter here can clear
     * a value back to null.
     */
    private Integer color;
    private Integer thickness;
    private Integer width;
    private Integer marginTop;
    private Integer marginBottom;
    private DividerContent.DividerStyle style;
    private DividerContent.WidthMode widthMode;

    /** Sets the line color. @param value packed color */
    public DividerOptions color(int value) { this.color = value; return this; }

    /** Parses and sets the line color. @param value color string */
    public DividerOptions color(String value) { return color(ColorParser.parseStrict(value)); }

    /** Sets the line thickness. @param value thickness */
    public DividerOptions thickness(int value) { this.thickness = value; return this; }

    /** Sets the explicit line width. @param value width */
    public DividerOptions width(int value) { this.width = value; return this; }

    /** Sets the upper margin. @param value top margin */
    public DividerOptions marginTop(int value) { this.marginTop = value; return this; }

    /** Sets the lower margin. @param value bottom margin */
    public DividerOptions marginBottom(int value) { this.marginBottom = value; return this; }

    /** Sets the line style. @param value divider pattern */
    public DividerOptions style(DividerContent.DividerStyle value) {
        this.style = Objects.requireNonNull(value, "style");
        return this;
    }

    /** Parses and sets the line style. @param value divider pattern */
    public DividerOptions style(String value) { return style(DividerContent.DividerStyle.valueOf(value.toUpperCase(Locale.ROOT))); }

    /** Sets the width mode. @param value width mode */
    public DividerOptions widthMode(DividerContent.WidthMode value) {
        this.widthMode = Objects.requireNonNull(value, "widthMode");
        return this;
    }

    /** Parses and sets the width mode. @param value width mode */
    public DividerOptions widthMode(String value) { return widthMode(DividerContent.WidthMode.valueOf(value.toUpperCase(Locale.ROOT))); }

    /** Applies these options over an existing divider object. @param source original divider @return updated divider style */
    public DividerContent apply(DividerContent source) {
        Objects.requireNonNull(source, "source");
        // Argument order must match the DividerContent constructor; the five Integer values sit
        // next to each other, so swapping two of them would still compile.
        return new DividerContent(
                color != null ? color : source.color(),
                thickness != null ? thickness : source.thickness(),
                width != null ? width : source.width(),
                marginTop != null ? marginTop : source.marginTop(),
                marginBottom != null ? marginBottom : source.marginBottom(),
                style != null ? style : source.style(),
                widthMode != null ? widthMode : source.widthMode());
    }
}
