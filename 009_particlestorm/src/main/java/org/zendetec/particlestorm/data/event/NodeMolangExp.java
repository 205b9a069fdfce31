/*
 * Event node holding Molang source plus a flag for logging its result. The codec accepts a bare
 * string, which never logs, or an object with `expression` and an optional `log`. Encoding picks
 * the string form whenever logging is off, so an object with `"log": false` is written back as a
 * plain string.
 */
package org.zendetec.particlestorm.data.event;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.zendetec.particlestorm.api.IEventNode;
import org.zendetec.particlestorm.data.molang.MolangExp;

/**
 * Event node `expression`: Molang statements run on the emitter, the result logged when
 * {@link #shouldLog()}. JSON: the source text, or `{"expression": ..., "log": true}`.
 */
public class NodeMolangExp extends MolangExp implements IEventNode {
    private static final Codec<NodeMolangExp> LOGGED = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("expression").forGetter(NodeMolangExp::getExpStr),
            Codec.BOOL.optionalFieldOf("log", false).forGetter(NodeMolangExp::shouldLog)
    ).apply(i, NodeMolangExp::new));
    /**
     * Either tries the string first, so LOGGED is used only when the input is not a string.
     */
    public static final Codec<NodeMolangExp> CODEC = Codec.either(Codec.STRING, LOGGED).xmap(
            e -> e.map(exp -> new NodeMolangExp(exp, false), node -> node),
            node -> node.log ? Either.right(node) : Either.left(node.getExpStr()));

    private final boolean log;

    public NodeMolangExp(String exp, boolean log) {
        super(exp);
        this.log = log;
    }

    public boolean shouldLog() {
        return log;
    }
}
