/*
 * Reads and writes an effect's description: the identifier, the render parameters and an optional
 * particle type looked up by id in the built-in particle type registry. When `type` is absent,
 * decoding falls back to the mod's Molang particle type, so a decoded description always holds a
 * type. Encoding writes the held type, so that default is written out explicitly.
 */
package org.zendetec.particlestorm.data.description;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.ParticleStorm;

/**
 * The effect's `description`: its id, `basic_render_parameters`, and the particle type that draws it
 * (`type`, the mod's Molang particle when left out).
 */
public record ParticleDescription(ResourceLocation identifier, DescriptionParameters parameters, ParticleType<?> type) {
    /**
     * The fallback is given as a supplier, so the Molang type is fetched only when a description
     * without `type` is decoded.
     */
    public static final Codec<ParticleDescription> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.f_135803_.fieldOf("identifier").forGetter(ParticleDescription::identifier),
            DescriptionParameters.CODEC.fieldOf("basic_render_parameters").forGetter(ParticleDescription::parameters),
            BuiltInRegistries.f_257034_.m_194605_().optionalFieldOf("type").forGetter(d -> Optional.of(d.type()))
    ).apply(i, (identifier, parameters, type) -> new ParticleDescription(identifier, parameters,
            type.orElseGet(() -> ParticleStorm.MOLANG.get()))));
}
