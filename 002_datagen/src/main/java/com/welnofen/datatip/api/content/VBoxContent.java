package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

/** A vertical box; only its horizontal alignment is used here. */
public final class VBoxContent implements TipContent {
    /**
     * Used by AlignedContent; VBoxContent itself holds no fields here.
     */
    public enum HorizontalAlign { LEFT, CENTER, RIGHT }
}
