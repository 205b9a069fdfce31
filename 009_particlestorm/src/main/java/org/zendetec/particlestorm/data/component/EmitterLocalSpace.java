/*
 * Three flags read from one JSON object say which emitter motions the particles take on, each
 * false when absent.
 */
package org.zendetec.particlestorm.data.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;

/** Whether particles follow the emitter's position, rotation and velocity. */
public record EmitterLocalSpace(boolean position, boolean rotation, boolean velocity) implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("emitter_local_space");
    /**
     * An empty object gives all three false, so particles follow none of the emitter's movement.
     */
    public static final Codec<EmitterLocalSpace> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("position", false).forGetter(EmitterLocalSpace::position),
            Codec.BOOL.optionalFieldOf("rotation", false).forGetter(EmitterLocalSpace::rotation),
            Codec.BOOL.optionalFieldOf("velocity", false).forGetter(EmitterLocalSpace::velocity)
    ).apply(i, EmitterLocalSpace::new));

    @Override
    public int order() {
        // Order 10 places it after initialization (0) and before lifetime (20).
        return 10;
    }
}
