// Stand-in for portlib's PortStreamCodec: writes a value to and reads it from a network buffer.
package org.zendetec.portlib.network.codec;

public interface PortStreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);
}
