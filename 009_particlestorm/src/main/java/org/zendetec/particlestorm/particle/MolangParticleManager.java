/*
 * Keeps client-side Molang particle emitters and their particles, ticks them each client tick and
 * draws the particles grouped by render type. New emitters and particles first wait in pending
 * queues and are merged into the live maps at the start of the next tick, so additions made while
 * the maps are being walked never change them mid-iteration. Each merged particle sits in two
 * collections at once: a queue keyed by its emitter's id, used for group limits and counts, and a
 * queue keyed by render type, used for ticking and rendering. Emitter ids come from the shared
 * IntAllocator and are released when an emitter is dropped, removed or cleared.
 */
package org.zendetec.particlestorm.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;
import it.unimi.dsi.fastutil.objects.Reference2ObjectMap;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Optional;
import java.util.Queue;
import java.util.function.Predicate;

import net.minecraft.CrashReport;
import net.minecraft.CrashReportCategory;
import net.minecraft.ReportedException;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleGroup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;
import org.zendetec.particlestorm.PSGameClient;
import org.zendetec.particlestorm.ParticleStorm;
import org.zendetec.particlestorm.api.IMolangParticleInstance;
import org.zendetec.particlestorm.api.IntAllocator;
import org.zendetec.particlestorm.api.RegisterCustomEmitterTypeEvent;

public class MolangParticleManager {
    /**
     * Emitters here already hold an allocated id but are not ticked yet; lookup, removal and
     * counting check this queue as well as the live map.
     */
    protected final Queue<ParticleEmitter> emittersToAdd = new ArrayDeque<>();
    protected final Int2ObjectOpenHashMap<ParticleEmitter> emitters = new Int2ObjectOpenHashMap<>();
    /**
     * Per-emitter queues are pruned of discarded particles at the end of each tick, after the
     * render-type queues have ticked them; empty queues stay in the map.
     */
    protected final Int2ObjectOpenHashMap<Queue<IMolangParticleInstance>> particlesForEmitter = new Int2ObjectOpenHashMap<>();

    protected final Queue<IMolangParticleInstance> particlesToAdd = new ArrayDeque<>();
    /**
     * A reference map, so render types are matched by identity rather than equals.
     */
    protected final Reference2ObjectOpenHashMap<ParticleRenderType, Queue<IMolangParticleInstance>> groupedParticles = new Reference2ObjectOpenHashMap<>();

    public final IntAllocator allocator;

    public MolangParticleManager(IntAllocator allocator) {
        this.allocator = allocator;
    }

    /**
     * The order matters: merge pending emitters, tick or prune emitters, merge pending particles,
     * tick particles per render type, then purge discarded ones from the per-emitter queues.
     * Because emitters tick before the particle merge, particles they spawn this tick are merged
     * and ticked in the same tick.
     */
    public void tick(Minecraft mc, LocalPlayer player) {
        if (!emittersToAdd.isEmpty()) {
            ParticleEmitter emitter;
            while ((emitter = emittersToAdd.poll()) != null) {
                emitters.put(emitter.id, emitter);
            }
        }
        if (!emitters.isEmpty()) {
            // Render distance in chunks times 16 blocks, squared so it can be compared with a
            // squared distance without a square root; 12 chunks gives 192 blocks and 36864.
            int sqrDist = Mth.square(mc.options.renderDistance().get() * 16);
            ObjectIterator<Int2ObjectMap.Entry<ParticleEmitter>> emitterIter = emitters.int2ObjectEntrySet().fastIterator();
            while (emitterIter.hasNext()) {
                ParticleEmitter emitter = emitterIter.next().getValue();
                try {
                    // Emitters whose level is in a different dimension from the player's level are
                    // removed as well as those flagged removed.
                    if (emitter.isRemoved() || emitter.level.dimension() != player.clientLevel.dimension()) {
                        emitter.onRemove();
                        removeEmitterNoUpdate(emitter);
                        emitterIter.remove();
                        continue;
                    }
                    // Only X and Z count; an emitter outside the horizontal range is kept but not
                    // ticked.
                    if (Mth.lengthSquared(emitter.getPosition().x - player.getX(), emitter.getPosition().z - player.getZ()) < sqrDist) {
                        emitter.tick();
                    }
                } catch (Throwable e) {
                    ParticleStorm.LOGGER.warn("Error ticking emitter: {}", e.getMessage());
                    e.printStackTrace();
                    // The failed emitter's id is released and its per-emitter queue dropped, but
                    // its particles stay in the render-type queues until they discard themselves.
                    if (emitter != null) removeEmitterNoUpdate(emitter);
                    emitterIter.remove(); // To prevent further damage
                }
            }
        }
        if (!particlesToAdd.isEmpty()) {
            for (IMolangParticleInstance particle : particlesToAdd) {
                particlesForEmitter.computeIfAbsent(particle.getEmitter().id, (v) -> new ArrayDeque<>()).add(particle);
                groupedParticles.computeIfAbsent(particle.self().getRenderType(), (v) -> new ArrayDeque<>()).add(particle);
            }
            particlesToAdd.clear();
        }
        if (!groupedParticles.isEmpty()) {
            ObjectIterator<Reference2ObjectMap.Entry<ParticleRenderType, Queue<IMolangParticleInstance>>> groupIter = groupedParticles.reference2ObjectEntrySet().fastIterator();
            while (groupIter.hasNext()) {
                // Each particle is ticked and then dropped if it is discarded after that tick; a
                // particle whose tick throws is discarded and dropped at once.
                groupIter.next().getValue().removeIf(particle -> {
                    try {
                        particle.self().tick();
                        return particle.isDiscarded();
                    } catch (Throwable e) {
                        ParticleStorm.LOGGER.warn("Error ticking particle: {}", e.getMessage());
                        e.printStackTrace();
                        particle.discard(); // To prevent further damage
                        return true;
                    }
                });
            }
        }
        if (!particlesForEmitter.isEmpty()) {
            ObjectIterator<Int2ObjectMap.Entry<Queue<IMolangParticleInstance>>> particleIter = this.particlesForEmitter.int2ObjectEntrySet().fastIterator();
            while (particleIter.hasNext()) {
                Queue<IMolangParticleInstance> queue = particleIter.next().getValue();
                queue.removeIf(IMolangParticleInstance::isDiscarded);
            }
        }
    }

