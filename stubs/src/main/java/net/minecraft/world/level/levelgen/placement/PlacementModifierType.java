// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.PlacementModifierType (1.20.5+ form: a MapCodec).
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

public interface PlacementModifierType<P extends PlacementModifier> {
    MapCodec<P> codec();
}
