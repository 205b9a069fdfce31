/*
 * Holds a list of emitter shapes, each guarded by a Molang condition, decoded from the required
 * shapes array.
 */
package org.zendetec.particlestorm.data.component;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.ConditionDispatch;

/**
 * Several shapes, each with a condition: JSON `{"shapes": [{"condition": ..., "value": {"type":
 * "minecraft:emitter_shape_sphere", ...}}]}`.
 */
public record EmitterMultiShape(List<ConditionDispatch<EmitterShape>> shapes) implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("emitter_multi_shape");
    /**
     * Each entry reuses the shape dispatch codec, and an entry without a condition gets the
     * always-true default.
     */
    public static final Codec<EmitterMultiShape> CODEC = ConditionDispatch.codec(EmitterShape.CODEC).listOf()
            .fieldOf("shapes").xmap(EmitterMultiShape::new, EmitterMultiShape::shapes).codec();

    @Override
    public int order() {
        // Same order as a single shape.
        return 40;
    }
}
