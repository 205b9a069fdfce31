package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.EntityContent;
import com.welnofen.datatip.api.text.LocalizedText;

import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

/**
 * Describes the entity-content properties produced by an Entity tip.
 *
 * <p>Options define the rendered entity type, scale, rotation, offsets, and label.</p>
 */
public final class EntityOptions {

    /**
     * Null means "inherit from the source"; the label alone uses labelSet, so an explicit clear
     * overrides the source.
     */
    private EntityType<?> entityType;
    private Integer size;
    private Float rotationSpeed;
    private Boolean autoRotate;
    private Integer offsetX;
    private Integer offsetY;
    private Component label;
    /**
     * Distinguishes an explicit null label, set through clearLabel, from a label that was never
     * set.
     */
    private boolean labelSet;

    /** Clears the entity label. */
    public EntityOptions clearLabel() { return label((Component) null); }

    /** Sets the entity type to render. @param value entity type */
    public EntityOptions entityType(EntityType<?> value) {
        this.entityType = Objects.requireNonNull(value, "entityType");
        return this;
    }

    /** Sets the preview render size. @param value render size */
    public EntityOptions size(int value) { this.size = value; return this; }

    /** Sets automatic rotation speed. @param value rotation speed */
    public EntityOptions rotationSpeed(float value) { this.rotationSpeed = value; return this; }

    /** Enables or disables automatic rotation. @param value rotation flag */
    public EntityOptions autoRotate(boolean value) { this.autoRotate = value; return this; }

    /** Sets the horizontal render offset. @param value horizontal offset */
    public EntityOptions offsetX(int value) { this.offsetX = value; return this; }

    /** Sets the vertical render offset. @param value vertical offset */
    public EntityOptions offsetY(int value) { this.offsetY = value; return this; }

    /** Sets the optional entity label. @param value label to draw, or null for none */
    public EntityOptions label(Component value) { this.label = value; this.labelSet = true; return this; }

    /** Sets an optional literal label. @param value label text, or null to clear it */
    public EntityOptions label(String value) { return label(value == null ? null : LocalizedText.literal(value)); }

    /** Sets optional translatable label text. @param value language-to-label map, or null to clear it */
    public EntityOptions label(Map<String, String> value) { return label(value == null ? null : OptionText.languages(value)); }

    /** Applies these options over an existing entity object. @param source original entity @return updated entity style */
    public EntityContent apply(EntityContent source) {
        Objects.requireNonNull(source, "source");
        // Argument order must match the EntityContent constructor; the label comes last here,
        // unlike in BlockContent.
        return new EntityContent(
                entityType != null ? entityType : source.entityType(),
                size != null ? size : source.size(),
                rotationSpeed != null ? rotationSpeed : source.rotationSpeed(),
                autoRotate != null ? autoRotate : source.autoRotate(),
                offsetX != null ? offsetX : source.offsetX(),
                offsetY != null ? offsetY : source.offsetY(),
                labelSet ? label : source.label());
    }
}
