package org.zendetec.particlestorm.data.event;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;

import org.zendetec.particlestorm.api.IEventNode;
import org.zendetec.particlestorm.data.DefinedParticleEffect;

/** Event node `sequence`: runs each map of nodes in turn. */
public record EventSequence(List<Map<String, IEventNode>> nodes) implements IEventNode {
    /**
     * JSON is a list of node maps. The list order is the order the maps run in.
     */
    public static final Codec<EventSequence> CODEC = DefinedParticleEffect.EVENT_NODES.listOf().xmap(EventSequence::new, EventSequence::nodes);
}
