// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item and a count, under the SRG names the parts call.
package net.minecraft.world.item;

public final class ItemStack {
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** copy */
    public ItemStack m_41777_() {
        return new ItemStack(item, count);
    }

    /** getCount */
    public int m_41613_() {
        return count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
