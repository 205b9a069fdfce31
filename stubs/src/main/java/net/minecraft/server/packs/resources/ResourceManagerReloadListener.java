// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManagerReloadListener: runs on each resource load.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
    /** onResourceManagerReload */
    void m_6213_(ResourceManager resourceManager);
}
