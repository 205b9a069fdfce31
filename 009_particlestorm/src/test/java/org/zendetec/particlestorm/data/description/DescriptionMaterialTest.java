/*
 * Registers two custom materials through RegisterCustomMaterialEvent, one with its own atlas
 * supplier and one without. It then checks that both join DescriptionMaterial.values(), that the
 * plain one shares the atlas of PARTICLE_SHEET_TRANSLUCENT, and that CODEC resolves names to the
 * registered instances.
 */
package org.zendetec.particlestorm.data.description;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;

import org.junit.jupiter.api.Test;
import org.zendetec.particlestorm.api.RegisterCustomMaterialEvent;

class DescriptionMaterialTest {
    @Test
    void customMaterialsJoinTheValuesAndFallBackToTheParticleAtlas() {
        new Minecraft(new File("."), 320, 240);
        RegisterCustomMaterialEvent event = new RegisterCustomMaterialEvent(DescriptionMaterial::create);
        TextureAtlas blocks = new TextureAtlas(TextureAtlas.f_118259_);
        DescriptionMaterial withAtlas = event.register("test_blocks", () -> blocks);
        DescriptionMaterial plain = event.register("test_plain");

        assertTrue(List.of(DescriptionMaterial.values()).containsAll(List.of(DescriptionMaterial.PARTICLE_SHEET_TRANSLUCENT, withAtlas, plain)));
        assertSame(blocks, withAtlas.getAtlas());
        assertEquals(TextureAtlas.f_118260_, plain.getAtlas().m_118330_());
        assertSame(plain.getAtlas(), DescriptionMaterial.PARTICLE_SHEET_TRANSLUCENT.getAtlas());
        // Decoding returns the very object register produced, so materials compare by identity.
        assertSame(plain, DescriptionMaterial.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive("test_plain")).getOrThrow());
        // The built-in constant decodes from particles_blend, so its serialized name differs from
        // its Java name.
        assertSame(DescriptionMaterial.PARTICLE_SHEET_TRANSLUCENT, DescriptionMaterial.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive("particles_blend")).getOrThrow());
    }
}
