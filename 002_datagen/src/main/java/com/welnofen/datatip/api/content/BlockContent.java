package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

/** A block model preview, with an optional label. */
public record BlockContent(Block block, int size, float rotationSpeed, boolean autoRotate, Component label, int offsetX, int offsetY) implements TipContent {}
