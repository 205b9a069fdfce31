/*
 * Runs one particle from spawn to expiry, reading everything from its effect's particle preset and
 * keeping its own variable table on top of its emitter's. The constructor fixes the particle's
 * random values, lifetime, initial velocity and spin, then fires its creation events. Each tick
 * advances the age, applies curves and per-update expressions, and checks expiry. It then fires
 * timeline events and moves the particle, either parametrically or by integrating its velocity
 * with optional block collision, before the kill-plane and block checks. Rendering draws one
 * billboard quad whose facing, flipbook frame and tint are evaluated from the same variables.
 */
package org.zendetec.particlestorm.particle;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.zendetec.particlestorm.api.IMolangParticleInstance;
import org.zendetec.particlestorm.api.RegisterCustomParticleTypeEvent;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard;
import org.zendetec.particlestorm.data.component.ParticleAppearanceTinting;
import org.zendetec.particlestorm.data.component.ParticleMotionCollision;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp2;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;
import org.zendetec.particlestorm.data.molang.VariableTable;

/**
 * The mod's Molang particle: a particle run by its effect's particle components. Molang times
 * and speeds are in seconds; the particle ticks 20 times a second. Its variables read through to
 * its emitter's.
 */
public class MolangParticleInstance extends Particle implements IMolangParticleInstance {
    /**
     * One tick in seconds turns per-second rates into per-tick steps; a velocity of 4 blocks a
     * second moves the particle 0.2 blocks a tick.
     */
    private static final float TICK = ParticleEmitter.TICK;

    private final ParticleEmitter emitter;
    private final ParticlePreset preset;
    /**
     * Lookups that miss here fall through to the emitter's table, which is given as the parent in
     * the constructor.
     */
    private final VariableTable vars;
    /** Blocks a second. */
    private final Vector3f velocity = new Vector3f();
    /** Degrees a second. */
    private float rotationRate;
    /** Seconds; no limit without a `max_lifetime`. */
    private final float maxLifetime;

    public MolangParticleInstance(ParticleEmitter emitter, Vec3 position, Vec3 direction) {
        // The emitter's level must be a ClientLevel here, or the cast throws.
        super((ClientLevel) emitter.level, position.x, position.y, position.z);
        this.emitter = emitter;
        this.preset = emitter.particlePreset();
        // The emitter's spawnParticle has just drawn the four particle randoms into its own table
        // and draws them again for the next spawn. Copying them here fixes them for this particle.
        this.vars = new VariableTable(emitter.getVars());
        for (int i = 1; i <= 4; i++) {
            vars.set("variable.particle_random_" + i, emitter.getVars().get("variable.particle_random_" + i));
        }
        // The age is set before the lifetime expression runs, so that expression can read it.
        vars.set("variable.particle_age", 0.0F);
        // Without a lifetime component the ZERO expression is used, which the next lines treat as
        // no time limit.
        FloatMolangExp max = preset.lifetimeExpression != null ? preset.lifetimeExpression.maxLifetime() : FloatMolangExp.ZERO;
        vars.set("variable.particle_lifetime", max.calculate(vars));
        // Without `max_lifetime` (the codec's ZERO) only the expiration expression ends the particle.
        this.maxLifetime = !FloatMolangExp.ZERO.equals(max) ? vars.get("variable.particle_lifetime") : Float.MAX_VALUE;
        // The left form is a scalar speed scaling the shape's direction; direction (0, 1, 0) with
        // speed 3 gives a velocity of (0, 3, 0) blocks a second. The right form is a full velocity
        // vector used as is. A zero direction leaves the velocity zero whatever the speed.
        if (preset.initialSpeed != null) {
            preset.initialSpeed.speed().ifLeft(speed -> velocity.set((float) direction.x, (float) direction.y, (float) direction.z).mul(speed.calculate(vars)))
                    .ifRight(speed -> velocity.set(speed.calculate(vars)));
        }
        if (preset.initialSpin != null) {
            // The previous roll is set as well, so the first frame does not interpolate from 0.
            this.roll = this.oRoll = preset.initialSpin.rotation().calculate(vars);
            this.rotationRate = preset.initialSpin.rotationRate().calculate(vars);
        }
        // Creation events get the particle's variables and its spawn point, where any child
        // emitter starts.
        if (preset.lifetimeEvents != null) emitter.fireEvents(preset.lifetimeEvents.creationEvent, vars, position);
    }

