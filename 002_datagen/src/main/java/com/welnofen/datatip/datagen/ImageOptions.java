/*
 * Holds optional overrides for an ImageContent and layers them over a source instance in apply.
 * Each setter records one field and returns this builder for chaining. apply builds a new
 * ImageContent field by field, using the builder's value where one was set and the source's value
 * otherwise. Setter order does not matter; the last call to a given setter wins.
 */
package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.ImageContent;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class ImageOptions {
    /**
     * Every override is a reference or boxed type so that null means not set. The numeric setters
     * take primitives, so once such a field is set it cannot be reset to fall back on the source
     * again.
     */
    private ResourceLocation texture;
    private Integer width;
    private Integer height;
    private Integer u;
    private Integer v;
    private Integer textureWidth;
    private Integer textureHeight;
    private Float scale;
    private Integer offsetX;
    private Integer offsetY;

    public ImageOptions texture(ResourceLocation value) {
        this.texture = Objects.requireNonNull(value, "texture");
        return this;
    }

    public ImageOptions texture(String value) {
        // The string is parsed by DatagenJsonUtils.parseResourceLocation, and its result still
        // passes the non-null check in the other overload.
        return this.texture(DatagenJsonUtils.parseResourceLocation(value));
    }

    public ImageOptions width(int value) {
        this.width = value;
        return this;
    }

    public ImageOptions height(int value) {
        this.height = value;
        return this;
    }

    public ImageOptions u(int value) {
        this.u = value;
        return this;
    }

    public ImageOptions v(int value) {
        this.v = value;
        return this;
    }

    public ImageOptions textureWidth(int value) {
        this.textureWidth = value;
        return this;
    }

    public ImageOptions textureHeight(int value) {
        this.textureHeight = value;
        return this;
    }

    public ImageOptions scale(float value) {
        // The float is boxed into Float here, so a scale of 0 still counts as set and overrides
        // the source.
        this.scale = value;
        return this;
    }

    public ImageOptions offsetX(int value) {
        this.offsetX = value;
        return this;
    }

    public ImageOptions offsetY(int value) {
        this.offsetY = value;
        return this;
    }

    public ImageContent apply(ImageContent source) {
        Objects.requireNonNull(source, "source");
        // If only width(16) and scale(2f) were called, the result has width 16 and scale 2 with
        // texture, height, u, v, texture sizes and offsets copied from the source.
        return new ImageContent(
                texture != null ? texture : source.texture(),
                width != null ? width : source.width(),
                height != null ? height : source.height(),
                u != null ? u : source.u(),
                v != null ? v : source.v(),
                textureWidth != null ? textureWidth : source.textureWidth(),
                textureHeight != null ? textureHeight : source.textureHeight(),
                scale != null ? scale : source.scale(),
                offsetX != null ? offsetX : source.offsetX(),
                offsetY != null ? offsetY : source.offsetY());
    }
}
