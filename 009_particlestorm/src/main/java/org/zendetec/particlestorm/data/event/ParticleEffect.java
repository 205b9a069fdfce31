/*
 * Describes a `particle_effect` event node: the effect to start, how it is attached (one of four
 * Type values), Molang to run first, and named variables to share with the child. Missing fields
 * decode to defaults: the emitter type, the empty expression and an empty shared-variable list.
 */
package org.zendetec.particlestorm.data.event;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.api.IEventNode;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.MolangExp;

/**
 * Event node `particle_effect`: starts the effect `effect` as a child emitter (or spawns one of its
 * particles), after running `pre_effect_expression`; `shared_vars` are handed to the child, with
 * a default value when the parent has none.
 */
public record ParticleEffect(ResourceLocation effect, Type type, MolangExp preEffectExpression, List<SharedVar> sharedVars) implements IEventNode {
    /**
     * A missing `default_value` decodes to null rather than a constant, so "no default" stays
     * distinct from a default of 0. Encoding leaves the field out when the default is null.
     */
    private static final Codec<SharedVar> SHARED_VAR = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("name").forGetter(SharedVar::name),
            FloatMolangExp.CODEC.optionalFieldOf("default_value").forGetter(v -> Optional.ofNullable(v.defaultValue()))
    ).apply(i, (name, value) -> new SharedVar(name, value.orElse(null))));
    public static final Codec<ParticleEffect> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.f_135803_.fieldOf("effect").forGetter(ParticleEffect::effect),
            Type.CODEC.optionalFieldOf("type", Type.EMITTER).forGetter(ParticleEffect::type),
            MolangExp.CODEC.optionalFieldOf("pre_effect_expression", MolangExp.EMPTY).forGetter(ParticleEffect::preEffectExpression),
            SHARED_VAR.listOf().optionalFieldOf("shared_vars", List.of()).forGetter(ParticleEffect::sharedVars)
    ).apply(i, ParticleEffect::new));

    public enum Type implements StringRepresentable {
        EMITTER, EMITTER_BOUND, PARTICLE, PARTICLE_WITH_VELOCITY;

        public static final Codec<Type> CODEC = StringRepresentable.m_216439_(Type::values);

        @Override
        public String m_7912_() {
            // The serialized name is the lowercase constant name, so PARTICLE_WITH_VELOCITY is
            // `particle_with_velocity`. Locale.ROOT keeps the names the same under any default
            // locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public record SharedVar(String name, @Nullable FloatMolangExp defaultValue) {
    }
}
