package com.welnofen.datatip.api.text;

import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * A text given per language code (such as "en_us"), or one component for every language.
 */
public final class LocalizedText implements Component {
    public static final String DEFAULT_LANGUAGE = "en_us";
    private final Component component;
    private final Map<String, Component> languages;

    /**
     * component, when non-null, wins over languages; literal and component pass an empty map, so
     * languages is not null there.
     */
    private LocalizedText(Component component, Map<String, Component> languages) {
        this.component = component;
        this.languages = languages;
    }

    public static LocalizedText literal(String text) {
        return new LocalizedText(Component.literal(text), Map.of());
    }

    public static LocalizedText component(Component component) {
        return new LocalizedText(component, Map.of());
    }

    public static LocalizedText languages(Map<String, Component> languages) {
        return new LocalizedText(null, languages);
    }

    /** The text for a language: its own entry, else the default language's, else the first given. */
    public Component get(String language) {
        // A languages-only text with an empty map has no fallback and returns null.
        if (component != null || languages.isEmpty()) return component;
        Component text = languages.get(language);
        if (text == null) text = languages.get(DEFAULT_LANGUAGE);
        // With only fr_fr given, get("de_de") returns fr_fr's text; with several and no en_us, the
        // first is whatever the map iterates first.
        return text != null ? text : languages.values().iterator().next();
    }

    @Override
    public String getString() {
        Component text = get(DEFAULT_LANGUAGE);
        // Uses the default language and turns a missing text into "".
        return text == null ? "" : text.getString();
    }

    @Override
    public String toString() {
        return component != null ? component.toString() : languages.toString();
    }
}
