/*
 * Holds one curve definition: its type, input expression, horizontal range and nodes. Only
 * horizontal_range is optional, and it defaults to ONE, so by default the input is used unscaled.
 * For example, input 0.25 over range 0.5 gives point 0.5. The nodes decode as either the keyed
 * bezier_chain map or a plain value list, independently of type.
 */
package org.zendetec.particlestorm.data.curve;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/** A curve variable: `input` divided by `horizontal_range` picks a point on the nodes. */
public class ParticleCurve {
    public static final Codec<ParticleCurve> CODEC = RecordCodecBuilder.create(i -> i.group(
            CurveType.CODEC.fieldOf("type").forGetter(c -> c.type),
            FloatMolangExp.CODEC.fieldOf("input").forGetter(c -> c.input),
            FloatMolangExp.CODEC.optionalFieldOf("horizontal_range", FloatMolangExp.ONE).forGetter(c -> c.horizontalRange),
            CurveNodes.CODEC.fieldOf("nodes").forGetter(c -> c.nodes)
    ).apply(i, ParticleCurve::new));

    public final CurveType type;
    public final FloatMolangExp input;
    public final FloatMolangExp horizontalRange;
    public final CurveNodes nodes;

    public ParticleCurve(CurveType type, FloatMolangExp input, FloatMolangExp horizontalRange, CurveNodes nodes) {
        this.type = type;
        this.input = input;
        this.horizontalRange = horizontalRange;
        this.nodes = nodes;
    }
}
