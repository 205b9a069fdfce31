/*
 * Converts a map of language codes to plain strings into LocalizedText: each string passes through
 * Component.m_237113_, and a LinkedHashMap keeps the caller's iteration order.
 */
package com.welnofen.datatip.datagen;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

final class OptionText {
    private OptionText() {}

    static com.welnofen.datatip.api.text.LocalizedText languages(Map<String, String> values) {
        Map<String, Component> components = new LinkedHashMap<>();
        values.forEach((language, text) -> components.put(language, Component.m_237113_(text)));
        return com.welnofen.datatip.api.text.LocalizedText.languages(components);
    }
}
