// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceProvider: finds one resource file by id.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    /** The file assets/<namespace>/<path>, if a pack has it. */
    Optional<Resource> getResource(ResourceLocation location);
}
