/*
 * Carries no data: the single enum constant is the whole message, sent to one player's client and
 * turned there into a call that opens the editor.
 */
package org.zendetec.particlestorm.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.zendetec.particlestorm.ParticleStorm;

public enum OpenEditorPacketS2C {
    INSTANCE;

    /**
     * Nothing is written, and decode returns the constant without reading.
     */
    public static void encode(OpenEditorPacketS2C msg, FriendlyByteBuf buf) {
    }

    public static OpenEditorPacketS2C decode(FriendlyByteBuf buf) {
        return INSTANCE;
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The handler runs only on the client distribution.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PSClientPacketHandler.handleOpenEditor());
    }

    public static void sendToClient(ServerPlayer player) {
        ParticleStorm.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), INSTANCE);
    }
}
