package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;
import com.welnofen.datatip.api.text.LocalizedText;

import net.minecraft.resources.ResourceLocation;

/** A sprite from a texture atlas, with an optional label. */
public record AtlasContent(ResourceLocation texturePath, int width, int height, LocalizedText labelText, int offsetX, int offsetY) implements TipContent {}
