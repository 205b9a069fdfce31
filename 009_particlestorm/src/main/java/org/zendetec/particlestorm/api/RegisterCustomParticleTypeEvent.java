package org.zendetec.particlestorm.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.zendetec.particlestorm.ParticleStorm;
import org.zendetec.particlestorm.particle.ExtendMutableSpriteSet;
import org.zendetec.particlestorm.particle.MolangParticleInstance;
import org.zendetec.particlestorm.particle.ParticleEmitter;

/**
 * Particle types an effect's description may name, each with the factory that makes its
 * particles. ParticleStorm registers its own Molang particle before posting; mods add theirs via
 * {@link #register}.
 */
public class RegisterCustomParticleTypeEvent extends Event {
    /** Makes a particle of an emitter at a world position, starting along a direction. */
    @FunctionalInterface
    public interface Factory {
        IMolangParticleInstance create(ParticleEmitter emitter, Vec3 position, Vec3 direction);
    }

    /**
     * Insertion order is kept, so the built-in Molang type comes first, and a type registered
     * again keeps its first position.
     */
    private static final Map<ParticleType<?>, Factory> FACTORIES = new LinkedHashMap<>();
    /** The sprites of every effect's texture, by texture id. */
    private static final ExtendMutableSpriteSet SPRITES = new ExtendMutableSpriteSet();

    /**
     * A second factory for the same type replaces the first, so a listener can swap out the
     * built-in Molang factory.
     */
    public void register(ParticleType<?> type, Factory factory) {
        FACTORIES.put(type, factory);
    }

    /** Registers the built-in type, then fires the event; repeated posts start fresh. */
    public static void postEvent() {
        FACTORIES.clear();
        RegisterCustomParticleTypeEvent event = new RegisterCustomParticleTypeEvent();
        // Registered before posting, so listeners see it and may replace it.
        event.register(ParticleStorm.MOLANG.get(), MolangParticleInstance::new);
        MinecraftForge.EVENT_BUS.post(event);
    }

    /**
     * One shared instance; postEvent leaves it as it is.
     */
    public static ExtendMutableSpriteSet sprites() {
        return SPRITES;
    }

    /**
     * The live map, not a copy; each post clears and refills it.
     */
    public static Map<ParticleType<?>, Factory> factories() {
        return FACTORIES;
    }
}
