package org.zendetec.particlestorm.data.curve;

import java.util.List;
import java.util.Map;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/**
 * A curve's nodes: `bezier_chain` nodes keyed by time (left, a JSON object), or the values of the
 * other curve types (right, a JSON list).
 */
public class CurveNodes {
    /**
     * The map form is tried first. The shape is not checked against the curve type here, so an
     * object always decodes as keyed nodes.
     */
    public static final Codec<CurveNodes> CODEC = Codec.either(Codec.unboundedMap(Codec.STRING, CurveNode.CODEC), FloatMolangExp.CODEC.listOf())
            .xmap(CurveNodes::new, nodes -> nodes.either);

    public final Either<Map<String, CurveNode>, List<FloatMolangExp>> either;

    public CurveNodes(Either<Map<String, CurveNode>, List<FloatMolangExp>> either) {
        this.either = either;
    }
}
