// Stand-in for Minecraft's net.minecraft.util.valueproviders.IntProviderType (1.20.5+ form: a MapCodec), in BuiltInRegistries.INT_PROVIDER_TYPE.
package net.minecraft.util.valueproviders;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface IntProviderType<P extends IntProvider> {
    IntProviderType<ConstantInt> CONSTANT = register("constant", () -> ConstantInt.CODEC);
    /**
     * Only two types are registered, whereas Minecraft also has clamped, weighted_list and others.
     */
    IntProviderType<UniformInt> UNIFORM = register("uniform", () -> UniformInt.CODEC);

    MapCodec<P> codec();

    static <P extends IntProvider> IntProviderType<P> register(String id, IntProviderType<P> type) {
        return Registry.register(BuiltInRegistries.INT_PROVIDER_TYPE, ResourceLocation.withDefaultNamespace(id), type);
    }
}
