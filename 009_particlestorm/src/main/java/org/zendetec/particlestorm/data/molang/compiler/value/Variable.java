package org.zendetec.particlestorm.data.molang.compiler.value;

import org.zendetec.particlestorm.particle.ParticleEmitter;

/**
 * A named Molang slot (`variable.foo`, `query.anim_time`...) holding its current value.
 */
public class Variable {
    public final String name;
    public float value;

    public Variable(String name, float value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Ignores the emitter and returns whatever value was last stored.
     */
    public float get(ParticleEmitter emitter) {
        return value;
    }
}
