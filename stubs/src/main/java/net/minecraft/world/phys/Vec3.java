// Stand-in for Minecraft's net.minecraft.world.phys.Vec3: an immutable double vector, under the Mojang and SRG field names the parts read.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
    public final double x;
    public final double y;
    public final double z;
    /** x */
    public final double f_82479_;
    /** y */
    public final double f_82480_;
    /** z */
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.x = this.f_82479_ = x;
        this.y = this.f_82480_ = y;
        this.z = this.f_82481_ = z;
    }

    public Vec3 add(double x, double y, double z) {
        return new Vec3(this.x + x, this.y + y, this.z + z);
    }

    /** ZERO */
    public static final Vec3 f_82478_ = ZERO;

    /** subtract */
    public Vec3 m_82546_(Vec3 other) {
        return new Vec3(this.x - other.x, this.y - other.y, this.z - other.z);
    }

    /** add */
    public Vec3 m_82549_(Vec3 other) {
        return new Vec3(this.x + other.x, this.y + other.y, this.z + other.z);
    }

    /** add */
    public Vec3 m_82520_(double x, double y, double z) {
        return add(x, y, z);
    }

    /** scale */
    public Vec3 m_82490_(double factor) {
        return new Vec3(this.x * factor, this.y * factor, this.z * factor);
    }

    /** dot */
    public double m_82526_(Vec3 other) {
        return this.x * other.x + this.y * other.y + this.z * other.z;
    }
}
