/*
 * Defines a light block whose LIT flag is toggled either by a player's click or by a change in the
 * redstone power it receives, with sounds in both cases. It also tracks whether water fills it, so
 * the block can be waterlogged. The shape type chosen at construction decides the block's outline,
 * whether it can stay where placed, and which template its data generator uses. Placement fixes
 * the initial state, and onPlace then runs checkAndFlip, so a light placed beside a powered source
 * may turn off at once.
 */
package org.dorveza.terra_furniture.common.block.light;

import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.data.BlockTagsProvider;

import org.dorveza.terra_furniture.client.generators.DefaultBlockDataGenerator;
import org.dorveza.terra_furniture.common.block.func.BlockSetGetter;
import org.dorveza.terra_furniture.common.block.func.set.TFBlockSetType;
import org.dorveza.terra_furniture.common.block.func.set.TFBlockType;
import org.dorveza.terra_furniture.common.datagen.empowered.AutoGenBlockData;
import org.dorveza.terra_furniture.common.datagen.empowered.BlockDataGenerator;
import org.dorveza.terra_furniture.common.init.TFBlockSetTypes;
import org.jetbrains.annotations.Nullable;
import org.zendetec.portlib.wrapper.sounds.PortSoundEvents;
import org.zendetec.portlib.wrapper.world.level.block.PortCopperBulbBlock;

public class SwitchableLightBlock extends PortCopperBulbBlock implements SimpleWaterloggedBlock, AutoGenBlockData<SwitchableLightBlock>, BlockSetGetter<SwitchableLightBlock> {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    /**
     * A special outline used only for the oak candle, built as the union of three boxes; all other
     * set and shape combinations take their outline from shapeType.
     */
    private static final VoxelShape OAK_CANDLE_SHAPE = Shapes.m_83124_(
        Block.m_49796_(6D, 0D, 6D, 10D, 1D, 10D),
        Block.m_49796_(6.5D, 0.75D, 6.5D, 9.5D, 10D, 9.5D),
        Block.m_49796_(7.5D, 0.075D, 4.5D, 8.5D, 4D, 6.5D));

    private final TFBlockSetType type;
    private final BlockShapeType shapeType;

    public SwitchableLightBlock(TFBlockSetType type, Properties properties, BlockShapeType shapeType) {
        super(properties);
        this.type = type;
        this.shapeType = shapeType;
        // The default state must use only properties that m_7926_ registers. New lights start lit,
        // unpowered and dry.
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, true).m_61124_(POWERED, false).m_61124_(WATERLOGGED, false));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (this.type == TFBlockSetTypes.OAK && this.shapeType == BlockShapeType.CANDLE) {
            return OAK_CANDLE_SHAPE;
        }
        return shapeType.getShape();
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Particles appear only for the oak candle, and only while it is lit and not under water.
        // They are spawned at a fixed offset above the centre of the block, with zero velocity.
        if (this.type == TFBlockSetTypes.OAK && this.shapeType == BlockShapeType.CANDLE && state.m_61143_(LIT) && !state.m_61143_(WATERLOGGED)) {
            level.m_7106_(ParticleTypes.f_175834_, pos.m_123341_() + 0.50375D, pos.m_123342_() + 0.7875D, pos.m_123343_()
                + 0.50375D, 0D, 0D, 0D);
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(WATERLOGGED, POWERED, LIT);
    }

    @SuppressWarnings("deprecation")
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A click flips LIT without looking at POWERED, so manual toggling and redstone toggling
        // work independently of each other.
        BlockState newState =  state.m_61122_(LIT);

        level.m_247517_(null, pos, newState.m_61143_(LIT) ? PortSoundEvents.COPPER_BULB_TURN_ON.get() : PortSoundEvents.COPPER_BULB_TURN_OFF.get(), SoundSource.BLOCKS);
        // Flag 3 sends the change to clients and also updates the neighbouring blocks.
        level.m_7731_(pos, newState, 3);

        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable
    @SuppressWarnings("deprecation")
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState blockState = super.m_5573_(context);
        LevelAccessor levelAccessor = context.m_43725_();
        BlockPos blockPos = context.m_8083_();
        // The placement is refused (null) when the shape type says the position cannot support the
        // block; m_7898_ uses the same check later.
        if (blockState != null && m_7898_(blockState, levelAccessor, blockPos)) {
            // WATERLOGGED is set only when the fluid at the target is water. POWERED starts false
            // so that onPlace can compare it with the real signal.
            return blockState.m_61124_(WATERLOGGED, levelAccessor.m_6425_(blockPos).m_76152_() == Fluids.f_76193_).m_61124_(POWERED, false).m_61124_(LIT, true);
        }
        return null;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // This runs only when a different block is replaced, not on a mere state change of the
        // same block, and only on the server, because checkAndFlip needs a ServerLevel.
        if (oldState.m_60734_() != state.m_60734_() && level instanceof ServerLevel serverLevel) {
            checkAndFlip(state, serverLevel, pos);
        }
    }

    /**
     * Compares the redstone signal now present with the stored POWERED value and flips LIT
     * whenever they differ. Both a rise and a fall in the signal count as a change. For example,
     * starting lit and unpowered, a new signal gives unlit and powered; removing the signal then
     * gives lit and unpowered again.
     */
    public void checkAndFlip(BlockState blockState, ServerLevel level, BlockPos pos) {
        boolean powered = level.m_276867_(pos);
        if (powered != blockState.m_61143_(POWERED)) {
            BlockState newState =  blockState.m_61122_(LIT);

            level.m_247517_(null, pos, newState.m_61143_(LIT) ? PortSoundEvents.COPPER_BULB_TURN_ON.get() : PortSoundEvents.COPPER_BULB_TURN_OFF.get(), SoundSource.BLOCKS);
            // POWERED is written together with the flipped LIT, so the same signal level does not
            // toggle the light a second time.
            level.m_7731_(pos, newState.m_61124_(POWERED, powered), 3);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public FluidState m_5888_(BlockState blockState) {
        // A waterlogged block reports a still water source, so water does not flow out of it.
        return blockState.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(blockState);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return this.shapeType.isSupported(state, level, pos);
    }

    @Override
    public TFBlockSetType getType() {
        return this.type;
    }

    @Override
    public boolean hasParticle(SwitchableLightBlock lightBlock) {
        return false;
    }

    @Nullable
    @Override
    public BlockDataGenerator<? super SwitchableLightBlock> getGenerator() {
        return new DefaultBlockDataGenerator<>() {
            @Override
            public TFBlockType<? extends SwitchableLightBlock> getTemplateType(SwitchableLightBlock lightBlock) {
                // The switch covers the four shape types and maps each one to the block type
                // template of the same name.
                return switch (lightBlock.shapeType) {
                case CANDLE -> TFBlockType.CANDLE;
                case LANTERN -> TFBlockType.LANTERN;
                case LAMP -> TFBlockType.LAMP;
                case CHANDELIER -> TFBlockType.CHANDELIER;
                };
            }

            @Override
            public void addBlockTags(SwitchableLightBlock lightBlock, BlockTagsProvider blockTagsProvider, HashSet<TagKey<Block>> tagKeys) {

            }
        };
    }
}