    @ApiStatus.Internal
    public void _addParticle(IMolangParticleInstance particle) {
        Optional<ParticleGroup> group = particle.self().getParticleGroup();
        if (group.isPresent()) {
            ParticleEmitter emitter = particle.getEmitter();
            Queue<IMolangParticleInstance> queue = this.particlesForEmitter.get(emitter.id);
            if (queue == null || queue.size() < group.get().getLimit()) {
                particlesToAdd.add(particle);
            }
        } else {
            particlesToAdd.add(particle);
        }
    }

    @ApiStatus.Internal
    public void _addEmitter(ParticleEmitter emitter) {
        emitter.id = allocator.allocate();
        emittersToAdd.add(emitter);
    }

    /**
     * Calls onRemove and frees each pending emitter's id; the particle maps are not touched here.
     */
    private void discardPendingEmitters() {
        ParticleEmitter emitter;
        while ((emitter = emittersToAdd.poll()) != null) {
            emitter.onRemove();
            allocator.release(emitter.id);
        }
    }

    /**
     * Builds the emitter from the tag and puts it straight into the live map under the given id,
     * skipping the pending queue. A true result from forceAllocate is logged as a replaced
     * emitter.
     */
    public void loadEmitter(Level level, int id, CompoundTag tag) {
        ParticleEmitter emitter = RegisterCustomEmitterTypeEvent.create(level, tag);
        emitter.id = id;
        this.emitters.put(id, emitter);
        if (allocator.forceAllocate(id)) {
            ParticleStorm.LOGGER.warn("There was an emitter exist before, now replaced");
        }
    }

    @ApiStatus.Internal
    @Nullable
    public ParticleEmitter _removeEmitter(int id) {
        ParticleEmitter emitter = emitters.remove(id);
        if (emitter != null) {
            emitter.onRemove();
            allocator.release(id);
            particlesForEmitter.remove(id);
            return emitter;
        }
        Iterator<ParticleEmitter> iterator = emittersToAdd.iterator();
        while (iterator.hasNext()) {
            ParticleEmitter next = iterator.next();
            if (next.id != id) continue;
            iterator.remove();
            next.onRemove();
            allocator.release(id);
            particlesForEmitter.remove(id);
            return next;
        }
        return null;
    }

    @ApiStatus.Internal
    public void clearScene() {
        discardPendingEmitters();

        if (!emitters.isEmpty()) {
            ObjectIterator<Int2ObjectMap.Entry<ParticleEmitter>> emitterIter = emitters.int2ObjectEntrySet().fastIterator();
            while (emitterIter.hasNext()) {
                ParticleEmitter emitter = emitterIter.next().getValue();
                emitter.onRemove();
                allocator.release(emitter.id);
                emitterIter.remove();
            }
        }

        particlesForEmitter.clear();
        particlesToAdd.clear();
        groupedParticles.clear();
    }

    /**
     * The caller removes the emitter from the live map itself through its iterator, so this helper
     * leaves that map untouched.
     */
    private void removeEmitterNoUpdate(ParticleEmitter emitter) {
        emitter.remove();
        allocator.release(emitter.id);
        particlesForEmitter.remove(emitter.id);
    }

    /**
     * Emitters here get remove() instead of onRemove, and all ids are freed at once by clearing
     * the allocator.
     */
    public void removeAll() {
        discardPendingEmitters();

        if (!emitters.isEmpty()) {
            ObjectIterator<Int2ObjectMap.Entry<ParticleEmitter>> emitterIter = emitters.int2ObjectEntrySet().fastIterator();
            while (emitterIter.hasNext()) {
                emitterIter.next().getValue().remove();
                emitterIter.remove();
            }
        }

        particlesForEmitter.clear();
        particlesToAdd.clear();
        groupedParticles.clear();

        allocator.clear();
    }

