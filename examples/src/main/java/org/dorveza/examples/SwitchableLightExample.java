/*
 * Runs each chosen oak light through a fixed script at its own spot in a ServerLevel. The level's
 * sound hook stores the played sound in the static played field, and its particle hook prints each
 * particle. Every step reads the block state back from the level and hands it to print. print
 * reports LIT, POWERED and the stored sound, then resets played, so each line shows only the sound
 * of its own step. Shape types come from the arguments or default to all of them, and each is
 * tried on dry ground and in water.
 */
package org.dorveza.examples;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.dorveza.terra_furniture.TerraFurniture;
import org.dorveza.terra_furniture.common.block.light.BlockShapeType;
import org.dorveza.terra_furniture.common.block.light.SwitchableLightBlock;
import org.dorveza.terra_furniture.common.init.TFBlocks;

/**
 * 006_light: constructs the mod class (which registers the oak lights), places each light (or those named as
 * arguments, e.g. "candle chandelier") on dry ground and into a water source under a ceiling, uses it by hand twice,
 * switches a redstone block beside it on and off, then ticks its animation.
 */
public class SwitchableLightExample {
    /** The sound the last step played, printed with that step. */
    private static String played = "none";

    public static void main(String[] args) {
        // Needed before TFBlocks.OAK_LIGHTS is read below.
        new TerraFurniture();
        ServerLevel level = new ServerLevel(Level.OVERWORLD, 0L) {
            @Override
            public void m_247517_(Player player, BlockPos pos, SoundEvent sound, SoundSource source) {
                // Only stores the sound's m_11660_ text, and print shows it with the next step.
                played = String.valueOf(sound.m_11660_());
            }

            @Override
            public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
                // Locale.ROOT keeps '.' as the decimal mark. The cast holds for options that are
                // themselves particle types, as simple particle types are; other options would
                // throw ClassCastException.
                System.out.printf(Locale.ROOT, "    particle %s at (%s, %s, %s) speed (%s, %s, %s)%n",
                    BuiltInRegistries.PARTICLE_TYPE.getKey((ParticleType<?>) particle), x, y, z, xSpeed, ySpeed, zSpeed);
            }
        };
        // Arguments are upper-cased before valueOf, so "candle" matches CANDLE. An unknown name
        // throws IllegalArgumentException and ends the run.
        List<BlockShapeType> shapeTypes = args.length == 0 ? List.of(BlockShapeType.values())
            : java.util.Arrays.stream(args).map(a -> BlockShapeType.valueOf(a.toUpperCase(Locale.ROOT))).toList();
        int x = 0;
        for (BlockShapeType shapeType : shapeTypes) {
            SwitchableLightBlock light = TFBlocks.OAK_LIGHTS.get(shapeType).get();
            for (boolean inWater : new boolean[] {false, true}) {
                // x grows by 4 before use, so the first spot is at x 4, the next at 8, and so on,
                // which leaves room for the redstone block placed east of each spot.
                BlockPos pos = new BlockPos(x += 4, 64, 0);
                // The ground block, laid for both the dry and the water case.
                level.m_7731_(pos.m_7495_(), Blocks.STONE.m_49966_(), 3);
                if (inWater) {
                    // Stone above and water at the spot itself make up the "water source under a
                    // ceiling" case.
                    level.m_7731_(pos.m_7494_(), Blocks.STONE.m_49966_(), 3);
                    level.m_7731_(pos, Blocks.WATER.m_49966_(), 3);
                }
                String where = inWater ? "into a water source under a ceiling" : "on dry ground";
                // m_5573_ gives null when the light cannot stay at that spot, and the spot is then
                // skipped.
                BlockState placed = light.m_5573_(new BlockPlaceContext(level, pos));
                if (placed == null) {
                    System.out.println(light + " " + where + ": refused, a " + shapeType.name().toLowerCase(Locale.ROOT) + " cannot stay there");
                    continue;
                }
                // The placed state must be written before the hand uses, because they read it back
                // from the level.
                level.m_7731_(pos, placed, 3);
                System.out.println(light + " " + where + ": placed " + level.m_8055_(pos));
                for (int i = 1; i <= 2; i++) {
                    // The state is re-read on each round since the previous call may have changed
                    // it. The player and hit result are passed as null.
                    light.m_6227_(level.m_8055_(pos), level, pos, null, InteractionHand.MAIN_HAND, null);
                    print("used by hand (" + i + ")", level.m_8055_(pos));
                }
                BlockPos beside = pos.m_121945_(Direction.EAST);
                // Setting and then clearing the redstone block on the east neighbour gives the
                // light a chance to react to each change, and the state is read after each one.
                level.m_7731_(beside, Blocks.REDSTONE_BLOCK.m_49966_(), 3);
                print("redstone on", level.m_8055_(pos));
                level.m_7731_(beside, Blocks.AIR.m_49966_(), 3);
                print("redstone off", level.m_8055_(pos));
                System.out.println("  animate tick:");
                // Uses the level's own random, so the particle output follows that source.
                light.m_214162_(level.m_8055_(pos), level, pos, level.random);
            }
        }
    }

    /**
     * Reads LIT and POWERED from the state it is given.
     */
    private static void print(String step, BlockState state) {
        System.out.println("  " + step + ": lit=" + state.m_61143_(SwitchableLightBlock.LIT) + " powered=" + state.m_61143_(SwitchableLightBlock.POWERED) + " sound " + played);
        // Reset so that a later step which plays no sound prints "none".
        played = "none";
    }
}
