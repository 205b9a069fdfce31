// Stand-in for Minecraft's net.minecraft.util.ExtraCodecs: only the codecs the parts use.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Function;

public class ExtraCodecs {
    public static final Codec<Integer> NON_NEGATIVE_INT = intRange(0, "Value must be non-negative: ");

    private static Codec<Integer> intRange(int min, String message) {
        Function<Integer, DataResult<Integer>> check = v -> v >= min ? DataResult.success(v) : DataResult.error(() -> message + v);
        return Codec.INT.flatXmap(check, check);
    }
}
