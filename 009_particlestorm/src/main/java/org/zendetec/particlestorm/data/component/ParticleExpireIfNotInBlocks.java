/*
 * Holds block id strings decoded from a JSON list. The LinkedHashSet removes duplicate ids but
 * keeps first-seen order, and encoding copies the set back out as a list in that order.
 */
package org.zendetec.particlestorm.data.component;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;

/** The particle expires outside all of these blocks. JSON: a list of block ids. */
public class ParticleExpireIfNotInBlocks implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_expire_if_not_in_blocks");
    public static final Codec<ParticleExpireIfNotInBlocks> CODEC = Codec.STRING.listOf().xmap(
            list -> new ParticleExpireIfNotInBlocks(new LinkedHashSet<>(list)), blocks -> List.copyOf(blocks.ids));

    public final Set<String> ids;

    public ParticleExpireIfNotInBlocks(Set<String> ids) {
        this.ids = ids;
    }

    @Override
    public int order() {
        // 190 follows the in-blocks check at 180 and precedes lifetime events at 200.
        return 190;
    }
}
