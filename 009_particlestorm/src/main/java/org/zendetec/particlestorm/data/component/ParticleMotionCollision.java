/*
 * Collects block-collision settings: a boolean expression enabling it, drag, restitution, radius,
 * expiry on contact, and speed-gated events. The private EVENT codec decodes each entry of the
 * events list. When absent, enabled is TRUE, the three floats are 0, expire_on_contact is false
 * and there are no events.
 */
package org.zendetec.particlestorm.data.component;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.BoolMolangExp;

/** Collision with blocks: drag and bounce on contact, expiry, and events fired above a speed. */
public record ParticleMotionCollision(BoolMolangExp enabled, float collisionDrag, float coefficientOfRestitution,
                                      float collisionRadius, boolean expireOnContact, List<Event> events) implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_motion_collision");
    /**
     * `event` is required, and min_speed defaults to 2 when left out.
     */
    private static final Codec<Event> EVENT = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("event").forGetter(Event::event),
            Codec.FLOAT.optionalFieldOf("min_speed", 2F).forGetter(Event::minSpeed)
    ).apply(i, Event::new));
    /**
     * EVENT is declared above this codec, so it is already set when this builder reads it during
     * static initialisation.
     */
    public static final Codec<ParticleMotionCollision> CODEC = RecordCodecBuilder.create(i -> i.group(
            BoolMolangExp.CODEC.optionalFieldOf("enabled", BoolMolangExp.TRUE).forGetter(ParticleMotionCollision::enabled),
            Codec.FLOAT.optionalFieldOf("collision_drag", 0F).forGetter(ParticleMotionCollision::collisionDrag),
            Codec.FLOAT.optionalFieldOf("coefficient_of_restitution", 0F).forGetter(ParticleMotionCollision::coefficientOfRestitution),
            Codec.FLOAT.optionalFieldOf("collision_radius", 0F).forGetter(ParticleMotionCollision::collisionRadius),
            Codec.BOOL.optionalFieldOf("expire_on_contact", false).forGetter(ParticleMotionCollision::expireOnContact),
            EVENT.listOf().optionalFieldOf("events", List.of()).forGetter(ParticleMotionCollision::events)
    ).apply(i, ParticleMotionCollision::new));

    @Override
    public int order() {
        // 150 sits between parametric motion at 140 and the lifetime expression at 160.
        return 150;
    }

    /** Fires `event` when the particle hits a block at `minSpeed` or faster. */
    public record Event(String event, float minSpeed) {
    }
}
