// Stand-in for Minecraft's net.minecraft.core.Holder: a reference to a value; only the direct holder.
package net.minecraft.core;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** direct */
    static <T> Holder<T> m_205709_(T value) {
        // Two direct holders of one value are unequal here; Minecraft's Direct record compares
        // values.
        return () -> value;
    }
}
