/*
 * Defines the common config: a wind switch, and the chance of a windy day per reroll, limited to 0
 * to 1 and defaulting to WindState.WINDY_CHANCE.
 */
package org.dorveza.mod.common;

import net.minecraftforge.common.ForgeConfigSpec;

import org.dorveza.mod.common.wind.WindState;

public class CommonConfigs {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue DO_WIND = BUILDER
            .comment("Whether the global wind blows. When off, the wind speed stays 0.")
            .define("doWind", true);
    public static final ForgeConfigSpec.DoubleValue WIND_WINDY_CHANCE = BUILDER
            .comment("Chance per wind reroll of a windy day.")
            .defineInRange("windWindyChance", WindState.WINDY_CHANCE, 0.0, 1.0);

    /**
     * Built after the values, because static fields initialise in order.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
