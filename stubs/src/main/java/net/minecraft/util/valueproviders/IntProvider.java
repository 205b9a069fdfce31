// Stand-in for Minecraft's net.minecraft.util.valueproviders.IntProvider: a plain int or {"type": ..., fields} of a registered provider type.
package net.minecraft.util.valueproviders;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;

public abstract class IntProvider {
    private static final Codec<Either<Integer, IntProvider>> CONSTANT_OR_DISPATCH_CODEC = Codec.either(Codec.INT,
            BuiltInRegistries.INT_PROVIDER_TYPE.byNameCodec().dispatch(IntProvider::getType, IntProviderType::codec));
    public static final Codec<IntProvider> CODEC = CONSTANT_OR_DISPATCH_CODEC.xmap(either -> either.map(ConstantInt::of, p -> p),
            p -> p.getType() == IntProviderType.CONSTANT ? Either.left(((ConstantInt) p).getValue()) : Either.right(p));

    public static Codec<IntProvider> codec(int min, int max) {
        Function<IntProvider, DataResult<IntProvider>> check = p -> {
            if (p.getMinValue() < min) {
                return DataResult.error(() -> "Value provider too low: " + min + " [" + p.getMinValue() + "-" + p.getMaxValue() + "]");
            }
            return p.getMaxValue() > max
                    ? DataResult.error(() -> "Value provider too high: " + max + " [" + p.getMinValue() + "-" + p.getMaxValue() + "]")
                    : DataResult.success(p);
        };
        return CODEC.flatXmap(check, check);
    }

    public abstract int sample(RandomSource random);

    public abstract int getMinValue();

    public abstract int getMaxValue();

    public abstract IntProviderType<?> getType();
}
