package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

import net.minecraft.resources.ResourceLocation;

/** A region (u, v, width, height) of a texture. */
public record ImageContent(ResourceLocation texture, int width, int height, int u, int v, int textureWidth, int textureHeight,
                           float scale, int offsetX, int offsetY) implements TipContent {}
