package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.TipContent;
import com.welnofen.datatip.api.content.CarouselContent;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Describes the carousel-content properties produced by a Carousel tip.
 *
 * <p>Options define frame contents, switch interval, and transition style.</p>
 */
public final class CarouselOptions {

    /**
     * A null frames field means "keep the source frames"; an empty list set through frames() still
     * replaces them.
     */
    private List<TipContent> frames;
    private Integer intervalSeconds;
    private CarouselContent.TransitionType transition;

    /** Sets the carousel frame contents. @param value ordered frame subtrees */
    public CarouselOptions frames(List<TipContent> value) { this.frames = List.copyOf(value); return this; }

    /** Sets the automatic frame interval. @param value seconds before next frame */
    public CarouselOptions intervalSeconds(int value) { this.intervalSeconds = value; return this; }

    /** Sets the frame transition. @param value transition mode */
    public CarouselOptions transition(CarouselContent.TransitionType value) {
        this.transition = Objects.requireNonNull(value, "transition");
        return this;
    }

    /** Parses and sets the frame transition. @param value transition name */
    public CarouselOptions transition(String value) {
        // Matching ignores case through the Locale.ROOT upper-casing, and an unknown transition
        // name throws IllegalArgumentException.
        return transition(CarouselContent.TransitionType.valueOf(value.toUpperCase(Locale.ROOT)));
    }

    /** Applies these options over an existing carousel object. @param source original carousel @return updated carousel style */
    public CarouselContent apply(CarouselContent source) {
        Objects.requireNonNull(source, "source");
        return new CarouselContent(
                frames != null ? frames : source.getFrames(),
                intervalSeconds != null ? intervalSeconds : source.getIntervalSeconds(),
                transition != null ? transition : source.getTransition());
    }
}
