package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** An item stack preview; label and labelColor may be null. */
public record ItemContent(ItemStack stack, int size, boolean showCount, boolean showDurability, boolean showLabel, Component label,
                          Integer labelColor, int offsetX, int offsetY) implements TipContent {}
