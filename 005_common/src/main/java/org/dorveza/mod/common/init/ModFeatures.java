/*
 * Declares the mod's worldgen registrations: two features, each built around its config codec, and
 * two placement modifier types. Both deferred registers use the mod id as namespace. They only
 * take effect once register attaches them to the mod event bus. The RegistryObject fields can be
 * resolved only after that registration has run, so PlacementTest calls register before it parses
 * JSON that names these types.
 */
package org.dorveza.mod.common.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.dorveza.mod.common.CommonMod;
import org.dorveza.mod.common.worldgen.DepthBandPlacement;
import org.dorveza.mod.common.worldgen.YRangeFilter;
import org.dorveza.mod.common.worldgen.feature.CrimsonEyeballFeature;
import org.dorveza.mod.common.worldgen.feature.StalagmiteFeature;

public class ModFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE, CommonMod.MOD_ID);
    public static final DeferredRegister<PlacementModifierType<?>> PLACEMENT_MODIFIERS = DeferredRegister.create(Registries.PLACEMENT_MODIFIER_TYPE, CommonMod.MOD_ID);

    public static final RegistryObject<StalagmiteFeature> STALAGMITE = FEATURES.register("stalagmite",
            () -> new StalagmiteFeature(StalagmiteFeature.Config.CODEC));
    public static final RegistryObject<CrimsonEyeballFeature> CRIMSON_EYEBALL = FEATURES.register("crimson_eyeball",
            () -> new CrimsonEyeballFeature(CrimsonEyeballFeature.Config.CODEC));

    /**
     * The outer supplier runs when the registry fires. The inner lambda is the
     * PlacementModifierType itself, and its single method hands back the codec that decodes JSON
     * of this type into the modifier.
     */
    public static final RegistryObject<PlacementModifierType<DepthBandPlacement>> DEPTH_BAND_PLACEMENT_MODIFIER = PLACEMENT_MODIFIERS.register("depth_band",
            () -> () -> DepthBandPlacement.CODEC);
    public static final RegistryObject<PlacementModifierType<YRangeFilter>> Y_RANGE_FILTER_PLACEMENT_MODIFIER = PLACEMENT_MODIFIERS.register("y_range_filter",
            () -> () -> YRangeFilter.CODEC);

    /**
     * Both registers subscribe to the same bus, so features and placement modifier types register
     * in the same registry pass.
     */
    public static void register(IEventBus modEventBus) {
        FEATURES.register(modEventBus);
        PLACEMENT_MODIFIERS.register(modEventBus);
    }
}
