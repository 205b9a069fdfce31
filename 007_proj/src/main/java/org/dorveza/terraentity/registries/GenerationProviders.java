package org.dorveza.terraentity.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.RegistryBuilder;

import org.dorveza.terraentity.entity.proj.generation.GenerationProvider;

/**
 * The registry of generation types. IGeneration.TYPED_CODEC reads its ids, and loading IGeneration
 * loads this class first, so the registry exists before the codec is built.
 */
public class GenerationProviders {
    /**
     * Entries in the registry under this key are what the codec's "type" ids name, such as
     * test:burst in the tests.
     */
    public static final ResourceKey<Registry<GenerationProvider>> GENERATION_PROVIDER_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("terraentity", "generation_provider"));

    /**
     * Built once, when this class initializes; providers must be registered in it before anything
     * decodes them.
     */
    public static final Registry<GenerationProvider> GENERATION_PROVIDER_REGISTRY = new RegistryBuilder<>(GENERATION_PROVIDER_KEY).create();
}
