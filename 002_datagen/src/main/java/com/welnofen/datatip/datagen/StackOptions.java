/*
 * Collects optional overrides for a stack layout's children, padding and alignments. apply merges
 * them onto a source StackContent and returns a new instance in which each unset field keeps the
 * source's value.
 */
package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.TipContent;
import com.welnofen.datatip.api.content.StackContent;

import java.util.List;
import java.util.Objects;

public final class StackOptions {
    private List<TipContent> children;
    private Integer padding;
    private StackContent.HorizontalAlign horizontalAlign;
    private StackContent.VerticalAlign verticalAlign;

    /**
     * The list is stored as an immutable copy, so later edits by the caller have no effect. A null
     * list or element throws NullPointerException.
     */
    public StackOptions children(List<TipContent> v) { this.children = List.copyOf(v); return this; }
    public StackOptions padding(int v) { this.padding = v; return this; }
    public StackOptions horizontalAlign(StackContent.HorizontalAlign v) {
        this.horizontalAlign = Objects.requireNonNull(v, "horizontalAlign"); return this;
    }
    /**
     * The name is upper-cased with Locale.ROOT before valueOf, and an unknown name throws
     * IllegalArgumentException. verticalAlign(String) works the same way.
     */
    public StackOptions horizontalAlign(String v) {
        return horizontalAlign(StackContent.HorizontalAlign.valueOf(v.toUpperCase(java.util.Locale.ROOT)));
    }
    public StackOptions verticalAlign(StackContent.VerticalAlign v) {
        this.verticalAlign = Objects.requireNonNull(v, "verticalAlign"); return this;
    }
    public StackOptions verticalAlign(String v) {
        return verticalAlign(StackContent.VerticalAlign.valueOf(v.toUpperCase(java.util.Locale.ROOT)));
    }
    public StackContent apply(StackContent source) {
        StackContent base = Objects.requireNonNull(source, "source");
        return new StackContent(
                children != null ? children : base.children(),
                padding != null ? padding : base.padding(),
                horizontalAlign != null ? horizontalAlign : base.horizontalAlign(),
                verticalAlign != null ? verticalAlign : base.verticalAlign());
    }
}
