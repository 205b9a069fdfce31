package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

import java.util.List;

/** Children laid out in a row. */
public record HBoxContent(List<TipContent> children, int gap, int padding, VerticalAlign verticalAlign) implements TipContent {
    /**
     * Options accept these names in any case; "middle" is rejected.
     */
    public enum VerticalAlign { TOP, CENTER, BOTTOM }
}
