package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

import java.util.List;

/** A text whose colour cycles through colors once every cycleSeconds, shifted by phase. */
public record CyclingTextContent(TextContent textContent, List<Integer> colors, double cycleSeconds, Transition transition, double phase) implements TipContent {
    /**
     * STEP and LINEAR set how one colour passes to the next.
     */
    public enum Transition { STEP, LINEAR }
}
