/*
 * Stores a plane's four coefficients as floats taken from a JSON number list. comapFlatMap turns a
 * list of any other length into a decode error naming the count. Encoding writes A, B, C, D back
 * in that order.
 */
package org.zendetec.particlestorm.data.component;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;

/** The particle dies when it crosses the plane Ax + By + Cz + D = 0 (emitter-local). JSON `[A, B, C, D]`. */
public class ParticleLifetimeKillPlane implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_lifetime_kill_plane");
    public static final Codec<ParticleLifetimeKillPlane> CODEC = Codec.FLOAT.listOf().comapFlatMap(
            list -> list.size() == 4 ? DataResult.success(new ParticleLifetimeKillPlane(list.get(0), list.get(1), list.get(2), list.get(3)))
                    : DataResult.error(() -> "Expected 4 values, got " + list.size()),
            plane -> List.of(plane.A, plane.B, plane.C, plane.D));

    public final float A;
    public final float B;
    public final float C;
    public final float D;

    /**
     * For example, [0, 1, 0, -64] gives y - 64 = 0, the plane y = 64.
     */
    public ParticleLifetimeKillPlane(float a, float b, float c, float d) {
        this.A = a;
        this.B = b;
        this.C = c;
        this.D = d;
    }

    @Override
    public int order() {
        // 170 comes after the lifetime expression at 160 and before the block checks at 180.
        return 170;
    }
}
