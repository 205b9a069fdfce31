/*
 * Decodes the sound id under `event_name` into a sound event held by a holder, and encodes it back
 * to its id. fieldOf(...).codec() makes the JSON an object with that single field.
 */
package org.zendetec.particlestorm.data.event;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import org.zendetec.particlestorm.api.IEventNode;

/** Event node `sound_effect`: plays a sound. JSON `{"event_name": "<sound id>"}`. */
public record SoundEffect(Holder<SoundEvent> soundEffect) implements IEventNode {
    public static final Codec<SoundEffect> CODEC = ResourceLocation.f_135803_.fieldOf("event_name").xmap(
            id -> new SoundEffect(Holder.m_205709_(SoundEvent.m_262824_(id))), sound -> sound.soundEffect.m_203334_().m_11660_()).codec();
}
