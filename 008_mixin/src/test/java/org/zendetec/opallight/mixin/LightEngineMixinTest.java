/*
 * Runs light scenarios on a client whose classes come from a MixinClassLoader set up with
 * opallight.mixins.json. Each pass records what LightPropagator queued for propagation and which
 * sections LightMaskMeshCache marked. Each scenario is a Client subclass that sets blocks through
 * a light engine and calls pass after each step. run loads the scenario by name and calls it, and
 * each test compares the recorded passes with an expected list.
 */
package org.zendetec.opallight.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientChunkCache;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.lighting.BlockLightEngine;
import net.minecraft.world.level.lighting.LightEngine;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.MixinClassLoader;
import org.zendetec.opallight.light.LightMaskMeshCache;
import org.zendetec.opallight.light.LightPropagator;

class LightEngineMixinTest {
    /** Runs the scenario on a fresh client with the mod's mixin config applied, as Mixin would. */
    @SuppressWarnings("unchecked")
    private static List<String> run(Class<? extends Client> scenario) throws Exception {
        // The test's own class loader is the parent of the new loader.
        ClassLoader client = new MixinClassLoader(LightEngineMixinTest.class.getClassLoader(), "opallight.mixins.json");
        // The scenario is loaded by name through the new loader, and the result is cast only to
        // Callable, a JDK type both loaders share.
        return ((Callable<List<String>>) client.loadClass(scenario.getName()).getDeclaredConstructor().newInstance()).call();
    }

    /** Sets blocks through a light engine and records what each light pass scheduled and marked. */
    public abstract static class Client implements Callable<List<String>> {
        final Minecraft minecraft = new Minecraft(new File("."), 320, 240);
        final ClientLevel level = new ClientLevel(Level.OVERWORLD, 0L);
        final List<String> passes = new ArrayList<>();
        /**
         * Not final, so a scenario can swap in other engines.
         */
        LightEngine engine = new BlockLightEngine(new ClientChunkCache());

        Client() {
            // f_91073_ points at the test level here; the Invalid scenario clears it to cover the
            // case with no level.
            minecraft.f_91073_ = level;
        }

        /** Sets a block emitting the light (air if negative) and queues its position. */
        void set(int x, int y, int z, int light) {
            BlockPos pos = new BlockPos(x, y, z);
            // A negative light places air. Otherwise it places the default state of a new block
            // whose light function returns the given value for every state.
            level.m_7731_(pos, light < 0 ? Blocks.AIR.m_49966_() : new Block(BlockBehaviour.Properties.m_284310_().m_60953_(state -> light)).m_49966_(), 3);
            // Queues the position in the engine; nothing is recorded until the next pass.
            engine.checkBlock(pos);
        }

        void pass() {
            // Runs the queued updates, then drains both queues. Both take methods clear what they
            // return, so each entry covers only this pass.
            engine.runLightUpdates();
            passes.add("scheduled " + Arrays.stream(LightPropagator.takeScheduled()).mapToObj(p -> {
                BlockPos pos = BlockPos.m_122022_(p);
                return pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
            }).toList() + " marked " + Arrays.stream(LightMaskMeshCache.takeChangedSections())
                .mapToObj(k -> (k >> 42) + "," + (k << 44 >> 44) + "," + (k << 22 >> 42)).collect(Collectors.toList()));
        }
    }

    public static class Sources extends Client {
        @Override
        public List<String> call() {
            set(8, 64, 8, 15);
            // A new source with light 15 at 8,64,8. Its section is 8>>4, 64>>4, 8>>4 = 0,4,0.
            pass();
            set(8, 64, 8, 15);
            // The same light again: updateSource finds no change, so nothing is scheduled.
            pass();
            set(8, 64, 8, 7);
            // Light goes from 15 to 7, a change, so the position is scheduled again.
            pass();
            set(8, 64, 8, -1);
            // Air removes the source, which is also a change.
            pass();
            return passes;
        }
    }

    @Test
    void newChangedAndRemovedSourcesAreScheduledUnchangedOnesNot() throws Exception {
        // Per pass, the expected list holds the new source, the unchanged one, the changed one and
        // the removed one. Only the new, changed and removed sources are scheduled.
        assertEquals(List.of(
            "scheduled [8,64,8] marked []",
            "scheduled [] marked [0,4,0]",
            "scheduled [8,64,8] marked [0,4,0]",
            "scheduled [8,64,8] marked []"), run(Sources.class));
    }

    public static class Marking extends Client {
        @Override
        public List<String> call() {
            set(8, 64, 8, 15);
            pass();
            // Beside the source (and one section over), and far away.
            set(16, 64, 8, 0);
            set(200, 64, 8, 0);
            // 16,64,8 lies in section 1,4,0, next to the source's section 0,4,0, so it is marked.
            // 200>>4 is 12, which puts 200,64,8 in section 12,4,0, too far from any coloured
            // section.
            pass();
            set(8, 64, 8, -1);
            // Removing the only source brings its section's count to zero, and countSource drops
            // the section from the colour cache.
            pass();
            set(16, 64, 8, 0);
            // The same change beside the old source now marks nothing, because no section nearby
            // holds coloured light.
            pass();
            return passes;
        }
    }

    @Test
    void marksOnlyNearColouredSections() throws Exception {
        assertEquals(List.of(
            "scheduled [8,64,8] marked []",
            "scheduled [] marked [1,4,0]",
            "scheduled [8,64,8] marked []",
            "scheduled [] marked []"), run(Marking.class));
    }

    public static class Invalid extends Client {
        @Override
        public List<String> call() {
            // A block light engine over a bare chunk getter instead of the client chunk cache.
            engine = new BlockLightEngine(new LightChunkGetter() { });
            set(8, 64, 8, 15);
            pass();
            // A plain LightEngine subclass, not a block light engine.
            engine = new LightEngine(new ClientChunkCache()) { };
            set(8, 64, 8, 15);
            pass();
            engine = new BlockLightEngine(new ClientChunkCache());
            // The right engine, but with no level set on the client.
            minecraft.f_91073_ = null;
            set(8, 64, 8, 15);
            pass();
            // The level is restored, so only this last pass schedules anything.
            minecraft.f_91073_ = level;
            set(8, 64, 8, 15);
            pass();
            return passes;
        }
    }

    @Test
    void onlyTheClientBlockLightEngineWithALevelDoesAnything() throws Exception {
        assertEquals(List.of(
            "scheduled [] marked []",
            "scheduled [] marked []",
            "scheduled [] marked []",
            "scheduled [8,64,8] marked []"), run(Invalid.class));
    }
}
