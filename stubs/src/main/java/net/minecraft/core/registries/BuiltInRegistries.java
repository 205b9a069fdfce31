// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the game's registries as plain maps.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.IntProviderType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProviderType;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class BuiltInRegistries {
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>();
    /** PARTICLE_TYPE */
    public static final Registry<ParticleType<?>> f_257034_ = PARTICLE_TYPE;
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>();
    /** The registries by their key's location, for the registries looked up by key. */
    public static final Registry<Registry<?>> REGISTRY = new Registry<>();
    public static final Registry<Block> BLOCK = new Registry<>();
    /**
     * Only FEATURE and PLACEMENT_MODIFIER_TYPE are entered in REGISTRY, whereas Minecraft's root
     * registry holds every built-in registry.
     */
    public static final Registry<Feature<?>> FEATURE = registry("worldgen/feature");
    public static final Registry<PlacementModifierType<?>> PLACEMENT_MODIFIER_TYPE = registry("worldgen/placement_modifier_type");
    public static final Registry<BlockStateProviderType<?>> BLOCKSTATE_PROVIDER_TYPE = new Registry<>();
    public static final Registry<IntProviderType<?>> INT_PROVIDER_TYPE = new Registry<>();

    static {
        // Bootstrap: these register their entries as their classes initialise.
        Object[] bootstrap = {Blocks.AIR, IntProviderType.CONSTANT, BlockStateProviderType.SIMPLE_STATE_PROVIDER};
    }

    private static <T> Registry<T> registry(String id) {
        return Registry.register(REGISTRY, new ResourceLocation(id), new Registry<>());
    }
}
