/*
 * Client-side wiring for the particle engine. init adds mod-bus listeners for setup, reload
 * listeners and shaders, and game-bus listeners for client ticks and level rendering. From then on
 * the MolangParticleEngine singleton is reloaded with resources, ticked at the end of each client
 * tick and drawn after the vanilla particles. The no-discard shader field is filled by the shader
 * registration callback and read through its getter, so it stays null until shaders have loaded.
 */
package org.zendetec.particlestorm;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.zendetec.particlestorm.api.RegisterComponentGridEvent;
import org.zendetec.particlestorm.api.RegisterCustomEmitterTypeEvent;
import org.zendetec.particlestorm.api.RegisterCustomMaterialEvent;
import org.zendetec.particlestorm.api.RegisterCustomParticleTypeEvent;
import org.zendetec.particlestorm.data.description.DescriptionMaterial;
import org.zendetec.particlestorm.particle.MolangParticleEngine;

public class PSGameClient {
    private static ShaderInstance particleNoDiscardShader;

    /** The client start, run from the mod's constructor on the physical client. */
    public static void init(IEventBus modBus) {
        // Setup and registration events arrive on the mod bus; per-tick and per-frame events
        // arrive on the game bus below.
        modBus.addListener(PSGameClient::onClientSetup);
        modBus.addListener(PSGameClient::onRegisterReloadListeners);
        modBus.addListener(PSGameClient::onRegisterShaders);
        MinecraftForge.EVENT_BUS.addListener(PSGameClient::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(PSGameClient::onRenderLevelStage);
    }

    /** Every mod is constructed by now, so the listeners of mods that depend on this one receive these events. */
    private static void onClientSetup(FMLClientSetupEvent event) {
        // The work is queued onto the main thread instead of running in the parallel setup
        // handler.
        event.enqueueWork(() -> {
            // The four registration events fire in this fixed order. The material event is posted
            // through ModLoader with DescriptionMaterial::create as its factory, while the others
            // post themselves.
            RegisterCustomEmitterTypeEvent.postEvent();
            RegisterCustomParticleTypeEvent.postEvent();
            ModLoader.get().postEvent(new RegisterCustomMaterialEvent(DescriptionMaterial::create));
            RegisterComponentGridEvent.postEvent();
        });
    }

    /** The engine loads every effect on each resource load. */
    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast makes the method reference a ResourceManagerReloadListener, so reload is called
        // with the resource manager on each resource load.
        event.registerReloadListener((ResourceManagerReloadListener) MolangParticleEngine.INSTANCE::reload);
    }

    private static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            // Building the shader reads its files and can throw IOException. The second argument
            // stores the loaded instance in the static field.
            event.registerShader(new ShaderInstance(event.getResourceProvider(), ParticleStorm.asResource("particle_no_discard"), DefaultVertexFormat.f_85813_),
                    shader -> particleNoDiscardShader = shader);
        } catch (IOException e) {
            // The listener cannot throw checked exceptions, so the failure is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Ticks once per client tick, at END, and only while f_91074_ is set, because that value
        // is passed to tick.
        if (event.phase == TickEvent.Phase.END && mc.f_91074_ != null) {
            MolangParticleEngine.INSTANCE.tick(mc, mc.f_91074_);
        }
    }

    private static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Every other stage is ignored. The final filter accepts all particle render types.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            Minecraft mc = Minecraft.m_91087_();
            MolangParticleEngine.INSTANCE.renderParticles(mc.f_91063_.m_109154_(), mc.m_91097_(), event.getCamera(), event.getPartialTick(), event.getFrustum(), type -> true);
        }
    }

    /** The particle shader without its alpha discard, for translucent particles; loaded with the game's shaders. */
    public static ShaderInstance getParticleNoDiscardShader() {
        // Null until the shader registration callback has run.
        return particleNoDiscardShader;
    }

    /** Whether particles of this type blend, and so are drawn back to front. */
    public static boolean isTranslucent(ParticleRenderType renderType) {
        return renderType.isTranslucent();
    }
}
