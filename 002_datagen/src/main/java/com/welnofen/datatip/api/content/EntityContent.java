package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

/** An entity preview, with an optional label. */
public record EntityContent(EntityType<?> entityType, int size, float rotationSpeed, boolean autoRotate, int offsetX, int offsetY, Component label) implements TipContent {}
