package org.zendetec.particlestorm.data.description;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

/**
 * Bedrock's `basic_render_parameters`: the material, and the texture as a sprite id in the
 * material's atlas. Bedrock paths `textures/particle/<name>` and `textures/<path>` read as the
 * sprite ids `<name>` and `<path>`.
 */
public record DescriptionParameters(DescriptionMaterial material, ResourceLocation texture) {
    public static final Codec<DescriptionParameters> CODEC = RecordCodecBuilder.create(i -> i.group(
            DescriptionMaterial.CODEC.fieldOf("material").forGetter(DescriptionParameters::material),
            ResourceLocation.f_135803_.xmap(DescriptionParameters::spriteId, id -> id).optionalFieldOf("texture", new ResourceLocation("missingno"))
                    .forGetter(DescriptionParameters::texture)
    ).apply(i, DescriptionParameters::new));

    private static ResourceLocation spriteId(ResourceLocation texture) {
        String path = texture.m_135815_();
        // The particle prefix is tested first because `textures/` would also match and leave
        // `particle/`. Example: textures/particle/flame becomes flame, and textures/misc/x becomes
        // misc/x. The namespace is kept.
        return path.startsWith("textures/particle/") ? new ResourceLocation(texture.m_135827_(), path.substring("textures/particle/".length()))
                : path.startsWith("textures/") ? new ResourceLocation(texture.m_135827_(), path.substring("textures/".length())) : texture;
    }
}
