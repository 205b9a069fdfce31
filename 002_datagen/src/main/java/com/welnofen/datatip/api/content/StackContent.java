/*
 * Describes overlapping children with a padding and separate horizontal and vertical alignment,
 * each with its own enum.
 */
package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

import java.util.List;

/** Children drawn over one another. */
public record StackContent(List<TipContent> children, int padding, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign) implements TipContent {
    public enum HorizontalAlign { LEFT, CENTER, RIGHT }

    public enum VerticalAlign { TOP, CENTER, BOTTOM }
}
