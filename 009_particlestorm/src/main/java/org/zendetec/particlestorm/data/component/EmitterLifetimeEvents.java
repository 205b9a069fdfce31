/*
 * Decodes an emitter's event triggers into lists of event names, keyed by time or distance strings
 * where a trigger has one. The shared EVENTS codec accepts one name or a list and always yields a
 * list; TIMED_EVENTS and the looping-distance codec reuse it. Every field is optional and defaults
 * to an empty list or map.
 */
package org.zendetec.particlestorm.data.component;

import java.util.List;
import java.util.Map;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;

/**
 * Events an emitter fires: on creation, on expiration, at times (`timeline`, seconds as keys), after
 * travelling distances, and every time it travels a looping distance.
 */
public class EmitterLifetimeEvents implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("emitter_lifetime_events");
    /** Event names: one name or a list of names. */
    static final Codec<List<String>> EVENTS = Codec.either(Codec.STRING, Codec.STRING.listOf()).xmap(
            e -> e.map(List::of, list -> list), list -> list.size() == 1 ? Either.left(list.get(0)) : Either.right(list));
    /**
     * Reuses EVENTS for each key, so a timeline entry 0.5 with a, or 0.5 with [a, b], both decode
     * to lists; when encoded, a one-name list goes back as a bare string and a list of any other
     * size, empty included, as a list. Keys stay strings and are not parsed into numbers here.
     */
    static final Codec<Map<String, List<String>>> TIMED_EVENTS = Codec.unboundedMap(Codec.STRING, EVENTS);
    /**
     * Both distance and effects are required in each looping entry.
     */
    private static final Codec<LoopingTravelDistanceEvent> LOOPING = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.fieldOf("distance").forGetter(LoopingTravelDistanceEvent::distance),
            EVENTS.fieldOf("effects").forGetter(LoopingTravelDistanceEvent::effects)
    ).apply(i, LoopingTravelDistanceEvent::new));
    /**
     * An absent trigger becomes an empty list or map, so callers can iterate every field without
     * null checks.
     */
    public static final Codec<EmitterLifetimeEvents> CODEC = RecordCodecBuilder.create(i -> i.group(
            EVENTS.optionalFieldOf("creation_event", List.of()).forGetter(e -> e.creationEvent),
            EVENTS.optionalFieldOf("expiration_event", List.of()).forGetter(e -> e.expirationEvent),
            TIMED_EVENTS.optionalFieldOf("timeline", Map.of()).forGetter(e -> e.timeline),
            TIMED_EVENTS.optionalFieldOf("travel_distance_events", Map.of()).forGetter(e -> e.travelDistanceEvents),
            LOOPING.listOf().optionalFieldOf("looping_travel_distance_events", List.of()).forGetter(e -> e.loopingTravelDistanceEvents)
    ).apply(i, EmitterLifetimeEvents::new));

    public final List<String> creationEvent;
    public final List<String> expirationEvent;
    public final Map<String, List<String>> timeline;
    public final Map<String, List<String>> travelDistanceEvents;
    public final List<LoopingTravelDistanceEvent> loopingTravelDistanceEvents;

    public EmitterLifetimeEvents(List<String> creationEvent, List<String> expirationEvent, Map<String, List<String>> timeline,
                                 Map<String, List<String>> travelDistanceEvents, List<LoopingTravelDistanceEvent> loopingTravelDistanceEvents) {
        this.creationEvent = creationEvent;
        this.expirationEvent = expirationEvent;
        this.timeline = timeline;
        this.travelDistanceEvents = travelDistanceEvents;
        this.loopingTravelDistanceEvents = loopingTravelDistanceEvents;
    }

    @Override
    public int order() {
        // Highest order among the built-in emitter components, so it sorts last.
        return 50;
    }

    /** Fires `effects` each time the emitter has travelled another `distance` blocks. */
    public record LoopingTravelDistanceEvent(float distance, List<String> effects) {
    }
}
