package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.text.LocalizedText;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A text given in one of five forms, with its style; font and colorExpression may be null. */
public record TextContent(String text, Component component, String formattedText, LocalizedText langText, LocalizedText langStyledText,
                          ResourceLocation font, int color, String colorExpression, boolean shadow, TextAlign align, int lineHeight,
                          int maxWidth, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean shift) implements BaseTextContent {}
