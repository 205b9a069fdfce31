/*
 * Turns a decoded particle effect into the data every particle of it reads: the render sheet, the
 * texture, the named curves and each particle component, looked up in the effect's component map
 * by its ID and left null when absent. applyCurves evaluates all curves against a variable table
 * and writes each result back into that same table, so expressions evaluated against it afterwards
 * can read the curve values. A curve given as a map of timed nodes is evaluated as Hermite
 * segments. A curve given as a list of expressions is read as Bezier, Catmull-Rom or linear,
 * according to the curve's type.
 */
package org.zendetec.particlestorm.particle;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.datafixers.util.Either;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard;
import org.zendetec.particlestorm.data.component.ParticleAppearanceLighting;
import org.zendetec.particlestorm.data.component.ParticleAppearanceTinting;
import org.zendetec.particlestorm.data.component.ParticleExpireIfInBlocks;
import org.zendetec.particlestorm.data.component.ParticleExpireIfNotInBlocks;
import org.zendetec.particlestorm.data.component.ParticleInitialSpeed;
import org.zendetec.particlestorm.data.component.ParticleInitialSpin;
import org.zendetec.particlestorm.data.component.ParticleInitialization;
import org.zendetec.particlestorm.data.component.ParticleLifeTimeEvents;
import org.zendetec.particlestorm.data.component.ParticleLifetimeExpression;
import org.zendetec.particlestorm.data.component.ParticleLifetimeKillPlane;
import org.zendetec.particlestorm.data.component.ParticleMotionCollision;
import org.zendetec.particlestorm.data.component.ParticleMotionDynamic;
import org.zendetec.particlestorm.data.component.ParticleMotionParametric;
import org.zendetec.particlestorm.data.curve.CurveNode;
import org.zendetec.particlestorm.data.curve.ParticleCurve;
import org.zendetec.particlestorm.data.description.DescriptionMaterial;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.VariableTable;
import org.zendetec.particlestorm.data.molang.compiler.MolangQueries;

/**
 * The particle side of an effect, shared by all its particles: render type, texture, curves and
 * the particle components (null when the effect leaves one out).
 */
public class ParticlePreset {
    public final ParticleRenderType renderType;
    public final ResourceLocation texture;
    /**
     * Keyed by curve name; this is the same map object the effect holds, assigned without copying.
     */
    final Map<String, ParticleCurve> curves;
    @Nullable final ParticleInitialization initialization;
    @Nullable final ParticleInitialSpeed initialSpeed;
    @Nullable final ParticleInitialSpin initialSpin;
    @Nullable final ParticleMotionDynamic motionDynamic;
    @Nullable final ParticleMotionParametric motionParametric;
    @Nullable final ParticleMotionCollision motionCollision;
    @Nullable final ParticleLifetimeExpression lifetimeExpression;
    @Nullable final ParticleLifetimeKillPlane killPlane;
    @Nullable final ParticleExpireIfInBlocks expireIfInBlocks;
    @Nullable final ParticleExpireIfNotInBlocks expireIfNotInBlocks;
    @Nullable final ParticleLifeTimeEvents lifetimeEvents;
    @Nullable final ParticleAppearanceBillboard billboard;
    @Nullable final ParticleAppearanceTinting tinting;
    /**
     * True when the lighting component's ID is a key of the component map; the component's value
     * itself is never read.
     */
    final boolean lighting;

    public ParticlePreset(DefinedParticleEffect effect) {
        // Only the opaque material maps to the opaque sheet; any other material value falls to
        // translucent.
        this.renderType = effect.description.parameters().material() == DescriptionMaterial.PARTICLE_SHEET_OPAQUE
                ? ParticleRenderType.PARTICLE_SHEET_OPAQUE : ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
        this.texture = effect.description.parameters().texture();
        this.curves = effect.curves;
        Map<ResourceLocation, ?> c = effect.components;
        // Each lookup casts the map entry to the class registered under that ID; an ID missing
        // from the map yields null, which the nullable fields allow.
        this.initialization = (ParticleInitialization) c.get(ParticleInitialization.ID);
        this.initialSpeed = (ParticleInitialSpeed) c.get(ParticleInitialSpeed.ID);
        this.initialSpin = (ParticleInitialSpin) c.get(ParticleInitialSpin.ID);
        this.motionDynamic = (ParticleMotionDynamic) c.get(ParticleMotionDynamic.ID);
        this.motionParametric = (ParticleMotionParametric) c.get(ParticleMotionParametric.ID);
        this.motionCollision = (ParticleMotionCollision) c.get(ParticleMotionCollision.ID);
        this.lifetimeExpression = (ParticleLifetimeExpression) c.get(ParticleLifetimeExpression.ID);
        this.killPlane = (ParticleLifetimeKillPlane) c.get(ParticleLifetimeKillPlane.ID);
        this.expireIfInBlocks = (ParticleExpireIfInBlocks) c.get(ParticleExpireIfInBlocks.ID);
        this.expireIfNotInBlocks = (ParticleExpireIfNotInBlocks) c.get(ParticleExpireIfNotInBlocks.ID);
        this.lifetimeEvents = (ParticleLifeTimeEvents) c.get(ParticleLifeTimeEvents.ID);
        this.billboard = (ParticleAppearanceBillboard) c.get(ParticleAppearanceBillboard.ID);
        this.tinting = (ParticleAppearanceTinting) c.get(ParticleAppearanceTinting.ID);
        this.lighting = c.containsKey(ParticleAppearanceLighting.ID);
    }

