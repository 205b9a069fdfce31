// Stand-in for Forge's net.minecraftforge.network.NetworkDirection: which way a message travels.
package net.minecraftforge.network;

/**
 * Only one constant here; Forge also has the server-bound and login directions.
 */
public enum NetworkDirection {
    PLAY_TO_CLIENT
}
