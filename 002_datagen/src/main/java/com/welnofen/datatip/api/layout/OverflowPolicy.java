package com.welnofen.datatip.api.layout;

/** What a node does with content larger than its size constraints. */
public enum OverflowPolicy { VISIBLE, CLIP }
