// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a player on the server; plain.
package net.minecraft.server.level;

public class ServerPlayer {
}
