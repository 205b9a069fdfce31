package org.zendetec.particlestorm.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.zendetec.particlestorm.ParticleStorm;

/**
 * Tells a client to remove one of its emitters.
 *
 * @param id id of the emitter
 */
public record EmitterRemovalPacketS2C(int id) {
    /**
     * The write here and the read in decode must use matching formats, or the id is misread.
     */
    public static void encode(EmitterRemovalPacketS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.id);
    }

    public static EmitterRemovalPacketS2C decode(FriendlyByteBuf buf) {
        return new EmitterRemovalPacketS2C(buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The double lambda defers loading the client-only handler class, so a dedicated server
        // never resolves it.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PSClientPacketHandler.handleEmitterRemoval(this));
    }

    /**
     * Notifies a player's client that the emitter {@code id} is gone.
     *
     * @param player receiving player
     * @param id id of the removed emitter
     */
    public static void sendToClient(ServerPlayer player, int id) {
        // Sent only to this player's connection; other clients keep their copy of the emitter.
        ParticleStorm.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new EmitterRemovalPacketS2C(id));
    }
}
