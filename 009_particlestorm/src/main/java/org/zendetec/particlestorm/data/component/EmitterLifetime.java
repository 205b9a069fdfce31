/*
 * Models an emitter's lifetime as three interchangeable components, each with its own id and
 * codec, that share one order value. Looping and Expression decode objects with two optional
 * expression fields, while Once decodes an object with one optional field through a single field
 * codec mapped onto its constructor. Each variant only stores its expressions and hands them out
 * through getters to the code that runs the emitter.
 */
package org.zendetec.particlestorm.data.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/** When an emitter is active: looping, once, or while an expression says so. */
public abstract class EmitterLifetime implements IComponent {
    @Override
    public int order() {
        // Shared by all three variants, which places the lifetime after initialization (0) and
        // local space (10) and before rate (30) in orderedEmitterComponents.
        return 20;
    }

    /** Active for `active_time` seconds, then asleep for `sleep_time` seconds, over and over. */
    public static class Looping extends EmitterLifetime {
        public static final ResourceLocation ID = new ResourceLocation("emitter_lifetime_looping");
        /**
         * An empty object gives active_time 10 and sleep_time 0: active for 10 seconds, with no
         * pause between loops.
         */
        public static final Codec<Looping> CODEC = RecordCodecBuilder.create(i -> i.group(
                FloatMolangExp.CODEC.optionalFieldOf("active_time", FloatMolangExp.ofConstant(10)).forGetter(Looping::getActiveTime),
                FloatMolangExp.CODEC.optionalFieldOf("sleep_time", FloatMolangExp.ZERO).forGetter(Looping::getSleepTime)
        ).apply(i, Looping::new));

        private final FloatMolangExp activeTime;
        private final FloatMolangExp sleepTime;

        public Looping(FloatMolangExp activeTime, FloatMolangExp sleepTime) {
            this.activeTime = activeTime;
            this.sleepTime = sleepTime;
        }

        public FloatMolangExp getActiveTime() {
            return activeTime;
        }

        public FloatMolangExp getSleepTime() {
            return sleepTime;
        }
    }

    /** Active for `active_time` seconds, then expires. */
    public static class Once extends EmitterLifetime {
        public static final ResourceLocation ID = new ResourceLocation("emitter_lifetime_once");
        /**
         * Reads the object's active_time, 10 if absent, and wraps it; encoding writes that single
         * field back.
         */
        public static final Codec<Once> CODEC = FloatMolangExp.CODEC.optionalFieldOf("active_time", FloatMolangExp.ofConstant(10))
                .xmap(Once::new, Once::getActiveTime).codec();

        private final FloatMolangExp activeTime;

        public Once(FloatMolangExp activeTime) {
            this.activeTime = activeTime;
        }

        public FloatMolangExp getActiveTime() {
            return activeTime;
        }
    }

    /** Active while `activation_expression` is not 0; expires when `expiration_expression` is not 0. */
    public static class Expression extends EmitterLifetime {
        public static final ResourceLocation ID = new ResourceLocation("emitter_lifetime_expression");
        /**
         * Defaults are activation 1 and expiration 0, so with both fields absent the emitter stays
         * active and never expires.
         */
        public static final Codec<Expression> CODEC = RecordCodecBuilder.create(i -> i.group(
                FloatMolangExp.CODEC.optionalFieldOf("activation_expression", FloatMolangExp.ONE).forGetter(Expression::getActivationExpression),
                FloatMolangExp.CODEC.optionalFieldOf("expiration_expression", FloatMolangExp.ZERO).forGetter(Expression::getExpirationExpression)
        ).apply(i, Expression::new));

        private final FloatMolangExp activationExpression;
        private final FloatMolangExp expirationExpression;

        public Expression(FloatMolangExp activationExpression, FloatMolangExp expirationExpression) {
            this.activationExpression = activationExpression;
            this.expirationExpression = expirationExpression;
        }

        public FloatMolangExp getActivationExpression() {
            return activationExpression;
        }

        public FloatMolangExp getExpirationExpression() {
            return expirationExpression;
        }
    }
}
