/*
 * Describes a horizontal rule by colour, thickness, width, vertical margins, line pattern and
 * width mode.
 */
package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

/** A horizontal rule. */
public record DividerContent(int color, int thickness, int width, int marginTop, int marginBottom, DividerStyle style, WidthMode widthMode) implements TipContent {
    public enum DividerStyle { SOLID, DASHED, DOTTED }

    public enum WidthMode { FULL, FIXED }
}
