/*
 * Decodes a whole particle effect from JSON and keeps its parts for the rest of the mod to read.
 * Component codecs live in a shared static map that the components codec looks up by id only when
 * a map is decoded, so a codec registered before decoding is used; the static block registers the
 * built-in ones. Event nodes are chosen by node type name through a fixed switch. On construction
 * the effect also builds a list of its emitter components sorted by their order value, so callers
 * can run them in a set sequence.
 */
package org.zendetec.particlestorm.data;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.api.IEventNode;
import org.zendetec.particlestorm.data.component.EmitterInitialization;
import org.zendetec.particlestorm.data.component.EmitterLifetime;
import org.zendetec.particlestorm.data.component.EmitterLifetimeEvents;
import org.zendetec.particlestorm.data.component.EmitterLocalSpace;
import org.zendetec.particlestorm.data.component.EmitterMultiShape;
import org.zendetec.particlestorm.data.component.EmitterRate;
import org.zendetec.particlestorm.data.component.EmitterShape;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard;
import org.zendetec.particlestorm.data.component.ParticleAppearanceLighting;
import org.zendetec.particlestorm.data.component.ParticleAppearanceTinting;
import org.zendetec.particlestorm.data.component.ParticleExpireIfInBlocks;
import org.zendetec.particlestorm.data.component.ParticleExpireIfNotInBlocks;
import org.zendetec.particlestorm.data.component.ParticleInitialSpeed;
import org.zendetec.particlestorm.data.component.ParticleInitialSpin;
import org.zendetec.particlestorm.data.component.ParticleInitialization;
import org.zendetec.particlestorm.data.component.ParticleLifeTimeEvents;
import org.zendetec.particlestorm.data.component.ParticleLifetimeExpression;
import org.zendetec.particlestorm.data.component.ParticleLifetimeKillPlane;
import org.zendetec.particlestorm.data.component.ParticleMotionCollision;
import org.zendetec.particlestorm.data.component.ParticleMotionDynamic;
import org.zendetec.particlestorm.data.component.ParticleMotionParametric;
import org.zendetec.particlestorm.data.curve.ParticleCurve;
import org.zendetec.particlestorm.data.description.ParticleDescription;
import org.zendetec.particlestorm.data.event.EventLog;
import org.zendetec.particlestorm.data.event.EventRandomize;
import org.zendetec.particlestorm.data.event.EventSequence;
import org.zendetec.particlestorm.data.event.NodeMolangExp;
import org.zendetec.particlestorm.data.event.ParticleEffect;
import org.zendetec.particlestorm.data.event.SoundEffect;

/**
 * A whole particle effect, the `particle_effect` object of a Bedrock particle file: description,
 * curves, components by id, and events (event name, then node type, then node). Instances are
 * never changed; an edit makes a new one.
 */
public class DefinedParticleEffect {
    /** The codec of each component id; other mods add theirs with {@link #registerComponent}. */
    private static final Map<ResourceLocation, Codec<? extends IComponent>> COMPONENT_CODECS = new HashMap<>();
    /** One event's nodes, keyed by node type. */
    public static final Codec<Map<String, IEventNode>> EVENT_NODES = Codec.dispatchedMap(Codec.STRING, DefinedParticleEffect::eventNodeCodec);
    /**
     * Looks up each component key's codec in COMPONENT_CODECS when a map is decoded or encoded,
     * not when this codec is built; an id that was never registered finds null.
     */
    private static final Codec<Map<ResourceLocation, IComponent>> COMPONENTS = Codec.dispatchedMap(ResourceLocation.f_135803_, COMPONENT_CODECS::get);
    /**
     * Only description is required; absent curves, components or events become empty immutable
     * maps, so after decoding these fields are not null.
     */
    public static final Codec<DefinedParticleEffect> CODEC = RecordCodecBuilder.create(i -> i.group(
            ParticleDescription.CODEC.fieldOf("description").forGetter(e -> e.description),
            Codec.unboundedMap(Codec.STRING, ParticleCurve.CODEC).optionalFieldOf("curves", Map.of()).forGetter(e -> e.curves),
            COMPONENTS.optionalFieldOf("components", Map.of()).forGetter(e -> e.components),
            Codec.unboundedMap(Codec.STRING, EVENT_NODES).optionalFieldOf("events", Map.of()).forGetter(e -> e.events)
    ).apply(i, DefinedParticleEffect::new));

