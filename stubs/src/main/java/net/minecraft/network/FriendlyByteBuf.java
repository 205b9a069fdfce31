// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: the network buffer, really reading and writing over a Netty ByteBuf; only the members the parts call.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import org.zendetec.portlib.network.PortRegistryFriendlyByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    /** writeVarInt: seven bits a byte, low bits first, the high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    /** writeUtf: the UTF-8 bytes, after their count as a VarInt. */
    public FriendlyByteBuf m_130070_(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (value.length() > 32767) {
            throw new RuntimeException("String too big (was " + value.length() + " characters, max 32767)");
        }
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf */
    public String m_130277_() {
        int length = m_130242_();
        if (length < 0 || length > 32767 * 3 || length > source.readableBytes()) {
            throw new RuntimeException("Bad string length " + length + " with " + source.readableBytes() + " bytes left");
        }
        String value = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > 32767) {
            throw new RuntimeException("String too long (" + value.length() + " characters, max 32767)");
        }
        return value;
    }

    /** Added by portlib: this buffer as the kind its stream codecs take, over the same bytes. */
    public PortRegistryFriendlyByteBuf wrap() {
        return this instanceof PortRegistryFriendlyByteBuf wrapped ? wrapped : new PortRegistryFriendlyByteBuf(source);
    }
}
