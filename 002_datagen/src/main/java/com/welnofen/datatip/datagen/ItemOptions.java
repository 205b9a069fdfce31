/*
 * Gathers optional overrides for an ItemContent and merges them onto a source item content in
 * apply. Setters record values and return this builder for chaining. Most fields use null to mean
 * unset, but label and labelColor pair with a flag because null is itself a valid override that
 * clears them. apply resolves the stack from the override or the source, adjusts it with the count
 * override, then fills every other field with the override or the source value.
 */
package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.ItemContent;
import com.welnofen.datatip.api.text.LocalizedText;
import com.welnofen.datatip.api.util.ColorParser;

import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class ItemOptions {
    private ItemStack stack;
    private Integer size;
    private Boolean showCount;
    private Boolean showDurability;
    private Boolean showLabel;
    /**
     * Null here is ambiguous on its own, so labelSet records whether the label was explicitly
     * chosen, including chosen as null.
     */
    private Component label;
    private boolean labelSet;
    /**
     * Same scheme as the label: labelColorSet tells an explicit null apart from no override.
     */
    private Integer labelColor;
    private boolean labelColorSet;
    private Integer offsetX;
    private Integer offsetY;
    private Integer count;

    /**
     * Setting null through label marks labelSet, so apply yields a null label rather than the
     * source's label.
     */
    public ItemOptions clearLabel() {
        return this.label((Component) null);
    }

    public ItemOptions clearLabelColor() {
        return this.labelColor((Integer) null);
    }

    public ItemOptions stack(ItemStack value) {
        this.stack = Objects.requireNonNull(value, "stack");
        return this;
    }

    public ItemOptions size(int value) {
        this.size = value;
        return this;
    }

    public ItemOptions showCount(boolean value) {
        this.showCount = value;
        return this;
    }

    public ItemOptions showDurability(boolean value) {
        this.showDurability = value;
        return this;
    }

    public ItemOptions showLabel(boolean value) {
        this.showLabel = value;
        return this;
    }

    public ItemOptions label(Component value) {
        this.label = value;
        this.labelSet = true;
        return this;
    }

    public ItemOptions label(String value) {
        // A null string takes the same path as clearLabel; otherwise the text becomes a literal
        // LocalizedText.
        return this.label(value == null ? null : LocalizedText.literal(value));
    }

    public ItemOptions label(Map<String, String> value) {
        // The map is turned into a component by OptionText.languages; a null map clears the label.
        return this.label(value == null ? null : OptionText.languages(value));
    }

    public ItemOptions labelColor(Integer value) {
        this.labelColor = value;
        this.labelColorSet = true;
        return this;
    }

    public ItemOptions labelColor(String value) {
        // ColorParser.parseStrict converts the string; a null string clears the color instead of
        // parsing.
        return this.labelColor(value == null ? null : ColorParser.parseStrict(value));
    }

    public ItemOptions offsetX(int value) {
        this.offsetX = value;
        return this;
    }

    public ItemOptions offsetY(int value) {
        this.offsetY = value;
        return this;
    }

    public ItemOptions count(int value) {
        this.count = value;
        return this;
    }

    public ItemContent apply(ItemContent source) {
        Objects.requireNonNull(source, "source");
        ItemStack resolvedStack = stack != null ? stack : source.stack();
        // The stack passed on is whatever m_41777_ returns for the resolved stack, and the count
        // override below acts on that returned value.
        resolvedStack = resolvedStack.m_41777_();
        // Without a count override the stack goes through unchanged apart from the m_41777_ call;
        // count(3) passes 3 to m_41764_ on it.
        if (count != null) {
            resolvedStack.m_41764_(count);
        }
        // With only clearLabel() called, the result has a null label while the stack, size, flags,
        // label color and offsets come from the source.
        return new ItemContent(
                resolvedStack,
                size != null ? size : source.size(),
                showCount != null ? showCount : source.showCount(),
                showDurability != null ? showDurability : source.showDurability(),
                showLabel != null ? showLabel : source.showLabel(),
                labelSet ? label : source.label(),
                labelColorSet ? labelColor : source.labelColor(),
                offsetX != null ? offsetX : source.offsetX(),
                offsetY != null ? offsetY : source.offsetY());
    }
}