    static {
        // Runs when the class is initialised, which reading CODEC triggers, so every built-in
        // component is registered before the first decode; the ids are built without a namespace
        // and so fall under minecraft.
        registerComponent(EmitterInitialization.ID, EmitterInitialization.CODEC);
        registerComponent(EmitterLocalSpace.ID, EmitterLocalSpace.CODEC);
        registerComponent(EmitterLifetime.Looping.ID, EmitterLifetime.Looping.CODEC);
        registerComponent(EmitterLifetime.Once.ID, EmitterLifetime.Once.CODEC);
        registerComponent(EmitterLifetime.Expression.ID, EmitterLifetime.Expression.CODEC);
        registerComponent(EmitterRate.Instant.ID, EmitterRate.Instant.CODEC);
        registerComponent(EmitterRate.Steady.ID, EmitterRate.Steady.CODEC);
        registerComponent(EmitterRate.Manual.ID, EmitterRate.Manual.CODEC);
        registerComponent(EmitterShape.Point.ID, EmitterShape.Point.CODEC);
        registerComponent(EmitterShape.Sphere.ID, EmitterShape.Sphere.CODEC);
        registerComponent(EmitterShape.Box.ID, EmitterShape.Box.CODEC);
        registerComponent(EmitterShape.Disc.ID, EmitterShape.Disc.CODEC);
        registerComponent(EmitterShape.EntityAABB.ID, EmitterShape.EntityAABB.CODEC);
        registerComponent(EmitterMultiShape.ID, EmitterMultiShape.CODEC);
        registerComponent(EmitterLifetimeEvents.ID, EmitterLifetimeEvents.CODEC);
        registerComponent(ParticleInitialization.ID, ParticleInitialization.CODEC);
        registerComponent(ParticleInitialSpeed.ID, ParticleInitialSpeed.CODEC);
        registerComponent(ParticleInitialSpin.ID, ParticleInitialSpin.CODEC);
        registerComponent(ParticleMotionDynamic.ID, ParticleMotionDynamic.CODEC);
        registerComponent(ParticleMotionParametric.ID, ParticleMotionParametric.CODEC);
        registerComponent(ParticleMotionCollision.ID, ParticleMotionCollision.CODEC);
        registerComponent(ParticleLifetimeExpression.ID, ParticleLifetimeExpression.CODEC);
        registerComponent(ParticleLifetimeKillPlane.ID, ParticleLifetimeKillPlane.CODEC);
        registerComponent(ParticleExpireIfInBlocks.ID, ParticleExpireIfInBlocks.CODEC);
        registerComponent(ParticleExpireIfNotInBlocks.ID, ParticleExpireIfNotInBlocks.CODEC);
        registerComponent(ParticleLifeTimeEvents.ID, ParticleLifeTimeEvents.CODEC);
        registerComponent(ParticleAppearanceBillboard.ID, ParticleAppearanceBillboard.CODEC);
        registerComponent(ParticleAppearanceLighting.ID, ParticleAppearanceLighting.CODEC);
        registerComponent(ParticleAppearanceTinting.ID, ParticleAppearanceTinting.CODEC);
    }

    public final ParticleDescription description;
    public final Map<String, ParticleCurve> curves;
    /**
     * Every decoded component, keyed by id; orderedEmitterComponents is built from this map and
     * holds the same instances.
     */
    public final Map<ResourceLocation, IComponent> components;
    /**
     * Event name to that event's nodes by node type: an event boom with a sound_effect node and a
     * log node gives one outer entry whose inner map has two entries.
     */
    public final Map<String, Map<String, IEventNode>> events;
    /** The `emitter_*` components, in {@link IComponent#order()}. */
    public final List<IComponent> orderedEmitterComponents;

    /**
     * Stores the maps as passed, without copying, and builds orderedEmitterComponents once here,
     * so later reads do no sorting.
     */
    public DefinedParticleEffect(ParticleDescription description, Map<String, ParticleCurve> curves,
                                 Map<ResourceLocation, IComponent> components, Map<String, Map<String, IEventNode>> events) {
        this.description = description;
        this.curves = curves;
        this.components = components;
        this.events = events;
        // Keeps entries whose key's m_135815_ value starts with emitter_, then sorts by order with
        // a stable sort, so equal orders keep the components map's iteration order; the built-ins
        // come out as initialization 0, local space 10, lifetime 20, rate 30, shape or multi shape
        // 40, lifetime events 50. The list from toList is unmodifiable.
        this.orderedEmitterComponents = components.entrySet().stream()
                .filter(e -> e.getKey().m_135815_().startsWith("emitter_"))
                .map(Map.Entry::getValue)
                .sorted(Comparator.comparingInt(IComponent::order))
                .toList();
    }

    /** Lets effects hold the component `id`, read and written by `codec`. */
    public static void registerComponent(ResourceLocation id, Codec<? extends IComponent> codec) {
        // A later call with the same id replaces the earlier codec, so a mod can override a
        // built-in; an effect decoded before that call keeps what it was decoded with.
        COMPONENT_CODECS.put(id, codec);
    }

    /**
     * Picks the codec for one node type name inside an event; weight nodes use
     * EventRandomize.Weight.
     */
    private static Codec<? extends IEventNode> eventNodeCodec(String type) {
        return switch (type) {
            case "log" -> EventLog.CODEC;
            case "expression" -> NodeMolangExp.CODEC;
            case "sound_effect" -> SoundEffect.CODEC;
            case "particle_effect" -> ParticleEffect.CODEC;
            case "sequence" -> EventSequence.CODEC;
            case "randomize" -> EventRandomize.CODEC;
            case "weight" -> EventRandomize.Weight.CODEC;
            // Any other node type name has no codec and yields null.
            default -> null;
        };
    }
}
