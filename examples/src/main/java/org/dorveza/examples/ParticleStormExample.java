package org.dorveza.examples;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.zendetec.particlestorm.PSGameClient;
import org.zendetec.particlestorm.ParticleStorm;
import org.zendetec.particlestorm.api.IMolangParticleInstance;
import org.zendetec.particlestorm.api.RegisterCustomParticleTypeEvent;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.particlestorm.data.molang.MolangExp;
import org.zendetec.particlestorm.network.EmitterRemovalPacketS2C;
import org.zendetec.particlestorm.particle.MolangParticleEngine;
import org.zendetec.particlestorm.particle.MolangParticleInstance;
import org.zendetec.particlestorm.particle.ParticleEmitter;

/**
 * particlestorm's particle runtime, as the game drives it: boots the mod, loads the effects
 * (the mod's own and those of a resource pack folder) and the shaders, starts an emitter of each
 * effect id at the origin of a flat stone level (printing the sprite its particles draw with),
 * ticks the world's engine and prints its emitters and particles; draws the translucent particles
 * (printing the shader they get), then removes one emitter through the removal packet.
 * <p>
 * Arguments: {@code <ticks> <resource pack folder> <effect id>...}
 */
public class ParticleStormExample {
    public static void main(String[] args) throws Exception {
        // mvn -q lowers slf4j-simple's level (it shares Maven's JVM); the unknown id's warning is part of what this shows.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        // The ticks and the pack folder are required. Effect ids may be absent, leaving no
        // emitters.
        int ticks = Integer.parseInt(args[0]);
        URL pack = new File(args[1]).toURI().toURL();
        List<String> ids = Arrays.asList(args).subList(2, args.length);

        // Mod construction and client setup, then the client's resource load: the particle atlas's
        // textures (the effects' `textures/particle/particles`, sprite `particles`), the effects and the
        // shaders. The game's window holds the OpenGL context the draw needs.
        new ParticleStorm();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        Minecraft mc = new Minecraft(new File("."), 854, 480);
        // The context must be current before the atlas is stitched or shaders are registered.
        OffscreenGL.makeCurrent();
        ((TextureAtlas) mc.m_91097_().m_118506_(TextureAtlas.f_118260_)).stitch(new ResourceLocation("particles"), 128, 128);
        // The pack folder sits on a child loader of this class's loader, so its effects load
        // alongside the mod's own.
        MultiPackResourceManager resources = new MultiPackResourceManager(new URLClassLoader(new URL[]{pack}, ParticleStormExample.class.getClassLoader()));
        mc.reloadResources(resources);
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterShadersEvent(resources));
        MolangParticleEngine engine = MolangParticleEngine.INSTANCE;
        System.out.println("Loaded effects: " + engine.id2Effect().keySet());

        ClientLevel level = flatStoneLevel();
        mc.f_91073_ = level;
        // The player stands 5 blocks along z from the origin, where the emitters start.
        mc.f_91074_ = new LocalPlayer(level, 0.0, 0.0, 5.0);

        for (String id : ids) {
            ParticleEmitter emitter = new ParticleEmitter(ParticleEmitter.TYPE, level, Vec3.ZERO, new ResourceLocation(id), MolangExp.EMPTY);
            engine._addEmitter(emitter);
            System.out.println("Started " + id + " as emitter " + emitter.id);
            DefinedParticleEffect effect = engine.id2Effect().get(emitter.particleId);
            // An unknown id yields no effect, so no sprite line is printed for it.
            if (effect != null) {
                TextureAtlasSprite sprite = RegisterCustomParticleTypeEvent.sprites().get(effect.description.parameters().texture());
                System.out.printf("  its particles draw with sprite %s, uv (%.4f, %.4f) to (%.4f, %.4f)%n", sprite.m_245424_().m_246162_(),
                        sprite.m_118409_(), sprite.m_118411_(), sprite.m_118410_(), sprite.m_118412_());
            }
        }
        for (int tick = 1; tick <= ticks; tick++) {
            engine.tick(mc, mc.f_91074_);
            // Counts print every fifth tick and always on the last. With 0 ticks nothing prints.
            if (tick % 5 == 0 || tick == ticks) {
                System.out.printf("tick %d: %d emitters, %d particles%n", tick, engine.totalEmitterCount(), engine.totalParticleCount());
                var iterator = engine.getEmitters();
                while (iterator.hasNext()) {
                    printParticles(engine, iterator.next().getValue());
                }
            }
        }

        // Only particles that PSGameClient::isTranslucent accepts are drawn. The shader read next
        // is whatever that draw left set, and null means none was drawn.
        engine.renderParticles(mc.f_91063_.m_109154_(), mc.m_91097_(), new Camera(), 1.0F, new Frustum(new Matrix4f(), new Matrix4f()), PSGameClient::isTranslucent);
        ShaderInstance shader = RenderSystem.getShader();
        System.out.println("Translucent particles draw with shader " + (shader == null ? "none (no translucent particles)" : shader.getName()));

        // A fresh iterator picks the first remaining emitter. The contains check then shows
        // whether the packet removed it.
        var remaining = engine.getEmitters();
        if (remaining.hasNext()) {
            int id = remaining.next().getIntKey();
            EmitterRemovalPacketS2C.sendToClient(new ServerPlayer(), id);
            System.out.println("Removal packet for emitter " + id + " delivered; still there: " + engine.contains(id));
        }
    }

    private static void printParticles(MolangParticleEngine engine, ParticleEmitter emitter) {
        Queue<IMolangParticleInstance> particles = engine._getParticlesForEmitter(emitter);
        System.out.printf("  emitter %d (%s): %d particles%n", emitter.id, emitter.particleId, particles == null ? 0 : particles.size());
        // An emitter without a particle queue reports 0 and prints nothing more.
        if (particles == null) return;
        Vector3f position = new Vector3f();
        // At most three particles are printed per emitter.
        particles.stream().limit(3).forEach(particle -> {
            particle.getWorldPosition(position, 1.0F);
            MolangParticleInstance instance = (MolangParticleInstance) particle;
            Vector2f size = instance.getSize();
            System.out.printf("    at (%.2f, %.2f, %.2f) age %.2fs size %.3f x %.3f%n", position.x, position.y, position.z,
                    instance.getVars().get("variable.particle_age"), size.x, size.y);
        });
    }

    /** A client level with a 17 by 17 stone floor just below y 0, around the origin. */
    static ClientLevel flatStoneLevel() {
        ClientLevel level = new ClientLevel(Level.OVERWORLD, 0L);
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                // The floor is at y -1, so its top is level with y 0. The range -8..8 inclusive
                // gives 17 blocks each way.
                level.setBlock(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        return level;
    }
}
