// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegistryBuilder: creates a mod's own plain Registry.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class RegistryBuilder<T> {
    public RegistryBuilder(ResourceKey<? extends Registry<T>> registryKey) {
    }

    public Registry<T> create() {
        // The key is dropped, so the registry made here does not carry it, unlike NeoForge's.
        return new Registry<>();
    }
}
