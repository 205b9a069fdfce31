// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: Forge's views of the game registries, writing into BuiltInRegistries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;

/**
 * Writes go straight into BuiltInRegistries at any time; Forge's registries accept entries only
 * while RegisterEvent is fired.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = (key, value) -> Registry.register(BuiltInRegistries.BLOCK, key, value);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = (key, value) -> Registry.register(BuiltInRegistries.PARTICLE_TYPE, key, value);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = (key, value) -> Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, key, value);
}