    @Override
    public void tick() {
        // The previous position and roll are kept for interpolation in render and
        // getWorldPosition.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        this.oRoll = this.roll;
        // The age before and after the increment bound this tick's timeline window. The first tick
        // covers [0, 0.05), so an event at 0 fires then, and one at exactly 0.05 fires on the next
        // tick.
        float previousAge = this.age * TICK;
        float particleAge = ++this.age * TICK;
        vars.set("variable.particle_age", particleAge);
        // Curves are applied first, so the per-update and expiration expressions see this tick's
        // values.
        preset.applyCurves(vars);
        if (preset.initialization != null) preset.initialization.perUpdateExpression().calculate(vars);
        // Expiry is checked before any movement. With a max lifetime of 1 second, the particle
        // expires on its 20th tick (20 * 0.05 = 1.0). The expiration expression is evaluated only
        // with a lifetime component, and only when the age has not already ended the particle.
        if (particleAge >= maxLifetime || preset.lifetimeExpression != null && preset.lifetimeExpression.expirationExpression().calculate(vars) != 0.0F) {
            expire();
            return;
        }
        // Timeline events fire at the position from before this tick's move.
        if (preset.lifetimeEvents != null) emitter.fireTimeline(preset.lifetimeEvents.timeline, previousAge, particleAge, vars, new Vec3(x, y, z));
        // The parametric branch skips dynamic motion, rotation rate and collision entirely.
        if (preset.motionParametric != null) {
            // Position and direction are set only when given (the codec's ZERO when left out); the direction steers the facing.
            if (!FloatMolangExp3.ZERO.equals(preset.motionParametric.relativePosition())) {
                // The emitter's position is read every tick, and the relative position replaces
                // the particle's position rather than adding to it.
                Vec3 origin = emitter.getPosition();
                Vector3f relative = preset.motionParametric.relativePosition().calculate(vars);
                this.x = origin.x + relative.x;
                this.y = origin.y + relative.y;
                this.z = origin.z + relative.z;
            }
            // The direction becomes the velocity, which feeds xd/yd/zd below and the
            // direction-based billboard facings.
            if (!FloatMolangExp3.ZERO.equals(preset.motionParametric.direction())) velocity.set(preset.motionParametric.direction().calculate(vars));
            // Roll is set outright here; the rotation rate is not applied in this branch.
            this.roll = preset.motionParametric.rotation().calculate(vars);
        } else {
            if (preset.motionDynamic != null) {
                Vector3f acceleration = preset.motionDynamic.linearAcceleration().calculate(vars);
                float drag = preset.motionDynamic.linearDragCoefficient().calculate(vars);
                // Explicit step of v += (a - drag * v) * dt, computed on a copy so velocity is not
                // changed mid-expression. With v = (10, 0, 0), drag 2 and a = (0, -9.8, 0), the
                // step is (-1, -0.49, 0) and v becomes (9, -0.49, 0).
                velocity.add(new Vector3f(velocity).mul(-drag).add(acceleration).mul(TICK));
                float rotationAcceleration = preset.motionDynamic.rotationAcceleration().calculate(vars);
                float rotationDrag = preset.motionDynamic.rotationDragCoefficient().calculate(vars);
                // The same integration for spin; a rate of 90 with no acceleration and drag 1
                // drops to 85.5 degrees a second.
                rotationRate += (rotationAcceleration - rotationDrag * rotationRate) * TICK;
            }
            // Roll stays in degrees and is converted to radians only in render.
            this.roll += rotationRate * TICK;
            ParticleMotionCollision collision = preset.motionCollision;
            // Collision runs only while its enabled expression is non-zero. When moveColliding
            // expires the particle, the rest of the tick is skipped.
            if (collision != null && collision.enabled().calculate(vars) != 0.0F) {
                if (moveColliding(collision)) return;
            } else {
                this.x += velocity.x * TICK;
                this.y += velocity.y * TICK;
                this.z += velocity.z * TICK;
            }
        }
        // The vanilla motion fields hold the per-tick displacement in blocks.
        this.xd = velocity.x * TICK;
        this.yd = velocity.y * TICK;
        this.zd = velocity.z * TICK;
        if (preset.killPlane != null) {
            Vec3 origin = emitter.getPosition();
            var plane = preset.killPlane;
            // Both ends of this tick's move are measured against the plane relative to the
            // emitter's current position. A point exactly on the plane counts on the non-negative
            // side.
            double before = plane.A * (xo - origin.x) + plane.B * (yo - origin.y) + plane.C * (zo - origin.z) + plane.D;
            double after = plane.A * (x - origin.x) + plane.B * (y - origin.y) + plane.C * (z - origin.z) + plane.D;
            // A sign change means the move crossed the plane. With A = 0, B = 1, C = 0, D = 0 and
            // the emitter at y 64, a move from 64.1 to 63.9 gives 0.1 then -0.1, which expires the
            // particle.
            if (before < 0.0 != after < 0.0) {
                expire();
                return;
            }
        }
        if (preset.expireIfInBlocks != null || preset.expireIfNotInBlocks != null) {
            // The block's registry key as text, in namespace:path form, is compared with the
            // listed ids. Either list alone can expire the particle.
            String block = String.valueOf(BuiltInRegistries.BLOCK.getKey(level.getBlockState(blockPos(x, y, z)).getBlock()));
            if (preset.expireIfInBlocks != null && preset.expireIfInBlocks.ids.contains(block)
                    || preset.expireIfNotInBlocks != null && !preset.expireIfNotInBlocks.ids.contains(block)) {
                expire();
            }
        }
    }