    /** Sets each curve's variable (its name lower-cased, as Molang reads it) to the curve's value at `input / horizontal_range` (clamped to 0..1). */
    void applyCurves(VariableTable vars) {
        curves.forEach((name, curve) -> {
            // Both the range and the input are evaluated against vars as it stands, so a curve can
            // read values written by curves set earlier in this same forEach.
            float range = curve.horizontalRange.calculate(vars);
            // A zero range gives t = 0 instead of dividing by zero. Example: input 3 with range 2
            // gives 1.5, clamped to 1; input -1 gives 0.
            float t = Math.max(0.0F, Math.min(1.0F, range == 0.0F ? 0.0F : curve.input.calculate(vars) / range));
            vars.set(MolangQueries.canonical(name.toLowerCase()), valueAt(curve, t, vars));
        });
    }

    private static float valueAt(ParticleCurve curve, float t, VariableTable vars) {
        Either<Map<String, CurveNode>, List<FloatMolangExp>> nodes = curve.nodes.either;
        // A node map always takes the Hermite path, whatever curve.type says.
        if (nodes.left().isPresent()) {
            return bezierChain(nodes.left().get(), t);
        }
        List<FloatMolangExp> list = nodes.right().orElse(List.of());
        int n = list.size();
        // No values, or no list at all through orElse, yields 0.
        if (n == 0) return 0.0F;
        float[] v = new float[n];
        // Every expression is evaluated once per call, before any blending.
        for (int i = 0; i < n; i++) v[i] = list.get(i).calculate(vars);
        switch (curve.type) {
            case BEZIER -> {
                // Every value is a control point, blended by repeated linear steps (de Casteljau), as the editor's graph draws it.
                for (int k = n - 1; k > 0; k--) {
                    // Example: values 0, 1, 0 at t = 0.5; the first pass leaves 0.5, 0.5 and the
                    // second leaves 0.5, the result.
                    for (int i = 0; i < k; i++) v[i] += (v[i + 1] - v[i]) * t;
                }
                return v[0];
            }
            case CATMULL_ROM -> {
                // The first and last values only steer the ends; the curve runs from the second to the one before last.
                // With fewer than 4 values there is no such stretch: the first value, as the editor's graph draws it.
                if (n < 4) return v[0];
                // x spans the n - 3 segments between the inner values. Example: n = 5 and t = 0.5
                // give x = 1, i = 1, u = 0, so the result is p1, which is v[2].
                float x = t * (n - 3);
                // The clamp keeps t = 1 on the last segment with u = 1, returning v[n - 2],
                // instead of reading past the array.
                int i = Math.min((int) x, n - 4);
                float u = x - i;
                float p0 = v[i], p1 = v[i + 1], p2 = v[i + 2], p3 = v[i + 3];
                // Uniform Catmull-Rom between p1 and p2: u = 0 returns p1 and u = 1 returns p2,
                // with p0 and p3 shaping the slopes.
                return 0.5F * (2 * p1 + (p2 - p0) * u + (2 * p0 - 5 * p1 + 4 * p2 - p3) * u * u + (3 * p1 - p0 - 3 * p2 + p3) * u * u * u);
            }
            // LINEAR and any other type fall through to the linear blend below.
            default -> {
            }
        }
        // Linear: the values spread evenly over 0..1.
        float x = t * (n - 1);
        // At t = 1, i becomes n - 1 and the last value is returned directly, so v[i + 1] is never
        // read past the end; a single value (n = 1) also lands there. Example: n = 3 and t = 0.75
        // give x = 1.5 and i = 1, halfway between v[1] and v[2].
        int i = Math.min((int) x, n - 1);
        return i == n - 1 ? v[i] : v[i] + (v[i + 1] - v[i]) * (x - i);
    }

    /** Hermite segments between nodes keyed by time, each node with its value and slope. */
    private static float bezierChain(Map<String, CurveNode> nodes, float t) {
        TreeMap<Float, CurveNode> byTime = new TreeMap<>();
        // Keys are parsed as floats, so two keys naming the same time, such as "1" and "1.0",
        // collapse to one node; a key that is not a number throws NumberFormatException.
        nodes.forEach((time, node) -> byTime.put(Float.parseFloat(time), node));
        if (byTime.isEmpty()) return 0.0F;
        Map.Entry<Float, CurveNode> a = byTime.floorEntry(t);
        // higherEntry is strictly greater than t, so h below is never zero.
        Map.Entry<Float, CurveNode> b = byTime.higherEntry(t);
        // Before the first node, the first node's value holds; from the last node on, that node's
        // value holds.
        if (a == null) return byTime.firstEntry().getValue().value();
        if (b == null) return a.getValue().value();
        float h = b.getKey() - a.getKey();
        float u = (t - a.getKey()) / h;
        float u2 = u * u, u3 = u2 * u;
        // Hermite basis with slopes scaled by the segment length h. Example: nodes (time 0, value
        // 0, slope 0) and (time 1, value 1, slope 0) at t = 0.5 give u = 0.5 and 0.5 * 0 + 0.5 * 1
        // = 0.5.
        return (2 * u3 - 3 * u2 + 1) * a.getValue().value() + (u3 - 2 * u2 + u) * h * a.getValue().slope()
                + (-2 * u3 + 3 * u2) * b.getValue().value() + (u3 - u2) * h * b.getValue().slope();
    }
}
