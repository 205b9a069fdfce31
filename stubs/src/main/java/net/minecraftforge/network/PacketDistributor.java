// Stand-in for Forge's net.minecraftforge.network.PacketDistributor: picks the receivers of a message; PLAYER sends to one player's client.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(direction, input.get());
    }

    /** The receivers of one message and the direction it travels. */
    public record PacketTarget(NetworkDirection direction, Object receiver) {
    }
}
