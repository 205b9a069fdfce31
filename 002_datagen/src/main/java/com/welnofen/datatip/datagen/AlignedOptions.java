package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.TipContent;
import com.welnofen.datatip.api.content.AlignedContent;
import com.welnofen.datatip.api.content.VBoxContent;

import java.util.Locale;
import java.util.Objects;

/**
 * Describes the aligned-content properties produced by an Aligned tip.
 *
 * <p>Options define the inner content and horizontal alignment.</p>
 */
public final class AlignedOptions {

    /**
     * Every field stays null until its setter runs, and apply treats null as "keep the source
     * value", so a fresh instance changes nothing.
     */
    private TipContent content;
    private VBoxContent.HorizontalAlign align;

    /** Sets the aligned inner content. @param value content subtree to align */
    public AlignedOptions content(TipContent value) {
        this.content = Objects.requireNonNull(value, "content");
        return this;
    }

    /** Sets the horizontal alignment. @param value alignment mode */
    public AlignedOptions align(VBoxContent.HorizontalAlign value) {
        this.align = Objects.requireNonNull(value, "align");
        return this;
    }

    /** Parses and sets the horizontal alignment. @param value alignment name */
    public AlignedOptions align(String value) {
        // The name is upper-cased with Locale.ROOT, so "left" and "Left" both match; an unknown
        // name throws IllegalArgumentException and a null name throws NullPointerException.
        return align(VBoxContent.HorizontalAlign.valueOf(value.toUpperCase(Locale.ROOT)));
    }

    /** Applies these options over an existing aligned content object. @param source original content @return updated aligned style */
    public AlignedContent apply(AlignedContent source) {
        Objects.requireNonNull(source, "source");
        return new AlignedContent(
                content != null ? content : source.inner(),
                align != null ? align : source.align());
    }
}
