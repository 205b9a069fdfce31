package org.zendetec.particlestorm.data.description;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

/**
 * How particles are drawn: a render sheet and the atlas their textures come from. Mods add values
 * through {@link org.zendetec.particlestorm.api.RegisterCustomMaterialEvent}, so this is an
 * enum-like class that grows at runtime. JSON: the serialized name, or a Bedrock material
 * (`particles_alpha`, `particles_opaque`, `particles_blend`, `particles_add`).
 */
public final class DescriptionMaterial implements StringRepresentable {
    /**
     * Must stay declared first, because the constants below call create, which adds to this list
     * during class initialization.
     */
    private static final List<DescriptionMaterial> VALUES = new ArrayList<>();
    public static final DescriptionMaterial PARTICLE_SHEET_OPAQUE = create("particle_sheet_opaque", null);
    public static final DescriptionMaterial PARTICLE_SHEET_TRANSLUCENT = create("particle_sheet_translucent", null);
    public static final Codec<DescriptionMaterial> CODEC = Codec.STRING.comapFlatMap(DescriptionMaterial::byName, DescriptionMaterial::m_7912_);

    private final String name;
    @Nullable
    private final Supplier<TextureAtlas> atlas;

    private DescriptionMaterial(String name, @Nullable Supplier<TextureAtlas> atlas) {
        this.name = name;
        this.atlas = atlas;
    }

    /** Adds a material; with no atlas supplier it uses the particle atlas. */
    public static DescriptionMaterial create(String name, @Nullable Supplier<TextureAtlas> atlas) {
        DescriptionMaterial material = new DescriptionMaterial(name, atlas);
        VALUES.add(material);
        return material;
    }

    public static DescriptionMaterial[] values() {
        // Returns a new array on each call; later create calls do not change an array already
        // returned.
        return VALUES.toArray(DescriptionMaterial[]::new);
    }

    private static DataResult<DescriptionMaterial> byName(String name) {
        String key = switch (name) {
            // Bedrock material names are aliases: alpha and opaque map to the opaque sheet, and
            // blend and add map to the translucent one. Encoding writes the sheet's own name, so
            // an alias does not round-trip.
            case "particles_alpha", "particles_opaque" -> PARTICLE_SHEET_OPAQUE.name;
            case "particles_blend", "particles_add" -> PARTICLE_SHEET_TRANSLUCENT.name;
            default -> name;
        };
        // The first match wins, so a later create with the same name never replaces an earlier
        // material.
        return VALUES.stream().filter(material -> material.name.equals(key)).findFirst().map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown material: " + name));
    }

    public TextureAtlas getAtlas() {
        return atlas != null ? atlas.get() : (TextureAtlas) Minecraft.m_91087_().m_91097_().m_118506_(TextureAtlas.f_118260_);
    }

    @Override
    public String m_7912_() {
        return name;
    }
}
