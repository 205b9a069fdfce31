/*
 * Models the emission rate as three interchangeable components that share order 30 and only store
 * Molang expressions for the code that spawns particles. Instant and Manual each decode one
 * optional field through a field codec mapped onto their constructor, while Steady decodes two
 * optional fields. Each variant's JSON fields match its getters one to one, and default counts are
 * constant expressions made with FloatMolangExp.ofConstant or FloatMolangExp.ONE.
 */
package org.zendetec.particlestorm.data.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/** How many particles an emitter spawns: all at once, at a steady rate, or only from events. */
public abstract class EmitterRate implements IComponent {
    @Override
    public int order() {
        // Shared by all three variants: after lifetime (20), before shape (40).
        return 30;
    }

    /** Spawns `num_particles` at once. */
    public static class Instant extends EmitterRate {
        public static final ResourceLocation ID = new ResourceLocation("emitter_rate_instant");
        /**
         * An empty object gives 10 particles in one burst.
         */
        public static final Codec<Instant> CODEC = FloatMolangExp.CODEC.optionalFieldOf("num_particles", FloatMolangExp.ofConstant(10))
                .xmap(Instant::new, Instant::getNumParticles).codec();

        private final FloatMolangExp numParticles;

        public Instant(FloatMolangExp numParticles) {
            this.numParticles = numParticles;
        }

        public FloatMolangExp getNumParticles() {
            return numParticles;
        }
    }

    /** Spawns `spawn_rate` particles a second while fewer than `max_particles` are alive. */
    public static class Steady extends EmitterRate {
        public static final ResourceLocation ID = new ResourceLocation("emitter_rate_steady");
        /**
         * An empty object gives 1 particle a second and a cap of 50 live particles.
         */
        public static final Codec<Steady> CODEC = RecordCodecBuilder.create(i -> i.group(
                FloatMolangExp.CODEC.optionalFieldOf("spawn_rate", FloatMolangExp.ONE).forGetter(Steady::getSpawnRate),
                FloatMolangExp.CODEC.optionalFieldOf("max_particles", FloatMolangExp.ofConstant(50)).forGetter(Steady::getMaxParticles)
        ).apply(i, Steady::new));

        private final FloatMolangExp spawnRate;
        private final FloatMolangExp maxParticles;

        public Steady(FloatMolangExp spawnRate, FloatMolangExp maxParticles) {
            this.spawnRate = spawnRate;
            this.maxParticles = maxParticles;
        }

        public FloatMolangExp getSpawnRate() {
            return spawnRate;
        }

        public FloatMolangExp getMaxParticles() {
            return maxParticles;
        }
    }

    /** Spawns only when an event asks, up to `max_particles` alive. */
    public static class Manual extends EmitterRate {
        public static final ResourceLocation ID = new ResourceLocation("emitter_rate_manual");
        /**
         * An empty object gives a cap of 50; unlike Steady there is no spawn_rate field.
         */
        public static final Codec<Manual> CODEC = FloatMolangExp.CODEC.optionalFieldOf("max_particles", FloatMolangExp.ofConstant(50))
                .xmap(Manual::new, Manual::getMaxParticles).codec();

        private final FloatMolangExp maxParticles;

        public Manual(FloatMolangExp maxParticles) {
            this.maxParticles = maxParticles;
        }

        public FloatMolangExp getMaxParticles() {
            return maxParticles;
        }
    }
}
