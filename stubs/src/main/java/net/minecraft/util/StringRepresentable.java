// Stand-in for Minecraft's net.minecraft.util.StringRepresentable: a value with a serialized name, and the enum codec by that name.
package net.minecraft.util;

import java.util.Arrays;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public interface StringRepresentable {
    /** getSerializedName; a value overrides this or getSerializedName. */
    default String m_7912_() {
        return getSerializedName();
    }

    /**
     * This is abstract in Minecraft. Here a value that overrides neither method recurses until the
     * stack overflows.
     */
    default String getSerializedName() {
        return m_7912_();
    }

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        return m_216439_(values);
    }

    /** fromEnum: reads and writes the constants by their serialized names. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> m_216439_(Supplier<E[]> values) {
        E[] all = values.get();
        return Codec.STRING.comapFlatMap(name -> Arrays.stream(all).filter(e -> e.m_7912_().equals(name)).findFirst()
                .map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown element name: " + name)), E::m_7912_);
    }
}
