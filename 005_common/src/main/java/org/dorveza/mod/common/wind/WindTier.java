package org.dorveza.mod.common.wind;

import net.minecraft.util.Mth;

/**
 * Discrete wind strength tiers over the continuous wind speed (m/s).
 */
public enum WindTier {
    CALM(0F, WindMath.toMps(3F)),
    LIGHT(WindMath.toMps(3F), WindMath.toMps(10F)),
    BREEZY(WindMath.toMps(10F), 8.9408F),
    WINDY(8.9408F, WindMath.toMps(45F)),
    GALE(WindMath.toMps(45F), Float.MAX_VALUE),
    ;

    private final float min;
    private final float max;

    WindTier(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float min() {
        return min;
    }

    public float max() {
        return max;
    }

    /**
     * Each tier includes its minimum and excludes its maximum, and every maximum equals the next
     * minimum. NaN fails every comparison and returns GALE.
     */
    public static WindTier bySpeed(float mps) {
        if (mps < LIGHT.min) return CALM;
        if (mps < BREEZY.min) return LIGHT;
        if (mps < WINDY.min) return BREEZY;
        if (mps < GALE.min) return WINDY;
        return GALE;
    }

    /**
     * The normalized strength of the wind: 0 when it is completely quiet, 1 from the GALE minimum upwards.
     */
    public static float intensity(float mps) {
        // Half the GALE minimum gives 0.5. Negative speeds give 0.
        return Mth.clamp(mps / GALE.min, 0F, 1F);
    }
}
