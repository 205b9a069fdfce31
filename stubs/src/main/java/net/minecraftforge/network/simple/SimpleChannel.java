// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: registered messages are really encoded into a FriendlyByteBuf on send, then decoded and handed to their handler on the receiving side (the same process here).
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
        // The direction argument is not stored, so a message is handled whichever way it travels;
        // Forge checks the direction on receipt.
        messages.add(new Message<>(index, messageType, encoder, decoder, messageConsumer));
    }

    @SuppressWarnings("unchecked")
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        Message<MSG> sent = (Message<MSG>) messages.stream().filter(m -> m.type.isInstance(message)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Message not registered on " + name + ": " + message.getClass().getName()));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(sent.index);
        sent.encoder.accept(message, buf);
        // Decoding and handling run at once on this thread in this process; Forge sends the buffer
        // to the target's connection and handles it later on the receiving side.
        receive(buf, target.direction());
    }

    @SuppressWarnings("unchecked")
    private <MSG> void receive(FriendlyByteBuf buf, NetworkDirection direction) {
        int index = buf.readUnsignedByte();
        Message<MSG> received = (Message<MSG>) messages.stream().filter(m -> m.index == index).findFirst().orElseThrow();
        MSG decoded = received.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction);
        received.consumer.accept(decoded, () -> context);
    }
}
