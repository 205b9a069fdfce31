package org.zendetec.particlestorm.data.event;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;

import org.zendetec.particlestorm.api.IEventNode;
import org.zendetec.particlestorm.data.DefinedParticleEffect;

/** Event node `randomize`: runs one map of nodes, picked by the {@link Weight} each map holds under `weight`. */
public class EventRandomize implements IEventNode {
    /**
     * JSON is a list of node maps. The weight sits inside each map as a node, so it is read by the
     * same node codec as its siblings.
     */
    public static final Codec<EventRandomize> CODEC = DefinedParticleEffect.EVENT_NODES.listOf().xmap(EventRandomize::new, randomize -> randomize.nodes);

    public final List<Map<String, IEventNode>> nodes;

    public EventRandomize(List<Map<String, IEventNode>> nodes) {
        this.nodes = nodes;
    }

    /**
     * Weight is an event node so it can share a map with the nodes it weighs. It is encoded as a
     * bare integer.
     */
    public record Weight(int value) implements IEventNode {
        public static final Codec<Weight> CODEC = Codec.INT.xmap(Weight::new, Weight::value);
    }
}
