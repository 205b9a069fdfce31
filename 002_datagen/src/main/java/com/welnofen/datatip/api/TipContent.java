package com.welnofen.datatip.api;

/**
 * A node of a tooltip's content tree: every content type and the modifier node implement it.
 */
public interface TipContent {
}
