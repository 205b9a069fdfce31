package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

/** Empty vertical space. */
public record SpacerContent(int height) implements TipContent {}
