/*
 * Overrides only the spacer height. apply returns a new SpacerContent whose height is the set
 * value, or the source's height if height was never called.
 */
package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.SpacerContent;

import java.util.Objects;

public final class SpacerOptions {
    private Integer height;
    public SpacerOptions height(int v) { this.height = v; return this; }
    public SpacerContent apply(SpacerContent source) {
        SpacerContent base = Objects.requireNonNull(source, "source");
        return new SpacerContent(height != null ? height : base.height());
    }
}
