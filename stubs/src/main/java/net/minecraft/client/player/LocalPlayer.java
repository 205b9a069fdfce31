// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's player, a position in a ClientLevel.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    public final ClientLevel clientLevel;
    /**
     * The position is fixed at construction in this stub, whereas Minecraft's player position
     * changes as it moves.
     */
    private final double x;
    private final double y;
    private final double z;

    public LocalPlayer(ClientLevel clientLevel, double x, double y, double z) {
        this.clientLevel = clientLevel;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }
}
