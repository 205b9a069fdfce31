/*
 * Holds an ordered list of frames, the seconds between frame switches and the transition style,
 * all fixed at construction and read through getters.
 */
package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

import java.util.List;

/** Frames shown one after another, switching every intervalSeconds. */
public final class CarouselContent implements TipContent {
    private final List<TipContent> frames;
    private final int intervalSeconds;
    private final TransitionType transition;

    /**
     * Keeps the given list reference as is; count, interval and transition are not checked here.
     */
    public CarouselContent(List<TipContent> frames, int intervalSeconds, TransitionType transition) {
        this.frames = frames;
        this.intervalSeconds = intervalSeconds;
        this.transition = transition;
    }

    public List<TipContent> getFrames() { return frames; }

    public int getIntervalSeconds() { return intervalSeconds; }

    public TransitionType getTransition() { return transition; }

    public enum TransitionType { NONE, FADE, SLIDE }
}
