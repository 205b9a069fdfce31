package com.welnofen.datatip.api.node;

import com.welnofen.datatip.api.condition.ConditionChecker;
import com.welnofen.datatip.api.layout.OverflowPolicy;

import java.util.List;

/**
 * Layout modifiers of a TipNode: when it shows, where it sits, its size limits and its transform.
 */
public record TipModifiers(boolean shift, List<ConditionChecker.Condition> conditions, long offsetX, long offsetY, long offsetZ,
                           SelfAlignment selfAlignX, VerticalAlignment selfAlignY, Margins margins, SizeConstraints sizeConstraints,
                           double scaleX, double scaleY, double rotation, double pivotX, double pivotY, double opacity,
                           boolean visible, OverflowPolicy overflow) {
    /** No shift, no conditions, no offset or margin, unconstrained size, identity transform about the centre. */
    public static final TipModifiers DEFAULT = new TipModifiers(false, List.of(), 0, 0, 0, SelfAlignment.LEFT, VerticalAlignment.TOP,
            new Margins(0, 0, 0, 0), new SizeConstraints(null, null, null, null, null, null),
            1.0, 1.0, 0.0, 0.5, 0.5, 1.0, true, OverflowPolicy.VISIBLE);

    /**
     * Horizontal and vertical alignment are separate enums, so one cannot be passed for the other.
     */
    public enum SelfAlignment { LEFT, CENTER, RIGHT }

    public enum VerticalAlignment { TOP, CENTER, BOTTOM }

    /**
     * Clockwise from the top; offsets and margins are longs, not ints.
     */
    public record Margins(long top, long right, long bottom, long left) {}

    /** Each bound is null when unconstrained. */
    public record SizeConstraints(Long width, Long height, Long minWidth, Long minHeight, Long maxWidth, Long maxHeight) {}
}
