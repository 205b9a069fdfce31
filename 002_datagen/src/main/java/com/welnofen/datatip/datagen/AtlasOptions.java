package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.AtlasContent;
import com.welnofen.datatip.api.text.LocalizedText;

import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Describes the atlas-content properties produced by an Atlas tip.
 *
 * <p>Options define the texture path, dimensions, label, and offsets.</p>
 */
public final class AtlasOptions {

    /**
     * Boxed fields use null to mean "not set", so an explicit 0 offset or width still overrides
     * the source.
     */
    private ResourceLocation texturePath;
    private Integer width;
    private Integer height;
    private LocalizedText labelText;
    /**
     * The label needs its own flag because null is a legal value here: setting null must clear the
     * source label rather than keep it.
     */
    private boolean labelTextSet;
    private Integer offsetX;
    private Integer offsetY;

    /** Clears the atlas label. */
    public AtlasOptions clearLabelText() { return labelText((LocalizedText) null); }

    /** Sets a literal atlas label. @param text label text */
    public AtlasOptions label(String text) { return labelText(text); }

    /** Sets translated atlas labels. @param text language-to-label map */
    public AtlasOptions label(Map<String, String> text) { return labelText(text); }

    /** Sets the atlas label. @param text label text */
    public AtlasOptions label(Component text) { return labelText(text); }

    /** Sets the atlas texture path. @param value texture resource location */
    public AtlasOptions texturePath(ResourceLocation value) {
        this.texturePath = Objects.requireNonNull(value, "texturePath");
        return this;
    }

    /** Parses and sets the atlas texture path. @param value texture identifier */
    public AtlasOptions texturePath(String value) {
        // The string is parsed before the setter runs, so a malformed identifier fails here and
        // the stored path is left as it was.
        return texturePath(DatagenJsonUtils.parseResourceLocation(value));
    }

    /** Sets the atlas width. @param value width */
    public AtlasOptions width(int value) { this.width = value; return this; }

    /** Sets the atlas height. @param value height */
    public AtlasOptions height(int value) { this.height = value; return this; }

    /** Sets the optional atlas label. @param value label to draw, or null for none */
    public AtlasOptions labelText(LocalizedText value) {
        // Null is accepted on purpose; together with labelTextSet it records an explicit "no
        // label".
        this.labelText = value;
        this.labelTextSet = true;
        return this;
    }

    /** Sets an optional literal label. @param value label text, or null to clear it */
    public AtlasOptions labelText(String value) {
        return labelText(value == null ? null : LocalizedText.literal(value));
    }

    /** Sets optional translatable label text. @param value language-to-label map, or null to clear it */
    public AtlasOptions labelText(Map<String, String> value) {
        return labelText(value == null ? null : OptionText.languages(value));
    }

    /** Sets an optional vanilla component label. @param value label component, or null to clear it */
    public AtlasOptions labelText(Component value) {
        // A component that is already a LocalizedText is kept as is, and any other component is
        // wrapped.
        return labelText(value == null ? null : value instanceof LocalizedText text ? text : LocalizedText.component(value));
    }

    /** Sets the horizontal render offset. @param value horizontal offset */
    public AtlasOptions offsetX(int value) { this.offsetX = value; return this; }

    /** Sets the vertical render offset. @param value vertical offset */
    public AtlasOptions offsetY(int value) { this.offsetY = value; return this; }

    /** Applies these options over an existing atlas object. @param source original atlas @return updated atlas style */
    public AtlasContent apply(AtlasContent source) {
        Objects.requireNonNull(source, "source");
        // Only the label uses the set flag; every other field falls back to the source whenever it
        // is null.
        return new AtlasContent(texturePath != null ? texturePath : source.texturePath(),
                width != null ? width : source.width(),
                height != null ? height : source.height(),
                labelTextSet ? labelText : source.labelText(),
                offsetX != null ? offsetX : source.offsetX(),
                offsetY != null ? offsetY : source.offsetY());
    }
}
