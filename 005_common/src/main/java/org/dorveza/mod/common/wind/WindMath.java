package org.dorveza.mod.common.wind;

import net.minecraft.util.Mth;

/**
 * Unit conversion and smoothing helpers for the wind. Angles are in radians.
 */
public final class WindMath {
    private static final float TWO_PI = Mth.PI * 2F;

    private WindMath() {
    }

    /** Miles per hour to metres per second. */
    public static float toMps(float mph) {
        // One mile per hour is exactly 0.44704 m/s, so 3 mph gives 1.34112.
        return mph * 0.44704F;
    }

    /** Moves cur toward target by at most maxStep, stopping exactly on it. */
    public static float approach(float cur, float target, float maxStep) {
        // When cur already equals target, the max branch returns target unchanged.
        return cur < target ? Math.min(cur + maxStep, target) : Math.max(cur - maxStep, target);
    }

    /**
     * Moves cur toward target by at most maxStep along the shorter arc. Neither angle needs to be
     * wrapped, and the result is not wrapped either.
     */
    public static float approachRadians(float cur, float target, float maxStep) {
        // Example: cur 3.1 and target -3.1 differ by -6.2, which wraps to about +0.083, so the
        // step goes up past π rather than back down through zero.
        return approach(cur, cur + wrapRadians(target - cur), maxStep);
    }

    /** Maps an angle into [-π, π). */
    public static float wrapRadians(float angle) {
        // Java's % keeps the dividend's sign, so this lies in (-2π, 2π), and the two folds below
        // bring it into [-π, π).
        float wrapped = angle % TWO_PI;
        if (wrapped >= Mth.PI) {
            wrapped -= TWO_PI;
        }
        if (wrapped < -Mth.PI) {
            wrapped += TWO_PI;
        }
        return wrapped;
    }

    /**
     * The gust multiplier on the smoothed speed: 1 plus two sines of a few seconds' period, shifted
     * by the phase, so it stays within 0.65..1.35.
     */
    public static float gust(long gameTime, float phase) {
        // 20 game ticks per second. Phase counts in whole turns, so a phase of 0.5 shifts the
        // first sine by π.
        double seconds = gameTime / 20.0;
        double shift = phase * Math.PI * 2.0;
        return (float) (1.0 + 0.25 * Math.sin(seconds * 1.3 + shift) + 0.1 * Math.sin(seconds * 3.7 + shift * 2.0));
    }
}
