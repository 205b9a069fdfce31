/*
 * Checks WindTier's bands: each tier starts exactly at its min and the float just below it belongs
 * to the tier before. Negatives fall to CALM, NaN lands in GALE, and intensity is clamped to 0..1.
 */
package org.dorveza.mod.common.wind;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WindTierTest {
    @Test
    void tiersSplitAtTheirMinimumsAndIntensityReachesOneAtGale() {
        // 1.34112 m/s is 3 mph and 20.1168 m/s is 45 mph at 0.44704 per mph.
        assertEquals(1.34112F, WindTier.LIGHT.min(), 1e-6F);
        assertEquals(20.1168F, WindTier.GALE.min(), 1e-5F);
        for (WindTier tier : WindTier.values()) {
            assertEquals(tier, WindTier.bySpeed(tier.min()));
            if (tier != WindTier.CALM) {
                assertEquals(WindTier.values()[tier.ordinal() - 1], WindTier.bySpeed(Math.nextDown(tier.min())));
            }
        }
        assertEquals(WindTier.CALM, WindTier.bySpeed(-3F));
        assertEquals(WindTier.GALE, WindTier.bySpeed(Float.NaN));
        // 10.0584 is half the GALE minimum and gives 0.5, so intensity rises linearly from 0 to 1
        // at GALE.
        assertEquals(0.5F, WindTier.intensity(10.0584F), 1e-6F);
        assertEquals(0F, WindTier.intensity(-1F));
        assertEquals(1F, WindTier.intensity(50F));
    }
}
