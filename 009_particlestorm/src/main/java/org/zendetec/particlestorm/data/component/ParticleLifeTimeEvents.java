/*
 * Holds event name lists for a particle's creation and expiration, plus a timeline map from time
 * text to event lists. It reuses EmitterLifetimeEvents.EVENTS and TIMED_EVENTS for their JSON
 * shapes. Each absent field becomes List.of() or Map.of(), which are empty and immutable. Timeline
 * keys stay strings, so nothing here parses or sorts the times.
 */
package org.zendetec.particlestorm.data.component;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;

/** Events a particle fires: on creation, on expiration, and at times of its life (`timeline`, seconds as keys). */
public class ParticleLifeTimeEvents implements IComponent {
    /**
     * The id spells lifetime as one word, unlike the class name.
     */
    public static final ResourceLocation ID = new ResourceLocation("particle_lifetime_events");
    public static final Codec<ParticleLifeTimeEvents> CODEC = RecordCodecBuilder.create(i -> i.group(
            EmitterLifetimeEvents.EVENTS.optionalFieldOf("creation_event", List.of()).forGetter(e -> e.creationEvent),
            EmitterLifetimeEvents.EVENTS.optionalFieldOf("expiration_event", List.of()).forGetter(e -> e.expirationEvent),
            EmitterLifetimeEvents.TIMED_EVENTS.optionalFieldOf("timeline", Map.of()).forGetter(e -> e.timeline)
    ).apply(i, ParticleLifeTimeEvents::new));

    public final List<String> creationEvent;
    public final List<String> expirationEvent;
    public final Map<String, List<String>> timeline;

    public ParticleLifeTimeEvents(List<String> creationEvent, List<String> expirationEvent, Map<String, List<String>> timeline) {
        this.creationEvent = creationEvent;
        this.expirationEvent = expirationEvent;
        this.timeline = timeline;
    }

    @Override
    public int order() {
        // 200 comes after the block checks at 180 and 190 and before billboard at 210.
        return 200;
    }
}
