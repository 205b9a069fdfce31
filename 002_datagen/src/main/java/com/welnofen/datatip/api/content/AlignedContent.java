package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

/** An inner content aligned horizontally in the tooltip. */
public record AlignedContent(TipContent inner, VBoxContent.HorizontalAlign align) implements TipContent {}
