/*
 * Describes a progress bar by progress value, size, colours, style and label settings; style and
 * the animated flag are separate fields, which the option builder tests expect to stay in
 * agreement.
 */
package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

import net.minecraft.network.chat.Component;

/** A progress bar; colorFgLight, colorBgDark and customLabel may be null. */
public record ProgressContent(float progress, int width, int height, int colorFg, int colorBg, Integer colorFgLight, Integer colorBgDark,
                              ProgressStyle style, boolean showLabel, Component customLabel, LabelAlign labelAlign, boolean animated,
                              int animSpeed) implements TipContent {
    public enum ProgressStyle { SOLID, GRADIENT, ANIMATED }

    public enum LabelAlign { LEFT, CENTER, RIGHT }
}
