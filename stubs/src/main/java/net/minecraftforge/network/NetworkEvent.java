// Stand-in for Forge's net.minecraftforge.network.NetworkEvent: the context a received message is handled in.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
        /**
         * The direction is dropped; Forge's Context also gives the sender, enqueueWork and
         * setPacketHandled.
         */
        public Context(NetworkDirection direction) {
        }
    }
}
