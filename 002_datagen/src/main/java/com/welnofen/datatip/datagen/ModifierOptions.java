/*
 * Collects optional overrides for a tip's modifiers and merges them onto an existing TipModifiers
 * without changing it. Each setter stores one value and returns this, so calls chain.
 * apply(TipModifiers) builds a new instance in which every property that was set takes the
 * option's value and every other property keeps the source's value. build() does the same merge
 * against TipModifiers.DEFAULT. apply(TipContent) attaches the merged modifiers to content and
 * reuses an existing node's modifiers as the base.
 */
package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.TipContent;
import com.welnofen.datatip.api.node.TipModifiers;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class ModifierOptions {
    /**
     * Each size dimension is paired with a *Set flag because null is a value that can be passed
     * on. For example, width(null) raises widthSet and gives a null width even when the base has
     * one, while a dimension that was never touched inherits the base value.
     */
    private Long width;
    private boolean widthSet;
    private Long height;
    private boolean heightSet;
    private Long minWidth;
    private boolean minWidthSet;
    private Long minHeight;
    private boolean minHeightSet;
    private Long maxWidth;
    private boolean maxWidthSet;
    private Long maxHeight;
    private boolean maxHeightSet;
    /**
     * From this field down, null means "not set" and apply falls back to the source value. These
     * fields can't be put back to null through this class.
     */
    private Boolean shift;
    private List<com.welnofen.datatip.api.condition.ConditionChecker.Condition> conditions;
    private Long offsetX;
    private Long offsetY;
    private Long offsetZ;
    private TipModifiers.SelfAlignment selfAlignX;
    private TipModifiers.VerticalAlignment selfAlignY;
    private TipModifiers.Margins margins;
    private TipModifiers.SizeConstraints sizeConstraints;
    private Double scaleX;
    private Double scaleY;
    private Double rotation;
    private Double pivotX;
    private Double pivotY;
    private Double opacity;
    private Boolean visible;
    private com.welnofen.datatip.api.layout.OverflowPolicy overflow;

    public ModifierOptions width(Long value) {
        this.width = value;
        this.widthSet = true;
        return this;
    }

    /**
     * The primitive overload boxes the value and delegates, so it also raises widthSet. The other
     * five size dimensions follow the same pattern.
     */
    public ModifierOptions width(long value) {
        return width(Long.valueOf(value));
    }

    public ModifierOptions height(Long value) {
        this.height = value;
        this.heightSet = true;
        return this;
    }

    public ModifierOptions height(long value) {
        return height(Long.valueOf(value));
    }

    public ModifierOptions minWidth(Long value) {
        this.minWidth = value;
        this.minWidthSet = true;
        return this;
    }

    public ModifierOptions minWidth(long value) {
        return minWidth(Long.valueOf(value));
    }

    public ModifierOptions minHeight(Long value) {
        this.minHeight = value;
        this.minHeightSet = true;
        return this;
    }

    public ModifierOptions minHeight(long value) {
        return minHeight(Long.valueOf(value));
    }

    public ModifierOptions maxWidth(Long value) {
        this.maxWidth = value;
        this.maxWidthSet = true;
        return this;
    }

    public ModifierOptions maxWidth(long value) {
        return maxWidth(Long.valueOf(value));
    }

    public ModifierOptions maxHeight(Long value) {
        this.maxHeight = value;
        this.maxHeightSet = true;
        return this;
    }

    public ModifierOptions maxHeight(long value) {
        return maxHeight(Long.valueOf(value));
    }

    public ModifierOptions shift(boolean value) {
        this.shift = value;
        return this;
    }

    /**
     * List.copyOf takes an immutable snapshot, so later changes to the caller's list don't reach
     * these options. It throws NullPointerException for a null list or a null element.
     */
    public ModifierOptions conditions(List<com.welnofen.datatip.api.condition.ConditionChecker.Condition> value) {
        this.conditions = List.copyOf(value);
        return this;
    }

    public ModifierOptions offsetX(long value) {
        this.offsetX = value;
        return this;
    }

    public ModifierOptions offsetY(long value) {
        this.offsetY = value;
        return this;
    }

    public ModifierOptions offsetZ(long value) {
        this.offsetZ = value;
        return this;
    }

    public ModifierOptions selfAlignX(TipModifiers.SelfAlignment value) {
        this.selfAlignX = Objects.requireNonNull(value, "selfAlignX");
        return this;
    }

    /**
     * The name is upper-cased with Locale.ROOT so that matching doesn't depend on the default
     * locale. An unknown name makes valueOf throw IllegalArgumentException. selfAlignY and
     * overflow parse their strings the same way.
     */
    public ModifierOptions selfAlignX(String value) {
        return selfAlignX(TipModifiers.SelfAlignment.valueOf(value.toUpperCase(Locale.ROOT)));
    }

    public ModifierOptions selfAlignY(TipModifiers.VerticalAlignment value) {
        this.selfAlignY = Objects.requireNonNull(value, "selfAlignY");
        return this;
    }

    public ModifierOptions selfAlignY(String value) {
        return selfAlignY(TipModifiers.VerticalAlignment.valueOf(value.toUpperCase(Locale.ROOT)));
    }

    public ModifierOptions margins(TipModifiers.Margins value) {
        this.margins = Objects.requireNonNull(value, "margins");
        return this;
    }

    public ModifierOptions sizeConstraints(TipModifiers.SizeConstraints value) {
        this.sizeConstraints = Objects.requireNonNull(value, "sizeConstraints");
        return this;
    }

    public ModifierOptions scaleX(double value) {
        this.scaleX = value;
        return this;
    }

    public ModifierOptions scaleY(double value) {
        this.scaleY = value;
        return this;
    }

    public ModifierOptions rotation(double value) {
        this.rotation = value;
        return this;
    }

    public ModifierOptions pivotX(double value) {
        this.pivotX = value;
        return this;
    }

    public ModifierOptions pivotY(double value) {
        this.pivotY = value;
        return this;
    }

    public ModifierOptions opacity(double value) {
        this.opacity = value;
        return this;
    }

    public ModifierOptions visible(boolean value) {
        this.visible = value;
        return this;
    }

    public ModifierOptions overflow(com.welnofen.datatip.api.layout.OverflowPolicy value) {
        this.overflow = Objects.requireNonNull(value, "overflow");
        return this;
    }

    public ModifierOptions overflow(String value) {
        return overflow(com.welnofen.datatip.api.layout.OverflowPolicy.valueOf(value.toUpperCase(Locale.ROOT)));
    }

    /**
     * Sets both axes, so scale(2.0) equals scaleX(2.0).scaleY(2.0). A later scaleX call still
     * overrides only X.
     */
    public ModifierOptions scale(double value) {
        return scaleX(value).scaleY(value);
    }

    /**
     * The argument order is top, right, bottom, left, passed straight into the Margins
     * constructor.
     */
    public ModifierOptions margins(long top, long right, long bottom, long left) {
        return margins(new TipModifiers.Margins(top, right, bottom, left));
    }

    /**
     * Uses the same value for every side, so margins(4) gives Margins(4, 4, 4, 4).
     */
    public ModifierOptions margins(long value) {
        return margins(value, value, value, value);
    }

    /**
     * Size is merged in two layers. A whole sizeConstraints object, if given, replaces the
     * source's constraints, and then each dimension set individually is laid over that. For
     * example, sizeConstraints(c).maxWidth(200) keeps c's other five values with maxWidth 200;
     * without sizeConstraints those five come from the source. The options object is never
     * modified, so one instance can be applied to many sources.
     */
    public TipModifiers apply(TipModifiers source) {
        TipModifiers base = Objects.requireNonNull(source, "source");
        TipModifiers.SizeConstraints baseSizeConstraints = sizeConstraints != null ? sizeConstraints : base.sizeConstraints();
        TipModifiers.SizeConstraints size = new TipModifiers.SizeConstraints(
                widthSet ? width : baseSizeConstraints.width(),
                heightSet ? height : baseSizeConstraints.height(),
                minWidthSet ? minWidth : baseSizeConstraints.minWidth(),
                minHeightSet ? minHeight : baseSizeConstraints.minHeight(),
                maxWidthSet ? maxWidth : baseSizeConstraints.maxWidth(),
                maxHeightSet ? maxHeight : baseSizeConstraints.maxHeight()
        );
        // Each remaining property uses the option if it is non-null and the source value
        // otherwise. Because the fields are boxed, an explicit false or 0 still counts as set and
        // overrides the source.
        return new TipModifiers(
                shift != null ? shift : base.shift(),
                conditions != null ? conditions : base.conditions(),
                offsetX != null ? offsetX : base.offsetX(),
                offsetY != null ? offsetY : base.offsetY(),
                offsetZ != null ? offsetZ : base.offsetZ(),
                selfAlignX != null ? selfAlignX : base.selfAlignX(),
                selfAlignY != null ? selfAlignY : base.selfAlignY(),
                margins != null ? margins : base.margins(),
                size,
                scaleX != null ? scaleX : base.scaleX(),
                scaleY != null ? scaleY : base.scaleY(),
                rotation != null ? rotation : base.rotation(),
                pivotX != null ? pivotX : base.pivotX(),
                pivotY != null ? pivotY : base.pivotY(),
                opacity != null ? opacity : base.opacity(),
                visible != null ? visible : base.visible(),
                overflow != null ? overflow : base.overflow()
        );
    }

    /**
     * Properties never set take their values from TipModifiers.DEFAULT.
     */
    public TipModifiers build() {
        return apply(TipModifiers.DEFAULT);
    }

    /**
     * For a TipNode, the inner content is wrapped again with the node's own modifiers as the merge
     * base, so its existing settings survive unless overridden. Any other content is wrapped with
     * build(). Null content throws NullPointerException.
     */
    public com.welnofen.datatip.api.node.TipNode apply(TipContent content) {
        TipContent source = Objects.requireNonNull(content, "content");
        if (source instanceof com.welnofen.datatip.api.node.TipNode node) {
            return com.welnofen.datatip.api.node.TipNode.wrap(node.inner(), apply(node.modifiers()));
        }
        return com.welnofen.datatip.api.node.TipNode.wrap(source, build());
    }
}
