/*
 * Collects optional overrides for a horizontal-box content and merges them onto an existing
 * HBoxContent. Each setter stores one value and returns the same builder for chaining. apply then
 * builds a new HBoxContent, taking each field from the builder when set and from the source
 * otherwise. Setters may be called in any order, and a repeated call replaces the earlier value.
 */
package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.TipContent;
import com.welnofen.datatip.api.content.HBoxContent;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class HBoxOptions {
    private List<TipContent> children;
    private Integer gap;
    private Integer padding;
    private HBoxContent.VerticalAlign verticalAlign;

    public HBoxOptions align(String align) {
        return this.verticalAlign(align);
    }

    public HBoxOptions align(HBoxContent.VerticalAlign align) {
        return this.verticalAlign(align);
    }

    public HBoxOptions children(List<TipContent> value) {
        // List.copyOf snapshots the list, so later edits to the caller's list do not reach apply;
        // a null list or null element throws NullPointerException.
        this.children = List.copyOf(value);
        return this;
    }

    public HBoxOptions gap(int value) {
        this.gap = value;
        return this;
    }

    public HBoxOptions padding(int value) {
        this.padding = value;
        return this;
    }

    public HBoxOptions verticalAlign(HBoxContent.VerticalAlign value) {
        this.verticalAlign = Objects.requireNonNull(value, "verticalAlign");
        return this;
    }

    public HBoxOptions verticalAlign(String value) {
        // Upper-casing with Locale.ROOT lets a lower-case name match its constant under any
        // default locale; an unknown name makes valueOf throw IllegalArgumentException.
        return this.verticalAlign(HBoxContent.VerticalAlign.valueOf(value.toUpperCase(Locale.ROOT)));
    }

    public HBoxContent apply(HBoxContent source) {
        Objects.requireNonNull(source, "source");
        // With only gap(4) called, the result keeps the source's children, padding and alignment
        // and uses gap 4.
        return new HBoxContent(
                children != null ? children : source.children(),
                gap != null ? gap : source.gap(),
                padding != null ? padding : source.padding(),
                verticalAlign != null ? verticalAlign : source.verticalAlign());
    }
}
