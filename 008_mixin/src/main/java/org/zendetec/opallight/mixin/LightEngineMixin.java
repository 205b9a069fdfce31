/*
 * Feeds each position queued for a block light update into the mod's colored light system, just
 * before the light engine processes its queue. A flag set once at construction turns the hook off
 * for every engine except a block light engine whose chunk getter is a ClientChunkCache. For each
 * queued position, the run-time hook marks cached light mask meshes as changed and schedules
 * propagation when needed.
 */
package org.zendetec.opallight.mixin;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientChunkCache;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.lighting.BlockLightEngine;
import net.minecraft.world.level.lighting.LightEngine;

import org.zendetec.opallight.light.LightColorCache;
import org.zendetec.opallight.light.LightMaskMeshCache;
import org.zendetec.opallight.light.LightPropagator;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LightEngine.class)
public abstract class LightEngineMixin {
    @Final
    @Shadow
    protected LightChunkGetter f_283884_;
    @Final
    @Shadow
    private LongOpenHashSet f_283863_;
    /**
     * True when this engine is not handled, computed once after the constructor so the shadowed
     * final fields are already set.
     */
    @Unique
    private boolean opalLight$isInValid;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void check(CallbackInfo ci) {
        // Only the client-side block light engine is handled
        opalLight$isInValid =
                !(f_283884_ instanceof ClientChunkCache) || !((Object)this instanceof BlockLightEngine);
    }

    @Inject(method = "runLightUpdates", at = @At("HEAD"))
    private void onHead(CallbackInfoReturnable<Integer> cir) {
        // Nothing to do for engines that are not handled or when no positions are queued.
        if (opalLight$isInValid || f_283863_.isEmpty()) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        for (long packed : f_283863_) {
            BlockPos pos = BlockPos.m_122022_(packed);
            boolean affected = LightPropagator.isNearAffectedSection(LightColorCache.sectionKey(pos));
            // This runs for every queued position, before the skip test, so source tracking stays
            // current even outside affected sections.
            boolean sourceChanged = LightPropagator.updateSource(level, pos, level.m_8055_(pos));
            if (!affected && !sourceChanged) continue;
            // Mesh invalidation needs both nearness to an affected section and a colored light
            // nearby.
            if (affected && LightColorCache.INSTANCE.hasColorNear(pos)) {
                LightMaskMeshCache.markLightingChanged(packed);
            }
            // A changed source schedules propagation around itself even when no affected section
            // is near.
            if (sourceChanged) {
                LightPropagator.scheduleAround(pos);
            }
        }
    }
}
