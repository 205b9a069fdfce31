/*
 * Pairs one content with its layout modifiers; being content itself, a node can wrap another node.
 */
package com.welnofen.datatip.api.node;

import com.welnofen.datatip.api.TipContent;

/**
 * A content wrapped with layout modifiers.
 */
public record TipNode(TipContent inner, TipModifiers modifiers) implements TipContent {
    public static TipNode wrap(TipContent inner, TipModifiers modifiers) {
        return new TipNode(inner, modifiers);
    }
}