    /**
     * Moves axis by axis; an axis whose move would put the particle's edge (its collision radius
     * away) into a solid block stops at the contact point (the block's face, the radius away) and is
     * bounced back by the restitution. True when the contact expired the particle.
     */
    private boolean moveColliding(ParticleMotionCollision collision) {
        // Axes are resolved in x, y, z order on these copies, so each later axis probes from the
        // positions already settled for the earlier ones.
        double[] position = {x, y, z};
        float[] motion = {velocity.x, velocity.y, velocity.z};
        // The speed before any bounce is what the collision events' minimum speeds are compared
        // against.
        float speed = velocity.length();
        boolean hit = false;
        for (int axis = 0; axis < 3; axis++) {
            double next = position[axis] + motion[axis] * TICK;
            double[] edge = position.clone();
            // The probe point is the next centre plus the radius in the direction of travel. A
            // still axis gets no offset, and the check below skips it before any block lookup.
            edge[axis] = next + Math.signum(motion[axis]) * collision.collisionRadius();
            if (motion[axis] != 0.0F && solid(edge)) {
                hit = true;
                // The particle stops with its edge on the block face. Moving +x with radius 0.1, a
                // probe at 5.05 inside the block at x 5 puts the centre at 4.9. Moving -x, a probe
                // at 3.95 in block 3 puts it at 4.1.
                position[axis] = motion[axis] > 0.0F ? Math.floor(edge[axis]) - collision.collisionRadius()
                        : Math.floor(edge[axis]) + 1.0 + collision.collisionRadius();
                // The bounce flips the axis and scales it, so 6 with restitution 0.5 becomes -3.
                motion[axis] = -motion[axis] * collision.coefficientOfRestitution();
            } else {
                position[axis] = next;
            }
        }
        this.x = position[0];
        this.y = position[1];
        this.z = position[2];
        // The velocity is written back even when nothing was hit.
        velocity.set(motion[0], motion[1], motion[2]);
        if (!hit) return false;
        if (collision.expireOnContact()) {
            expire();
            return true;
        }
        // Collision drag takes drag * TICK off the speed once for each tick that hits, and never
        // goes below zero. A speed of 3 with drag 10 becomes 2.5. The length check keeps a zero
        // vector from being normalised.
        float slowed = Math.max(0.0F, velocity.length() - collision.collisionDrag() * TICK);
        if (velocity.lengthSquared() > 0.0F) velocity.normalize(slowed);
        for (ParticleMotionCollision.Event event : collision.events()) {
            // Each event whose minimum speed the pre-bounce speed reaches fires at the settled
            // position. The event's name is wrapped because fireEvents takes a list of names.
            if (speed >= event.minSpeed()) emitter.fireEvents(List.of(event.event()), vars, new Vec3(x, y, z));
        }
        return false;
    }

