/*
 * Marks a particle as world-lit. The component carries no data, so one shared INSTANCE stands for
 * it, and the unit codec decodes to that instance whatever the input.
 */
package org.zendetec.particlestorm.data.component;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;

/** The particle is lit by the world's light; no fields. */
public class ParticleAppearanceLighting implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_appearance_lighting");
    public static final ParticleAppearanceLighting INSTANCE = new ParticleAppearanceLighting();
    public static final Codec<ParticleAppearanceLighting> CODEC = Codec.unit(INSTANCE);

    /**
     * Private, so INSTANCE is the only object.
     */
    private ParticleAppearanceLighting() {
    }

    @Override
    public int order() {
        return 230;
    }
}
