/*
 * Lists the four curve interpolation kinds, each written as its lowercase name such as
 * catmull_rom. Locale.ROOT keeps that lowercasing the same under every default locale.
 */
package org.zendetec.particlestorm.data.curve;

import java.util.Locale;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/** How a curve passes through its nodes. */
public enum CurveType implements StringRepresentable {
    LINEAR, BEZIER, BEZIER_CHAIN, CATMULL_ROM;

    public static final Codec<CurveType> CODEC = StringRepresentable.m_216439_(CurveType::values);

    @Override
    public String m_7912_() {
        return name().toLowerCase(Locale.ROOT);
    }
}
