package com.welnofen.datatip.datagen;

import net.minecraft.resources.ResourceLocation;

/**
 * Parsing helpers for values given to the option builders.
 */
final class DatagenJsonUtils {
    private DatagenJsonUtils() {}

    /** Throws IllegalArgumentException on a malformed id. */
    static ResourceLocation parseResourceLocation(String value) {
        ResourceLocation id = ResourceLocation.m_135820_(value);
        // A null result becomes IllegalArgumentException, the type every option builder throws on
        // bad input.
        if (id == null) throw new IllegalArgumentException("Invalid resource location: " + value);
        return id;
    }
}