    private boolean solid(double[] position) {
        BlockState state = level.getBlockState(blockPos(position[0], position[1], position[2]));
        return state.blocksMotion();
    }

    /**
     * Flooring before the cast sends negative coordinates down to the right block; -0.5 maps to
     * -1, where a bare cast gives 0.
     */
    private static BlockPos blockPos(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    private void expire() {
        // Expiration events fire at the current position, before removal.
        if (preset.lifetimeEvents != null) emitter.fireEvents(preset.lifetimeEvents.expirationEvent, vars, new Vec3(x, y, z));
        remove();
    }

    /** Writes one camera-relative quad of the billboard's size, facing and texture part, tinted. */
    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        ParticleAppearanceBillboard billboard = preset.billboard;
        // A particle without a billboard draws nothing.
        if (billboard == null) return;
        // The per-render expression runs each frame, before size, facing, UV and tint read the
        // variables.
        if (preset.initialization != null) preset.initialization.perRenderExpression().calculate(vars);
        Vector2f size = getSize();
        Vector3f center = new Vector3f();
        getWorldPosition(center, partialTick);
        Vec3 cameraPos = camera.getPosition();
        // Vertices are written relative to the camera, so the interpolated centre has the camera
        // position taken off.
        center.sub((float) cameraPos.x, (float) cameraPos.y, (float) cameraPos.z);
        Quaternionf facing = facing(billboard, camera, center);
        float roll = (this.oRoll + (this.roll - this.oRoll) * partialTick) * Mth.DEG_TO_RAD;
        // The roll is applied after the facing, so it spins the quad within its own plane.
        if (roll != 0.0F) facing.rotateZ(roll);

        float[] uv = uv(billboard.uv());
        TextureAtlasSprite sprite = RegisterCustomParticleTypeEvent.sprites().get(preset.texture);
        if (sprite != null) {
            for (int i = 0; i < 4; i++) {
                // Even indices (u0, u1) are mapped linearly between the sprite's m_118409_() and
                // m_118410_(), and odd indices (v0, v1) between m_118411_() and m_118412_().
                // Without a sprite, the texture fractions are used as they are.
                uv[i] = i % 2 == 0 ? sprite.m_118409_() + (sprite.m_118410_() - sprite.m_118409_()) * uv[i]
                        : sprite.m_118411_() + (sprite.m_118412_() - sprite.m_118411_()) * uv[i];
            }
        }
        float[] color = color();
        // Unlit particles always draw at full brightness.
        int light = preset.lighting ? getLightColor(partialTick) : LightTexture.FULL_BRIGHT;
        // Corners span -1 to 1 times the half size, so the quad is twice the billboard size. x =
        // -1 takes u1 and x = 1 takes u0; y = -1 takes v1 and y = 1 takes v0.
        float[][] corners = {{-1, -1, uv[2], uv[3]}, {-1, 1, uv[2], uv[1]}, {1, 1, uv[0], uv[1]}, {1, -1, uv[0], uv[3]}};
        for (float[] corner : corners) {
            Vector3f vertex = facing.transform(new Vector3f(corner[0] * size.x, corner[1] * size.y, 0.0F)).add(center);
            buffer.addVertex(vertex.x, vertex.y, vertex.z).setUv(corner[2], corner[3]).setColor(color[0], color[1], color[2], color[3]).setLight(light);
        }
    }

