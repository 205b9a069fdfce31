/*
 * Acts as the mod's entry point: constructing it registers the model appearance component's codec
 * with the particle effect format and adds the editor grid listener to the Forge bus, and
 * asResource builds ids in this mod's namespace.
 */
package org.zendetec.thr_dim_particle;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

import org.zendetec.particlestorm.api.RegisterComponentGridEvent;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.thr_dim_particle.client.impl.TDParticleAppearance;
import org.zendetec.thr_dim_particle.client.impl.TDParticleAppearanceGrid;

@Mod(TDP.MODID)
public class TDP {
    public static final String MODID = "thr_dim_particle";

    public TDP() {
        DefinedParticleEffect.registerComponent(TDParticleAppearance.ID, TDParticleAppearance.CODEC);
        MinecraftForge.EVENT_BUS.addListener(TDP::registerComponentGrids);
    }

    /** Puts the model appearance grid in the particle editor's Components tab. */
    private static void registerComponentGrids(RegisterComponentGridEvent event) {
        event.register(TDParticleAppearance.ID, TDParticleAppearanceGrid::new);
    }

    public static ResourceLocation asResource(String path) {
        // For example, asResource("rock") gives thr_dim_particle:rock, the model id the tests use.
        return new ResourceLocation(MODID, path);
    }
}
