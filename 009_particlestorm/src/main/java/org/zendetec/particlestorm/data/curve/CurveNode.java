/*
 * A bezier_chain node decoded from a JSON object. value is required, and slope defaults to 0 when
 * absent.
 */
package org.zendetec.particlestorm.data.curve;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** A node of a `bezier_chain` curve. */
public record CurveNode(float value, float slope) {
    public static final Codec<CurveNode> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.fieldOf("value").forGetter(CurveNode::value),
            Codec.FLOAT.optionalFieldOf("slope", 0F).forGetter(CurveNode::slope)
    ).apply(i, CurveNode::new));
}
