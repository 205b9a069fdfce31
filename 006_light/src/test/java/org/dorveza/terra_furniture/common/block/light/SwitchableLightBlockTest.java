/*
 * Exercises the registered oak SwitchableLightBlocks in a ServerLevel whose sound and particle
 * hooks are overridden to record what the block plays and spawns. The tests cover the hand toggle,
 * redstone edges, waterlogging and support at placement, which shape each block reports, and when
 * the candle flame appears. The mod is constructed once for the class. JUnit makes a new instance
 * per test, so each test gets a fresh level and empty recording lists.
 */
package org.dorveza.terra_furniture.common.block.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

import org.dorveza.terra_furniture.TerraFurniture;
import org.dorveza.terra_furniture.common.block.func.set.TFBlockSetType;
import org.dorveza.terra_furniture.common.init.TFBlocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zendetec.portlib.wrapper.sounds.PortSoundEvents;

class SwitchableLightBlockTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private final List<String> heard = new ArrayList<>();
    private final List<String> particles = new ArrayList<>();
    /**
     * The overrides record instead of emitting. heard keeps a string taken from each sound, and
     * the tests compare it with copper bulb sound names. particles keeps one string of type,
     * position and speed per call.
     */
    private final ServerLevel level = new ServerLevel(Level.OVERWORLD, 0L) {
        @Override
        public void m_247517_(Player player, BlockPos pos, SoundEvent sound, SoundSource source) {
            heard.add(sound.m_11660_().m_135815_());
        }

        @Override
        public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            particles.add(particle + " " + x + " " + y + " " + z + " " + xSpeed + " " + ySpeed + " " + zSpeed);
        }
    };

    @BeforeAll
    static void register() {
        // Constructing the mod attaches TFBlocks.BLOCKS to a bus, which makes the OAK_LIGHTS
        // handles resolvable.
        new TerraFurniture();
    }

    private static SwitchableLightBlock oak(BlockShapeType shapeType) {
        return TFBlocks.OAK_LIGHTS.get(shapeType).get();
    }

    /**
     * Puts stone under POS first so floor lights have support, then asks the block for its
     * placement state. A null state means the block refused, and nothing is set.
     */
    private BlockState place(Block block) {
        level.m_7731_(POS.m_7495_(), Blocks.STONE.m_49966_(), 3);
        BlockState state = block.m_5573_(new BlockPlaceContext(level, POS));
        if (state != null) {
            level.m_7731_(POS, state, 3);
        }
        return state;
    }

    private BlockState placed() {
        return level.m_8055_(POS);
    }

    @Test
    void handToggleFlipsLitAndKeepsPowered() {
        SwitchableLightBlock lamp = oak(BlockShapeType.LAMP);
        place(lamp);
        // The placed lamp starts lit. Powering it afterwards is a rising edge that turns it off
        // and plays turn_off.
        level.m_7731_(POS.m_121945_(Direction.NORTH), Blocks.REDSTONE_BLOCK.m_49966_(), 3);
        assertFalse(placed().m_61143_(SwitchableLightBlock.LIT));
        // The toggle returns CONSUME, turns LIT back on and leaves POWERED set, because POWERED
        // follows only the signal. The test passes null for the player and the last argument.
        assertEquals(InteractionResult.CONSUME, lamp.m_6227_(placed(), level, POS, null, InteractionHand.MAIN_HAND, null));
        assertTrue(placed().m_61143_(SwitchableLightBlock.LIT));
        assertTrue(placed().m_61143_(SwitchableLightBlock.POWERED));
        assertEquals(List.of("block.copper_bulb.turn_off", "block.copper_bulb.turn_on"), heard);
    }

    @Test
    void redstoneFlipsLitOnBothEdgesOnly() {
        // The candle is placed lit, so the first source turns it off.
        place(oak(BlockShapeType.CANDLE));
        level.m_7731_(POS.m_121945_(Direction.NORTH), Blocks.REDSTONE_BLOCK.m_49966_(), 3);
        assertFalse(placed().m_61143_(SwitchableLightBlock.LIT));
        assertTrue(placed().m_61143_(SwitchableLightBlock.POWERED));
        // A second source while powered is no edge.
        level.m_7731_(POS.m_121945_(Direction.SOUTH), Blocks.REDSTONE_BLOCK.m_49966_(), 3);
        assertFalse(placed().m_61143_(SwitchableLightBlock.LIT));
        // Removing both sources is the falling edge. It flips LIT back on, and only two sounds are
        // heard in total.
        level.m_7731_(POS.m_121945_(Direction.NORTH), Blocks.AIR.m_49966_(), 3);
        level.m_7731_(POS.m_121945_(Direction.SOUTH), Blocks.AIR.m_49966_(), 3);
        assertTrue(placed().m_61143_(SwitchableLightBlock.LIT));
        assertFalse(placed().m_61143_(SwitchableLightBlock.POWERED));
        assertEquals(List.of("block.copper_bulb.turn_off", "block.copper_bulb.turn_on"), heard);
    }

    @Test
    void placementWaterlogsOnlyInASourceAndNeedsSupport() {
        // With water already at POS, the lantern places waterlogged and still lit, and the fluid
        // at POS stays Fluids.f_76193_.
        level.m_7731_(POS, Blocks.WATER.m_49966_(), 3);
        BlockState inSource = place(oak(BlockShapeType.LANTERN));
        assertTrue(inSource.m_61143_(SwitchableLightBlock.WATERLOGGED));
        assertTrue(inSource.m_61143_(SwitchableLightBlock.LIT));
        assertSame(Fluids.f_76193_, level.m_6425_(POS).m_76152_());

        // A LiquidBlock of FLOWING_WATER at POS does not waterlog the lantern.
        level.m_7731_(POS, new LiquidBlock(Fluids.FLOWING_WATER, BlockBehaviour.Properties.of().noCollission()).m_49966_(), 3);
        assertFalse(place(oak(BlockShapeType.LANTERN)).m_61143_(SwitchableLightBlock.WATERLOGGED));

        // A chandelier hangs from a ceiling, so a floor alone refuses it.
        assertNull(place(oak(BlockShapeType.CHANDELIER)));
        // Stone at the m_7494_ neighbour gives the chandelier the support it needs.
        level.m_7731_(POS.m_7494_(), Blocks.STONE.m_49966_(), 3);
        assertTrue(place(oak(BlockShapeType.CHANDELIER)) != null);
    }

    @Test
    void onlyTheOakCandleHasItsOwnShape() {
        // A candle of another set, built directly instead of through the registry.
        SwitchableLightBlock birchCandle = new SwitchableLightBlock(new TFBlockSetType("birch"), BlockBehaviour.Properties.of(), BlockShapeType.CANDLE);
        SwitchableLightBlock oakCandle = oak(BlockShapeType.CANDLE);
        // The oak candle reports a shape other than CANDLE's instance, while the birch candle and
        // the oak lantern return the enum's exact instances. The different shape is therefore
        // limited to the oak candle.
        assertNotSame(BlockShapeType.CANDLE.getShape(), oakCandle.m_5940_(oakCandle.m_49966_(), level, POS, null));
        assertSame(BlockShapeType.CANDLE.getShape(), birchCandle.m_5940_(birchCandle.m_49966_(), level, POS, null));
        assertSame(BlockShapeType.LANTERN.getShape(), oak(BlockShapeType.LANTERN).m_5940_(oakCandle.m_49966_(), level, POS, null));
    }

    @Test
    void flameOnlyOnTheLitDryOakCandle() {
        SwitchableLightBlock candle = oak(BlockShapeType.CANDLE);
        // The default state counts as lit and dry. One animation tick at POS (0, 64, 0) spawns one
        // particle at (0.50375, 64.7875, 0.50375) with zero speed.
        BlockState lit = candle.m_49966_();
        candle.m_214162_(lit, level, POS, level.random);
        assertEquals(List.of(ParticleTypes.f_175834_ + " 0.50375 64.7875 0.50375 0.0 0.0 0.0"), particles);
        // A waterlogged candle, an unlit candle and a lantern each add no particle, so the list
        // stays at one entry.
        candle.m_214162_(lit.m_61124_(SwitchableLightBlock.WATERLOGGED, true), level, POS, level.random);
        candle.m_214162_(lit.m_61124_(SwitchableLightBlock.LIT, false), level, POS, level.random);
        oak(BlockShapeType.LANTERN).m_214162_(oak(BlockShapeType.LANTERN).m_49966_(), level, POS, level.random);
        assertEquals(1, particles.size());
    }
}
