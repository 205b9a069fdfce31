// Stand-in for Minecraft's net.minecraft.util.random.WeightedRandomList: plain, only the members the parts call.
package net.minecraft.util.random;

import java.util.List;

public class WeightedRandomList<E extends WeightedEntry> {
    private final List<E> items;

    protected WeightedRandomList(List<? extends E> items) {
        this.items = List.copyOf(items);
    }

    /** unwrap */
    public List<E> m_146338_() {
        return items;
    }
}