    /** How the quad turns: toward the camera, along a direction, or fixed to the emitter's axes. */
    private Quaternionf facing(ParticleAppearanceBillboard billboard, Camera camera, Vector3f toParticle) {
        Vector3f direction = facingDirection(billboard.direction());
        return switch (billboard.faceCameraMode()) {
            // A copy of the camera's rotation keeps the quad parallel to the screen.
            case ROTATE_XYZ -> new Quaternionf(camera.rotation());
            // Only the camera's yaw is used, so the quad stays upright.
            case ROTATE_Y -> new Quaternionf().rotationY(-camera.getYRot() * Mth.DEG_TO_RAD);
            // lookAlong builds a view-style rotation for the particle-to-camera direction with
            // world up. Its conjugate is the inverse, which turns the quad itself toward the
            // camera's position rather than its heading.
            case LOOKAT_XYZ -> new Quaternionf().lookAlong(new Vector3f(toParticle).negate(), new Vector3f(0.0F, 1.0F, 0.0F)).conjugate();
            // Only the horizontal offset to the camera counts, so the quad turns about Y toward
            // the camera's position and stays upright.
            case LOOKAT_Y -> new Quaternionf().rotationY((float) Math.atan2(-toParticle.x, -toParticle.z) + (float) Math.PI);
            // rotationTo turns the quad's local axis onto the direction. For the Z cases the
            // quad's plane is perpendicular to the direction; for X and Y the quad lies along it.
            case LOOKAT_DIRECTION, DIRECTION_Z -> new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F, direction.x, direction.y, direction.z);
            case DIRECTION_X -> new Quaternionf().rotationTo(1.0F, 0.0F, 0.0F, direction.x, direction.y, direction.z);
            case DIRECTION_Y -> new Quaternionf().rotationTo(0.0F, 1.0F, 0.0F, direction.x, direction.y, direction.z);
            // These three modes use constant rotations and read no emitter state.
            case EMITTER_TRANSFORM_XY -> new Quaternionf();
            case EMITTER_TRANSFORM_XZ -> new Quaternionf().rotationX((float) Math.PI / 2);
            case EMITTER_TRANSFORM_YZ -> new Quaternionf().rotationY((float) Math.PI / 2);
        };
    }

    private Vector3f facingDirection(ParticleAppearanceBillboard.Direction direction) {
        if (direction.mode() == ParticleAppearanceBillboard.Direction.Mode.CUSTOM_DIRECTION) {
            Vector3f custom = direction.customDirection().calculate(vars);
            // A zero custom vector cannot be normalised, so +Z is used instead.
            return custom.lengthSquared() > 0.0F ? custom.normalize() : new Vector3f(0.0F, 0.0F, 1.0F);
        }
        // Below the threshold the velocity gives no reliable direction.
        return velocity.length() > direction.minSpeedThreshold() ? new Vector3f(velocity).normalize() : new Vector3f(0.0F, 0.0F, 1.0F);
    }

    /** u0, v0, u1, v1 as fractions of the texture: the fixed part, or the flipbook's current frame. */
    private float[] uv(ParticleAppearanceBillboard.UV uv) {
        // Base and size are in texels and are divided by the texture size at the end.
        FloatMolangExp2 base = uv.uv();
        FloatMolangExp2 size = uv.uvSize();
        float stepU = 0.0F;
        float stepV = 0.0F;
        if (uv.flipbook().isPresent()) {
            ParticleAppearanceBillboard.UV.Flipbook flipbook = uv.flipbook().get();
            base = flipbook.baseUV();
            size = flipbook.sizeUV();
            float maxFrame = flipbook.maxFrame().calculate(vars);
            float age = this.age * TICK;
            // Stretching applies only when the particle has a finite lifetime. With 2 seconds, 8
            // frames and age 1, the frame is 4. Otherwise 10 frames a second at age 0.35 gives
            // 3.5.
            float frame = flipbook.stretchToLifetime() && maxLifetime < Float.MAX_VALUE ? age / maxLifetime * maxFrame : age * flipbook.framesPerSecond();
            // Looping wraps by the frame count and otherwise clamps to the last frame, then floors
            // to a whole frame. With 8 frames, 9.5 becomes frame 1 when looping and frame 7 when
            // not.
            frame = (float) Math.floor(flipbook.loop() && maxFrame > 0 ? frame % maxFrame : Math.min(frame, Math.max(0.0F, maxFrame - 1)));
            stepU = flipbook.stepUV().exp1().calculate(vars) * frame;
            stepV = flipbook.stepUV().exp2().calculate(vars) * frame;
        }
        // Base (16, 0) with a step of 8 at frame 2 on a 128-wide texture gives u0 = 32 / 128 =
        // 0.25; a size of 8 then makes u1 = 0.3125.
        float u0 = (base.exp1().calculate(vars) + stepU) / uv.textureWidth();
        float v0 = (base.exp2().calculate(vars) + stepV) / uv.textureHeight();
        return new float[]{u0, v0, u0 + size.exp1().calculate(vars) / uv.textureWidth(), v0 + size.exp2().calculate(vars) / uv.textureHeight()};
    }

    /** Red, green, blue, alpha: the tint's colour, or the gradient's colour at the interpolant; white untinted. */
    private float[] color() {
        ParticleAppearanceTinting tinting = preset.tinting;
        if (tinting == null) return new float[]{rCol, gCol, bCol, alpha};
        // A set colour field overrides the gradient.
        if (tinting.colorField() != ParticleAppearanceTinting.ColorField.EMPTY) return rgba(tinting.colorField());
        ParticleAppearanceTinting.Color gradientColor = tinting.color();
        float at = gradientColor.interpolant().calculate(vars);
        float lowKey = Float.NEGATIVE_INFINITY, highKey = Float.POSITIVE_INFINITY;
        ParticleAppearanceTinting.ColorField low = null, high = null;
        // Keys are parsed as floats; low is the largest key at or below the interpolant and high
        // the smallest at or above it. Among equal keys, the later entry wins.
        for (Map.Entry<String, ParticleAppearanceTinting.ColorField> stop : gradientColor.gradient().map.entrySet()) {
            float key = Float.parseFloat(stop.getKey());
            if (key <= at && key >= lowKey) {
                lowKey = key;
                low = stop.getValue();
            }
            if (key >= at && key <= highKey) {
                highKey = key;
                high = stop.getValue();
            }
        }
        if (low == null && high == null) return new float[]{rCol, gCol, bCol, alpha};
        // An interpolant outside the stops takes the nearest end stop. One exactly on a key takes
        // that stop, which also avoids dividing by zero.
        if (low == null || high == null || highKey == lowKey) return rgba(low != null ? low : high);
        float[] a = rgba(low);
        float[] b = rgba(high);
        // With stops at 0.5 and 1 and an interpolant of 0.75, t is 0.5, and every channel
        // including alpha is blended half way.
        float t = (at - lowKey) / (highKey - lowKey);
        for (int i = 0; i < 4; i++) a[i] += (b[i] - a[i]) * t;
        return a;
    }

    private float[] rgba(ParticleAppearanceTinting.ColorField field) {
        // All four channels are evaluated with the particle's variables on each call.
        FloatMolangExp[] channels = {field.red(), field.green(), field.blue(), field.alpha()};
        float[] values = new float[4];
        for (int i = 0; i < 4; i++) values[i] = channels[i].calculate(vars);
        return values;
    }

    /** The particle's variables (`variable.particle_age` ...), read through to its emitter's. */
    public VariableTable getVars() {
        return vars;
    }

    /** The billboard's half width and half height now; zero without a billboard. */
    public Vector2f getSize() {
        ParticleAppearanceBillboard billboard = preset.billboard;
        return billboard == null ? new Vector2f() : new Vector2f(billboard.size().exp1().calculate(vars), billboard.size().exp2().calculate(vars));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return preset.renderType;
    }

    @Override
    public ParticleEmitter getEmitter() {
        return emitter;
    }

    @Override
    public Particle self() {
        return this;
    }

    @Override
    public boolean isDiscarded() {
        // Discarded is the inverse of the vanilla alive flag that remove clears.
        return !isAlive();
    }

    @Override
    public void discard() {
        // Unlike expire, this removes the particle without firing expiration events.
        remove();
    }

    /** Culls by a box around the particle as large as its billboard. */
    @Override
    public boolean isVisible(Camera camera, Frustum frustum, float partialTick) {
        Vector3f position = new Vector3f();
        getWorldPosition(position, partialTick);
        Vector2f half = getSize();
        // The cull box is a cube whose half side is the larger of the half width and half height,
        // centred on the interpolated position.
        float size = Math.max(Math.abs(half.x), Math.abs(half.y));
        return frustum.isVisible(new AABB(position.x - size, position.y - size, position.z - size, position.x + size, position.y + size, position.z + size));
    }

    @Override
    public void getWorldPosition(Vector3f out, float partialTick) {
        // A partial tick of 0 gives the previous tick's position and 1 the current one.
        out.set((float) (xo + (x - xo) * partialTick), (float) (yo + (y - yo) * partialTick), (float) (zo + (z - zo) * partialTick));
    }
}
