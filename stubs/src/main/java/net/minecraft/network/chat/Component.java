// Stand-in for Minecraft's net.minecraft.network.chat.Component: plain text, only the members the parts call.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return literal(text);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** translatable: no language is loaded, so the text is the key (the arguments are not shown) */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return literal("");
    }
}
