// Stand-in for portlib's PortRegistryFriendlyByteBuf: the FriendlyByteBuf that stream codecs read and write.
package org.zendetec.portlib.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;

public class PortRegistryFriendlyByteBuf extends FriendlyByteBuf {
    public PortRegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
