/*
 * Runs one block light script on two engines. Client is loaded through a MixinClassLoader given
 * opallight's mixin config; inside it, one block light engine reads the client chunk cache and the
 * other a bare getter. Each step sets a block emitting the given light and queues its position on
 * both engines. "pass" runs both and prints the count runLightUpdates returns, with the positions
 * and sections taken from LightPropagator and LightMaskMeshCache.
 */
package org.dorveza.examples;

import java.io.File;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientChunkCache;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.lighting.BlockLightEngine;
import net.minecraft.world.level.lighting.LightEngine;

import org.spongepowered.asm.mixin.transformer.MixinClassLoader;
import org.zendetec.opallight.light.LightMaskMeshCache;
import org.zendetec.opallight.light.LightPropagator;

/**
 * 008_mixin: loads the client with opallight's mixin config applied, as Mixin would, builds a block light engine on
 * the client chunk cache and one on another getter, then follows the steps given as arguments: "x,y,z=light" sets a
 * block emitting that light ("air" removes it) and queues it on both engines, "pass" runs both engines' light pass.
 */
public class LightEngineMixinExample {
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        // Client is looked up by name through the mixin loader and used only as a Consumer, a JDK
        // type both loaders share, so no Client type from this loader is needed.
        ClassLoader client = new MixinClassLoader(LightEngineMixinExample.class.getClassLoader(), "opallight.mixins.json");
        ((Consumer<String[]>) client.loadClass(Client.class.getName()).getDeclaredConstructor().newInstance()).accept(args);
    }

    /** Runs inside the client class loader, where LightEngine carries the mixin. */
    public static class Client implements Consumer<String[]> {
        private final LightEngine clientEngine = new BlockLightEngine(new ClientChunkCache());
        private final LightEngine plainEngine = new BlockLightEngine(new LightChunkGetter() { });

        @Override
        public void accept(String[] args) {
            Minecraft minecraft = new Minecraft(new File("."), 320, 240);
            ClientLevel level = new ClientLevel(Level.OVERWORLD, 0L);
            // A position is queued and passed before any level is set on minecraft, showing the
            // client engine with no level loaded.
            clientEngine.checkBlock(new BlockPos(0, 64, 0));
            pass("no level loaded, client engine", clientEngine);
            minecraft.f_91073_ = level;
            // With no arguments this script runs: light 15 at (8,64,8), light-0 blocks at x 16 and
            // 200, then the first block dimmed to 7 and finally removed.
            for (String step : args.length > 0 ? args : "8,64,8=15 pass 16,64,8=0 200,64,8=0 pass 8,64,8=7 pass 8,64,8=air 16,64,8=0 pass".split(" ")) {
                if (step.equals("pass")) {
                    pass("client engine", clientEngine);
                    pass("plain engine", plainEngine);
                    continue;
                }
                // A step must read "x,y,z=light" with three integers; without '=', indexOf gives
                // -1 and substring throws, and non-numbers throw NumberFormatException.
                int[] xyz = Arrays.stream(step.substring(0, step.indexOf('=')).split(",")).mapToInt(Integer::parseInt).toArray();
                String light = step.substring(step.indexOf('=') + 1);
                BlockPos pos = new BlockPos(xyz[0], xyz[1], xyz[2]);
                BlockState state = light.equals("air") ? Blocks.AIR.m_49966_()
                    : new Block(BlockBehaviour.Properties.m_284310_().m_60953_(s -> Integer.parseInt(light))).m_49966_();
                level.m_7731_(pos, state, 3);
                clientEngine.checkBlock(pos);
                plainEngine.checkBlock(pos);
                System.out.println("set " + step);
            }
        }

        private static void pass(String name, LightEngine engine) {
            int drained = engine.runLightUpdates();
            // Section keys print as their bits 42–63, 0–19 and 20–41, each sign-extended by its
            // shift pair; the key 1L << 42 prints (1, 0, 0) and -1 prints (-1, -1, -1).
            System.out.println("  " + name + ": " + drained + " queued; rescheduled " + Arrays.stream(LightPropagator.takeScheduled())
                .mapToObj(p -> BlockPos.m_122022_(p).toString()).collect(Collectors.joining(", ", "[", "]"))
                + "; marked sections " + Arrays.stream(LightMaskMeshCache.takeChangedSections())
                .mapToObj(k -> "(" + (k >> 42) + ", " + (k << 44 >> 44) + ", " + (k << 22 >> 42) + ")").collect(Collectors.joining(", ", "[", "]")));
        }
    }
}
