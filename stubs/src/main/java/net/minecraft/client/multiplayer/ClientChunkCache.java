// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientChunkCache: plain, the client's chunk source (a type only).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.chunk.LightChunkGetter;

public class ClientChunkCache implements LightChunkGetter {
}