    /**
     * Answers from the allocator, so pending emitters and ids taken by loadEmitter count too.
     */
    public boolean contains(int id) {
        return allocator.isAllocated(id);
    }

    @ApiStatus.Internal
    @Nullable
    public ParticleEmitter _getEmitter(int id) {
        ParticleEmitter emitter = emitters.get(id);
        if (emitter != null) return emitter;

        // Linear scan of the pending queue when the id is not yet in the live map.
        for (ParticleEmitter e : emittersToAdd) {
            if (e.id == id) return e;
        }

        return null;
    }

    @ApiStatus.Internal
    @Nullable
    public Queue<IMolangParticleInstance> _getParticlesForEmitter(ParticleEmitter emitter) {
        return particlesForEmitter.get(emitter.id);
    }

    /**
     * Covers live emitters only, not pending ones.
     */
    public ObjectIterator<Int2ObjectMap.Entry<ParticleEmitter>> getEmitters() {
        return emitters.int2ObjectEntrySet().fastIterator();
    }

    @ApiStatus.Internal
    @Nullable
    public ParticleEmitter _peekPendingEmitter() {
        return emittersToAdd.peek();
    }

    /**
     * Counts pending emitters as well as live ones.
     */
    public int totalEmitterCount() {
        return emitters.size() + emittersToAdd.size();
    }

    /**
     * Sums merged per-emitter queues only; particles still waiting in particlesToAdd are not
     * counted.
     */
    public int totalParticleCount() {
        int i = 0;
        for (Queue<IMolangParticleInstance> queue : particlesForEmitter.values()) {
            i += queue.size();
        }
        return i;
    }

    public void renderParticles(LightTexture lightTexture, TextureManager textureManager, Camera camera, float partialTick, Frustum frustum, Predicate<ParticleRenderType> renderTypePredicate) {
        if (groupedParticles.isEmpty()) return;

        // Turns the light layer on only when nothing is bound at shader texture slot 2.
        if (RenderSystem.getShaderTexture(2) == 0) lightTexture.turnOnLightLayer();

        // Face culling is switched off while drawing and switched back on at the end only if it
        // was on before.
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);

        if (cull) RenderSystem.disableCull();

        Tesselator tesselator = Tesselator.getInstance();

        ObjectIterator<Reference2ObjectMap.Entry<ParticleRenderType, Queue<IMolangParticleInstance>>> groupIter = groupedParticles.reference2ObjectEntrySet().fastIterator();
        while (groupIter.hasNext()) {
            Reference2ObjectMap.Entry<ParticleRenderType, Queue<IMolangParticleInstance>> entry = groupIter.next();

            ParticleRenderType particleRenderType = entry.getKey();
            if (particleRenderType == ParticleRenderType.NO_RENDER || !renderTypePredicate.test(particleRenderType)) continue;
            Queue<IMolangParticleInstance> particles = entry.getValue();

            if (particles.isEmpty()) continue;

            BufferBuilder builder = particleRenderType.begin(tesselator, textureManager);

            // Translucent types use the no-discard particle shader unless Iris is loaded; the
            // shader is set before the null-builder check below.
            RenderSystem.setShader(!ParticleStorm.IRIS_LOADED && particleRenderType.isTranslucent() ? PSGameClient::getParticleNoDiscardShader : GameRenderer::getParticleShader);

            if (builder == null) continue;

            // One buffer is built and drawn per render type, in the order orderForRender gives.
            Iterator<IMolangParticleInstance> particleIter = orderForRender(particleRenderType, particles, camera, partialTick);
            while (particleIter.hasNext()) {
                renderInstance(particleIter.next(), builder, camera, frustum, partialTick);
            }

            MeshData result = builder.build();
            // build can give null, for example when every particle of the type was skipped as not
            // visible.
            if (result != null) BufferUploader.drawWithShader(result);
        }

        if (cull) RenderSystem.enableCull();
    }

    /**
     * Override point for draw order; the default keeps queue order, which is the order the
     * particles were merged.
     */
    protected Iterator<IMolangParticleInstance> orderForRender(ParticleRenderType renderType, Queue<IMolangParticleInstance> particles, Camera camera, float partialTick) {
        return particles.iterator();
    }

    private void renderInstance(IMolangParticleInstance particle, BufferBuilder builder, Camera camera, Frustum frustum, float partialTick) {
        // Particles that report themselves not visible to this camera and frustum write no
        // vertices.
        if (!particle.isVisible(camera, frustum, partialTick)) return;
        try {
            particle.self().render(builder, camera, partialTick);
        } catch (Throwable e) {
            // Any render failure becomes a crash report carrying the emitter's particle id rather
            // than being logged and skipped like tick failures.
            CrashReport report = CrashReport.forThrowable(e, "Rendering Molang Particle");
            CrashReportCategory category = report.addCategory("Molang Particle being rendered");
            category.setDetail("Molang Particle Id", () -> particle.getEmitter().particleId.toString());
            throw new ReportedException(report);
        }
    }
}
