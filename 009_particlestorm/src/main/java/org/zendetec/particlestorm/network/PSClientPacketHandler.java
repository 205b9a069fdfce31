package org.zendetec.particlestorm.network;

import net.minecraft.client.Minecraft;

import org.zendetec.particlestorm.editor.EditorScreen;
import org.zendetec.particlestorm.particle.MolangParticleEngine;

/**
 * The client side of the mod's packets. The packets hand over on the network thread, so each
 * handler moves its work to the client thread.
 */
public class PSClientPacketHandler {
    public static void handleOpenEditor() {
        // Opening a screen has to happen on the client thread.
        Minecraft.getInstance().execute(EditorScreen::open);
    }

    public static void handleEmitterRemoval(EmitterRemovalPacketS2C msg) {
        // The id is read when the task runs. Only the world engine is asked, never a screen's own
        // manager.
        Minecraft.getInstance().execute(() -> MolangParticleEngine.INSTANCE._removeEmitter(msg.id()));
    }
}
