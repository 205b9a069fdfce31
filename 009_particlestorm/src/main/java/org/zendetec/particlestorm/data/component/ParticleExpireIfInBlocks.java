/*
 * Holds block id strings decoded from a JSON list. The LinkedHashSet drops duplicates but keeps
 * first-seen order, and encoding writes the set back as a list in that order.
 */
package org.zendetec.particlestorm.data.component;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;

/** The particle expires inside any of these blocks. JSON: a list of block ids. */
public class ParticleExpireIfInBlocks implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_expire_if_in_blocks");
    public static final Codec<ParticleExpireIfInBlocks> CODEC = Codec.STRING.listOf().xmap(
            list -> new ParticleExpireIfInBlocks(new LinkedHashSet<>(list)), blocks -> List.copyOf(blocks.ids));

    public final Set<String> ids;

    public ParticleExpireIfInBlocks(Set<String> ids) {
        this.ids = ids;
    }

    @Override
    public int order() {
        // 180 places this check right before the not-in-blocks check at 190.
        return 180;
    }
}
