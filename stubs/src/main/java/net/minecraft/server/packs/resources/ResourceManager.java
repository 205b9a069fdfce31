// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: finds resource files by id, one or a folder's.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    /** The files under assets/<namespace>/<path>/ (any depth) whose ids pass the filter, by id (namespace:path/...). */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
