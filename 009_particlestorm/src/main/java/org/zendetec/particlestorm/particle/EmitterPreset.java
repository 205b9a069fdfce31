/*
 * Turns an effect's ordered emitter components into one typed slot per component kind, and leaves
 * a slot null when the effect has no component of that kind. It also seeds the variable table that
 * each emitter's own table uses as its parent.
 */
package org.zendetec.particlestorm.particle;

import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.api.IEventNode;
import org.zendetec.particlestorm.data.component.EmitterInitialization;
import org.zendetec.particlestorm.data.component.EmitterLifetime;
import org.zendetec.particlestorm.data.component.EmitterLifetimeEvents;
import org.zendetec.particlestorm.data.component.EmitterMultiShape;
import org.zendetec.particlestorm.data.component.EmitterRate;
import org.zendetec.particlestorm.data.component.EmitterShape;
import org.zendetec.particlestorm.data.molang.VariableTable;
import org.zendetec.particlestorm.data.molang.compiler.value.Variable;

/**
 * The emitter side of an effect, shared by all its emitters: the particle type to spawn, the
 * emitter components, the events, and the variables every emitter's table starts from.
 */
public class EmitterPreset {
    /**
     * The preset's table gets all six emitter variables at 0 when the preset is built.
     * ParticleEmitter.createVars then sets the age, the lifetime and the four randoms again in
     * each emitter's own table.
     */
    static final String[] EMITTER_VARIABLES = {"variable.emitter_age", "variable.emitter_lifetime",
            "variable.emitter_random_1", "variable.emitter_random_2", "variable.emitter_random_3", "variable.emitter_random_4"};

    public final ParticleType<?> type;
    public final Map<String, Map<String, IEventNode>> events;
    /**
     * Top of the variable chain: this table has no parent.
     */
    public final VariableTable vars = new VariableTable(null);
    @Nullable EmitterInitialization initialization;
    @Nullable EmitterLifetime lifetime;
    @Nullable EmitterRate rate;
    /** An {@link EmitterShape} or an {@link EmitterMultiShape}. */
    @Nullable IComponent shape;
    @Nullable EmitterLifetimeEvents lifetimeEvents;

    public EmitterPreset(ParticleType<?> type, List<IComponent> orderedEmitterComponents, Map<String, Map<String, IEventNode>> events) {
        this.type = type;
        this.events = events;
        // Components are matched by class in list order, so when two of the same kind appear, the
        // later one fills the slot. A component of any kind not tested here is left out of the
        // preset.
        for (IComponent component : orderedEmitterComponents) {
            if (component instanceof EmitterInitialization c) initialization = c;
            else if (component instanceof EmitterLifetime c) lifetime = c;
            else if (component instanceof EmitterRate c) rate = c;
            else if (component instanceof EmitterShape || component instanceof EmitterMultiShape) shape = component;
            else if (component instanceof EmitterLifetimeEvents c) lifetimeEvents = c;
        }
        for (String name : EMITTER_VARIABLES) {
            vars.table.put(name, new Variable(name, 0.0F));
        }
    }
}
