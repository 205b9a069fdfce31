// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: Forge's view of a game registry.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /**
     * Only register here; Forge's interface also looks values up.
     */
    void register(ResourceLocation key, V value);
}
