// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProviderType (1.20.5+ form: a MapCodec), in BuiltInRegistries.BLOCKSTATE_PROVIDER_TYPE.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface BlockStateProviderType<P extends BlockStateProvider> {
    BlockStateProviderType<SimpleStateProvider> SIMPLE_STATE_PROVIDER = register("simple_state_provider", () -> SimpleStateProvider.CODEC);

    MapCodec<P> codec();

    static <P extends BlockStateProvider> BlockStateProviderType<P> register(String id, BlockStateProviderType<P> type) {
        return Registry.register(BuiltInRegistries.BLOCKSTATE_PROVIDER_TYPE, ResourceLocation.withDefaultNamespace(id), type);
    }
}
