package org.zendetec.particlestorm.api;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.data.event.ParticleEffect;
import org.zendetec.particlestorm.editor.EditorParticleEmitter;
import org.zendetec.particlestorm.particle.ParticleEmitter;

/**
 * Emitter types by id: how an emitter of a type is loaded from its saved tag, and how it makes the
 * child emitters its events spawn (so children stay of their parent's kind, and a preview's
 * children stay in the preview). ParticleStorm registers its own types before posting; mods add
 * theirs via {@link #register}.
 */
public class RegisterCustomEmitterTypeEvent extends Event {
    /**
     * The loader rebuilds a saved emitter; child makes the emitter that an event spawns from a
     * parent of this type.
     */
    private record EmitterType(@Nullable BiFunction<Level, CompoundTag, ? extends ParticleEmitter> loader,
                               BiFunction<ParticleEmitter, ParticleEffect, ? extends ParticleEmitter> child) {
    }

    private static final Map<ResourceLocation, EmitterType> TYPES = new HashMap<>();

    /** A null loader leaves the type out of loading; its emitters still make children of their own kind. */
    public void register(ResourceLocation type, @Nullable BiFunction<Level, CompoundTag, ? extends ParticleEmitter> loader,
                         BiFunction<ParticleEmitter, ParticleEffect, ? extends ParticleEmitter> child) {
        // Registering an id a second time replaces the first entry, built-in types included.
        TYPES.put(type, new EmitterType(loader, child));
    }

    /** Registers the plain emitter and the editor's preview emitter, then fires the event; repeated posts start fresh. */
    public static void postEvent() {
        // Clearing first drops the types a previous post registered, so mods must register again
        // on each post.
        TYPES.clear();
        RegisterCustomEmitterTypeEvent event = new RegisterCustomEmitterTypeEvent();
        event.register(ParticleEmitter.TYPE, ParticleEmitter::new, ParticleEmitter::new);
        // With no loader, preview emitters are never rebuilt from a saved tag, and create rejects
        // their type.
        event.register(EditorParticleEmitter.TYPE, null, EditorParticleEmitter::new);
        MinecraftForge.EVENT_BUS.post(event);
    }

    /** Loads an emitter of the type saved under "type" in the tag. */
    public static ParticleEmitter create(Level level, CompoundTag tag) {
        EmitterType type = TYPES.get(new ResourceLocation(tag.getString("type")));
        // An unknown id and a type without a loader both fail with the same exception.
        if (type == null || type.loader == null) {
            throw new IllegalArgumentException("Unknown emitter type " + tag.getString("type"));
        }
        return type.loader.apply(level, tag);
    }

    /** A child of the parent's own type; a plain emitter when that type is not registered. */
    public static ParticleEmitter createChild(ParticleEmitter parent, ParticleEffect effect) {
        EmitterType type = TYPES.get(parent.type);
        // Falls back to a plain child, so an emitter of an unregistered type still spawns
        // children.
        return type != null ? type.child.apply(parent, effect) : new ParticleEmitter(parent, effect);
    }
}
