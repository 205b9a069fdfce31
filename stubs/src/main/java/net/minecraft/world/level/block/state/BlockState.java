// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: plain, a block and an immutable map of its property values.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    /** {"Name": block id, "Properties": {name: value}}; properties left out keep the block's default. */
    public static final Codec<BlockState> CODEC = BuiltInRegistries.BLOCK.byNameCodec().dispatch("Name", BlockState::getBlock,
            block -> Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("Properties", Map.of())
                    .flatXmap(names -> withNames(block.defaultBlockState(), names), state -> DataResult.success(state.names())));
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(values);
    }

    public Block getBlock() {
        return owner;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        // Each call makes a new instance, so two equal states need not be the same object; the
        // game hands out one shared instance per combination of values.
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(owner, changed);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static DataResult<BlockState> withNames(BlockState state, Map<String, String> names) {
        for (Map.Entry<String, String> entry : names.entrySet()) {
            Property property = state.owner.getStateDefinition().getProperty(entry.getKey());
            Optional<Comparable> value = property == null ? Optional.empty() : property.getValue(entry.getValue());
            if (value.isEmpty()) {
                Block owner = state.owner;
                return DataResult.error(() -> "Unknown property or value " + entry.getKey() + "=" + entry.getValue() + " in " + owner);
            }
            state = state.setValue(property, value.get());
        }
        return DataResult.success(state);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<String, String> names() {
        Map<String, String> names = new LinkedHashMap<>();
        values.forEach((property, value) -> names.put(property.getName(), ((Property) property).getName((Comparable) value)));
        return names;
    }

    public boolean isAir() {
        return owner.properties.isAir;
    }

    /** isAir */
    public boolean m_60795_() {
        return isAir();
    }

    /** getSeed: a value fixed by the position, as Mth.getSeed */
    public long m_60726_(BlockPos pos) {
        long seed = (long) (pos.getX() * 3129871) ^ (long) pos.getZ() * 116129781L ^ (long) pos.getY();
        seed = seed * seed * 42317861L + seed * 11L;
        return seed >> 16;
    }

    public boolean canBeReplaced() {
        return owner.properties.replaceable;
    }

    public boolean blocksMotion() {
        return owner.properties.hasCollision;
    }

    /** Plain: every face of a block with collision that occludes is sturdy. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) {
        // Ignores the direction and any shape from m_5940_; the game tests the face against the
        // block's shape, so a slab or stair can differ.
        return owner.properties.hasCollision && owner.properties.canOcclude;
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    /** getBlock */
    public Block m_60734_() {
        return owner;
    }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        return getValue(property);
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        return setValue(property, value);
    }

    /** cycle: the next of the property's values, after the last the first */
    public <T extends Comparable<T>> BlockState m_61122_(Property<T> property) {
        List<T> possible = List.copyOf(property.getPossibleValues());
        return setValue(property, possible.get((possible.indexOf(getValue(property)) + 1) % possible.size()));
    }

    /** isFaceSturdy */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction direction) {
        return isFaceSturdy(level, pos, direction);
    }

    /** getLightEmission */
    public int m_60791_() {
        return owner.properties.lightEmission.applyAsInt(this);
    }

    public boolean isSignalSource() {
        return owner.m_7899_(this);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.m_6807_(this, level, pos, oldState, movedByPiston);
    }

    public void neighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        owner.m_6861_(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    @Override
    public boolean equals(Object o) {
        // Compares by value, which the game gets from identity because each of its states is a
        // single shared instance.
        return o instanceof BlockState other && owner == other.owner && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return 31 * owner.hashCode() + values.hashCode();
    }

    @Override
    public String toString() {
        return owner + (values.isEmpty() ? "" : names().entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]")));
    }
}
