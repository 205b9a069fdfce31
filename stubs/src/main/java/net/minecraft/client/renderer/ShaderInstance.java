// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: a shader program by name; the Forge constructor reads its JSON (no GL compile).
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    /** Forge's: a mod's core shader, assets/<namespace>/shaders/core/<path>.json; fails when the file is missing. */
    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this.name = location.toString();
        ResourceLocation file = new ResourceLocation(location.getNamespace(), "shaders/core/" + location.getPath() + ".json");
        try (Reader reader = provider.getResource(file).orElseThrow(() -> new FileNotFoundException(file.toString())).openAsReader()) {
            // Only checks that the JSON parses; Minecraft also compiles the shader program.
            JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public String getName() {
        return this.name;
    }
}
