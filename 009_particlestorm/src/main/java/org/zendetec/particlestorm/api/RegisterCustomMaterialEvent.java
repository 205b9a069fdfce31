/*
 * Posted on the mod bus, this event lets mods create description materials by name: each register
 * call forwards to the provider function given at construction and returns whatever it builds.
 */
package org.zendetec.particlestorm.api;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.data.description.DescriptionMaterial;

public class RegisterCustomMaterialEvent extends Event implements IModBusEvent {
    private final BiFunction<String, Supplier<TextureAtlas>, DescriptionMaterial> provider;

    public RegisterCustomMaterialEvent(BiFunction<String, Supplier<TextureAtlas>, DescriptionMaterial> provider) {
        this.provider = provider;
    }

    public DescriptionMaterial register(String name) {
        // Passes a null atlas supplier on to the two-argument overload.
        return register(name, null);
    }

    public DescriptionMaterial register(String name, @Nullable Supplier<TextureAtlas> atlas) {
        return provider.apply(name, atlas);
    }
}
