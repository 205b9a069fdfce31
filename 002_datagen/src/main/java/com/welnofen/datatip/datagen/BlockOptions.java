package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.BlockContent;
import com.welnofen.datatip.api.text.LocalizedText;

import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

/**
 * Describes the block-content properties produced by a Block tip.
 *
 * <p>Options define the block model, scale, rotation, label, and offsets.</p>
 */
public final class BlockOptions {

    /**
     * Null means "inherit from the source" for every field except label, which relies on labelSet
     * so it can be cleared to null.
     */
    private Block block;
    private Integer size;
    private Float rotationSpeed;
    private Boolean autoRotate;
    private Component label;
    /**
     * Without this flag, clearLabel would be indistinguishable from never touching the label, and
     * the source label would survive.
     */
    private boolean labelSet;
    private Integer offsetX;
    private Integer offsetY;

    /** Clears the block label. */
    public BlockOptions clearLabel() { return label((Component) null); }

    /** Sets the block model. @param value block to render */
    public BlockOptions block(Block value) {
        this.block = Objects.requireNonNull(value, "block");
        return this;
    }

    /** Sets the block render size. @param value render size */
    public BlockOptions size(int value) { this.size = value; return this; }

    /** Sets automatic rotation speed. @param value rotation speed */
    public BlockOptions rotationSpeed(float value) { this.rotationSpeed = value; return this; }

    /** Enables or disables automatic rotation. @param value rotation flag */
    public BlockOptions autoRotate(boolean value) { this.autoRotate = value; return this; }

    /** Sets the optional block label. @param value label to draw, or null for none */
    public BlockOptions label(Component value) { this.label = value; this.labelSet = true; return this; }

    /** Sets an optional literal label. @param value label text, or null to clear it */
    public BlockOptions label(String value) { return label(value == null ? null : LocalizedText.literal(value)); }

    /** Sets optional translatable label text. @param value language-to-label map, or null to clear it */
    public BlockOptions label(Map<String, String> value) { return label(value == null ? null : OptionText.languages(value)); }

    /** Sets the horizontal render offset. @param value horizontal offset */
    public BlockOptions offsetX(int value) { this.offsetX = value; return this; }

    /** Sets the vertical render offset. @param value vertical offset */
    public BlockOptions offsetY(int value) { this.offsetY = value; return this; }

    /** Applies these options over an existing block object. @param source original block @return updated block style */
    public BlockContent apply(BlockContent source) {
        Objects.requireNonNull(source, "source");
        // Argument order must match the BlockContent constructor; label comes before the offsets
        // here, unlike in EntityContent.
        return new BlockContent(
                block != null ? block : source.block(),
                size != null ? size : source.size(),
                rotationSpeed != null ? rotationSpeed : source.rotationSpeed(),
                autoRotate != null ? autoRotate : source.autoRotate(),
                labelSet ? label : source.label(),
                offsetX != null ? offsetX : source.offsetX(),
                offsetY != null ? offsetY : source.offsetY());
    }
}
