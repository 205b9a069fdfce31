/*
 * Decodes the tint under `color` into one of two shapes: a fixed ColorField or a Color gradient,
 * with the unused shape stored as its EMPTY constant. Decoding tries a ColorField (a list or a hex
 * string) first and falls back to a gradient object. Encoding picks the side by checking whether
 * colorField is the EMPTY instance. Gradient keys are numbers held as text and parsed once to find
 * the range. A list-form gradient gets generated, evenly spaced keys.
 */
package org.zendetec.particlestorm.data.component;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/**
 * The particle's colour: a direct {@link ColorField}, or a {@link Color} gradient over an
 * interpolant. The unused one is its `EMPTY` instance. JSON: `{"color": [r, g, b, a] | "#AARRGGBB" |
 * {"gradient": ..., "interpolant": ...}}`.
 */
public record ParticleAppearanceTinting(Color color, ColorField colorField) implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_appearance_tinting");
    /**
     * The check uses identity, so only the EMPTY instance itself counts as no field. A tinting
     * whose colorField is any other object encodes that field and drops the gradient.
     */
    public static final Codec<ParticleAppearanceTinting> CODEC = Codec.either(ColorField.CODEC, Color.CODEC).fieldOf("color").xmap(
            e -> e.map(field -> new ParticleAppearanceTinting(Color.EMPTY, field), color -> new ParticleAppearanceTinting(color, ColorField.EMPTY)),
            tinting -> tinting.colorField != ColorField.EMPTY ? Either.left(tinting.colorField) : Either.right(tinting.color)).codec();

    @Override
    public int order() {
        // 220 falls between billboard at 210 and lighting at 230.
        return 220;
    }

    /** A gradient and the expression that picks a point on it. */
    public record Color(Gradient gradient, FloatMolangExp interpolant) {
        /**
         * A gradient with no stops has range 0.
         */
        public static final Color EMPTY = new Color(new Gradient(Map.of()), FloatMolangExp.ZERO);
        public static final Codec<Color> CODEC = RecordCodecBuilder.create(i -> i.group(
                Gradient.CODEC.fieldOf("gradient").forGetter(Color::gradient),
                FloatMolangExp.CODEC.fieldOf("interpolant").forGetter(Color::interpolant)
        ).apply(i, Color::new));

        /**
         * Colour stops keyed by interpolant value (`Float.toString` text); `range` is the largest key.
         * JSON: that map, or a list of colours spread evenly over 0..1.
         */
        public static class Gradient {
            /**
             * Encoding always writes the map form. A list-form gradient therefore comes back as an
             * object keyed 0.0, 0.5, 1.0 and so on.
             */
            public static final Codec<Gradient> CODEC = Codec.either(Codec.unboundedMap(Codec.STRING, ColorField.CODEC), ColorField.CODEC.listOf()).xmap(
                    e -> e.map(Gradient::new, Gradient::evenly), gradient -> Either.left(gradient.map));

            public final float range;
            public final Map<String, ColorField> map;

            public Gradient(Map<String, ColorField> map) {
                this.map = map;
                // Every key must parse as a float, otherwise Float.parseFloat throws
                // NumberFormatException. An empty map gives 0. For example, keys 0.0 and 2.5 give
                // a range of 2.5.
                this.range = (float) map.keySet().stream().mapToDouble(Float::parseFloat).max().orElse(0);
            }

            private static Gradient evenly(List<ColorField> colors) {
                Map<String, ColorField> map = new LinkedHashMap<>();
                for (int i = 0; i < colors.size(); i++) {
                    // A single colour goes to 0 so there is no division by zero. Otherwise colour
                    // i of n goes to i/(n-1): three colours get keys 0.0, 0.5 and 1.0. The
                    // LinkedHashMap keeps the list order.
                    map.put(Float.toString(colors.size() == 1 ? 0 : (float) i / (colors.size() - 1)), colors.get(i));
                }
                return new Gradient(map);
            }
        }
    }

    /** Red, green, blue and alpha, each 0..1. JSON: `[r, g, b]`, `[r, g, b, a]` or `"#RRGGBB"` / `"#AARRGGBB"`. */
    public record ColorField(FloatMolangExp red, FloatMolangExp green, FloatMolangExp blue, FloatMolangExp alpha) {
        public static final ColorField EMPTY = new ColorField(FloatMolangExp.ZERO, FloatMolangExp.ZERO, FloatMolangExp.ZERO, FloatMolangExp.ZERO);
        /**
         * Lists go through ofList and strings through ofHex. Encoding always writes a four-element
         * list, so a hex colour comes back as four constant expressions.
         */
        public static final Codec<ColorField> CODEC = Codec.either(FloatMolangExp.CODEC.listOf(), Codec.STRING).comapFlatMap(
                e -> e.map(ColorField::ofList, ColorField::ofHex), field -> Either.left(List.of(field.red, field.green, field.blue, field.alpha)));

        private static DataResult<ColorField> ofList(List<FloatMolangExp> list) {
            // Three values mean opaque, because alpha then defaults to ONE.
            if (list.size() != 3 && list.size() != 4) {
                return DataResult.error(() -> "Expected 3 or 4 colour values, got " + list.size());
            }
            return DataResult.success(new ColorField(list.get(0), list.get(1), list.get(2), list.size() == 4 ? list.get(3) : FloatMolangExp.ONE));
        }

        private static DataResult<ColorField> ofHex(String hex) {
            // The leading # is optional.
            String digits = hex.startsWith("#") ? hex.substring(1) : hex;
            if (digits.length() != 6 && digits.length() != 8) {
                return DataResult.error(() -> "Not a colour: " + hex);
            }
            // Six digits get an FF prefix for full alpha, so #RRGGBB and #FFRRGGBB decode alike. A
            // long holds all 32 bits without sign trouble. Non-hex characters make parseLong throw
            // NumberFormatException.
            long argb = Long.parseLong(digits.length() == 6 ? "FF" + digits : digits, 16);
            // Alpha is the top byte (shift 24), then red at 16, green at 8 and blue at 0,
            // following the AARRGGBB layout.
            return DataResult.success(new ColorField(channel(argb, 16), channel(argb, 8), channel(argb, 0), channel(argb, 24)));
        }

        private static FloatMolangExp channel(long argb, int shift) {
            // Masks one byte and scales it to 0..1. For example, 0x80 gives 128/255, about 0.502.
            return FloatMolangExp.ofConstant((argb >> shift & 0xFF) / 255F);
        }
    }
}
