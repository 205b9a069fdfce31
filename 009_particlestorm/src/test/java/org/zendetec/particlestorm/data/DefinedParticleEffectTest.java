/*
 * Checks DefinedParticleEffect.CODEC against a JSON resource that uses every built-in component,
 * reading its inner particle_effect object. One test decodes, encodes, decodes and encodes again
 * and requires the two encodings to match; another reads each component's fields back as typed
 * values. Others check how colour gradients derive their key range, that ColorField.EMPTY and
 * Color.EMPTY come back as the same instances, and that a component under an unknown ID fails the
 * whole decode until its codec is registered. A particle type is registered once before all tests,
 * and the decoded description is expected to carry that exact instance.
 */
package org.zendetec.particlestorm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.*;
import org.zendetec.particlestorm.data.component.ParticleAppearanceTinting.Color;
import org.zendetec.particlestorm.data.component.ParticleAppearanceTinting.ColorField;
import org.zendetec.particlestorm.data.curve.CurveType;
import org.zendetec.particlestorm.data.description.DescriptionMaterial;
import org.zendetec.particlestorm.data.event.*;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

class DefinedParticleEffectTest {
    /**
     * The round-trip test asserts the decoded description's type is this very object, not an equal
     * one.
     */
    private static final SimpleParticleType TYPE = new SimpleParticleType(false);

    @BeforeAll
    static void registerType() {
        // Runs once, ahead of every decode, so this name is already in the particle type registry
        // when a description is read.
        Registry.register(BuiltInRegistries.PARTICLE_TYPE, new ResourceLocation("particlestorm_test", "molang"), TYPE);
    }

    private static JsonObject effectJson() throws Exception {
        // getResourceAsStream returns null for a missing resource, which makes the
        // InputStreamReader constructor throw, so an absent file fails here.
        try (var reader = new InputStreamReader(DefinedParticleEffectTest.class.getResourceAsStream("/effects/all_components.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("particle_effect");
        }
    }

    private static DefinedParticleEffect decode(JsonElement json) {
        // getOrThrow turns any decode error into an exception, so a bad file or field fails the
        // calling test at this point.
        return DefinedParticleEffect.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
    }

    private static JsonElement encode(DefinedParticleEffect effect) {
        return DefinedParticleEffect.CODEC.encodeStart(JsonOps.INSTANCE, effect).getOrThrow();
    }

    @SuppressWarnings("unchecked")
    private <T> T component(DefinedParticleEffect effect, String path) {
        return (T) effect.components.get(new ResourceLocation(path));
    }

    private static float constant(FloatMolangExp exp) {
        // Passes only for an expression with empty source text, then returns its stored constant.
        assertEquals("", exp.getExpStr());
        return exp.getConstant();
    }

    @Test
    void roundTripKeepsTheWholeEffect() throws Exception {
        DefinedParticleEffect effect = decode(effectJson());
        JsonElement once = encode(effect);
        DefinedParticleEffect again = decode(once);
        assertEquals(once, encode(again));
        assertEquals(effect.components.keySet(), again.components.keySet());
        // List.copyOf of the key set checks order as well as content: events keep the file's
        // order.
        assertEquals(List.of("start", "end", "bang"), List.copyOf(again.events.keySet()));
        assertEquals("particlestorm_test:all", once.getAsJsonObject().getAsJsonObject("description").get("identifier").getAsString());
        assertSame(TYPE, again.description.type());
        assertSame(DescriptionMaterial.PARTICLE_SHEET_OPAQUE, again.description.parameters().material());
        assertEquals(new ResourceLocation("flame"), again.description.parameters().texture());
        assertEquals(CurveType.CATMULL_ROM, again.curves.get("variable.wave").type);
        assertEquals("v.x", again.curves.get("variable.wave").nodes.either.right().get().get(2).getExpStr());
        assertEquals(1, again.curves.get("variable.chain").nodes.either.left().get().get("0.0").slope());
        // emitter components only, in their order: initialization first, lifetime events last
        assertEquals(15, again.orderedEmitterComponents.size());
        assertInstanceOf(EmitterInitialization.class, again.orderedEmitterComponents.get(0));
        assertInstanceOf(EmitterLifetimeEvents.class, again.orderedEmitterComponents.get(14));
    }

    @Test
    void eachComponentReadsItsBedrockJson() throws Exception {
        DefinedParticleEffect e = decode(effectJson());
        // 29 components: 15 emitter and 14 particle, each asserted below under its own key.
        assertEquals(29, e.components.size());
        assertEquals("v.size = 2;", this.<EmitterInitialization>component(e, "emitter_initialization").creationExpression().getExpStr());
        EmitterLocalSpace space = component(e, "emitter_local_space");
        assertTrue(space.position() && space.rotation() && !space.velocity());
        assertEquals(20, constant(this.<EmitterRate.Instant>component(e, "emitter_rate_instant").getNumParticles()));
        EmitterRate.Steady steady = component(e, "emitter_rate_steady");
        assertEquals("v.rate", steady.getSpawnRate().getExpStr());
        assertEquals(100, constant(steady.getMaxParticles()));
        assertEquals(5, constant(this.<EmitterRate.Manual>component(e, "emitter_rate_manual").getMaxParticles()));
        EmitterLifetime.Looping looping = component(e, "emitter_lifetime_looping");
        assertEquals(2, constant(looping.getActiveTime()));
        assertEquals(0, constant(looping.getSleepTime()));
        assertEquals(3, constant(this.<EmitterLifetime.Once>component(e, "emitter_lifetime_once").getActiveTime()));
        assertEquals("v.on", this.<EmitterLifetime.Expression>component(e, "emitter_lifetime_expression").getActivationExpression().getExpStr());
        EmitterLifetimeEvents events = component(e, "emitter_lifetime_events");
        assertEquals(List.of("start"), events.creationEvent);
        assertEquals(List.of("end", "bang"), events.expirationEvent);
        // Timeline and distance keys stay as strings, so "0.5" must match the text in the file.
        assertEquals(Map.of("0.5", List.of("start")), events.timeline);
        assertEquals(Map.of("2.0", List.of("end")), events.travelDistanceEvents);
        assertEquals(new EmitterLifetimeEvents.LoopingTravelDistanceEvent(1.5F, List.of("bang")), events.loopingTravelDistanceEvents.get(0));

        EmitterShape.Point point = component(e, "emitter_shape_point");
        assertEquals(1, constant(point.offset.exp2()));
        assertEquals("custom", point.direction.name());
        EmitterShape.Sphere sphere = component(e, "emitter_shape_sphere");
        assertTrue(sphere.isSurfaceOnly());
        assertSame(EmitterShape.Direction.INWARDS, sphere.direction);
        assertEquals(3, constant(this.<EmitterShape.Box>component(e, "emitter_shape_box").halfDimensions.exp3()));
        EmitterShape.Disc disc = component(e, "emitter_shape_disc");
        assertSame(EmitterShape.Disc.PlaneNormal.X, disc.planeNormal);
        assertSame(EmitterShape.Direction.OUTWARDS, disc.direction);
        assertEquals(1, constant(this.<EmitterShape.EntityAABB>component(e, "emitter_shape_entity_aabb").direction.direct().exp1()));
        List<ConditionDispatch<EmitterShape>> shapes = this.<EmitterMultiShape>component(e, "emitter_multi_shape").shapes();
        // The first shape has a conditional expression; the second has a constant true condition,
        // checked through getConstant.
        assertEquals("v.x > 1", shapes.get(0).condition().getExpStr());
        assertEquals(3, constant(((EmitterShape.Sphere) shapes.get(0).value()).radius));
        assertTrue(shapes.get(1).condition().getConstant());
        assertInstanceOf(EmitterShape.Point.class, shapes.get(1).value());

        assertEquals("v.y = 1;", this.<ParticleInitialization>component(e, "particle_initialization").perUpdateExpression().getExpStr());
        assertEquals(3, constant(this.<ParticleInitialSpeed>component(e, "particle_initial_speed").speed().right().get().exp3()));
        ParticleInitialSpin spin = component(e, "particle_initial_spin");
        assertEquals("v.x * 90", spin.rotation().getExpStr());
        assertEquals(10, constant(spin.rotationRate()));
        ParticleMotionDynamic dynamic = component(e, "particle_motion_dynamic");
        assertEquals(-9.8F, constant(dynamic.linearAcceleration().exp2()));
        assertEquals(0.5F, constant(dynamic.linearDragCoefficient()));
        assertEquals("v.particle_age", this.<ParticleMotionParametric>component(e, "particle_motion_parametric").relativePosition().exp1().getExpStr());
        ParticleMotionCollision collision = component(e, "particle_motion_collision");
        assertEquals("v.x > 0", collision.enabled().getExpStr());
        assertEquals(0.5F, collision.coefficientOfRestitution());
        assertTrue(collision.expireOnContact());
        assertEquals(List.of(new ParticleMotionCollision.Event("bang", 1)), collision.events());
        assertEquals(1.5F, constant(this.<ParticleLifetimeExpression>component(e, "particle_lifetime_expression").maxLifetime()));
        assertEquals(-2, this.<ParticleLifetimeKillPlane>component(e, "particle_lifetime_kill_plane").D);
        assertEquals(java.util.Set.of("minecraft:water"), this.<ParticleExpireIfInBlocks>component(e, "particle_expire_if_in_blocks").ids);
        assertEquals(2, this.<ParticleExpireIfNotInBlocks>component(e, "particle_expire_if_not_in_blocks").ids.size());
        ParticleLifeTimeEvents lifetimeEvents = component(e, "particle_lifetime_events");
        assertEquals(List.of("start"), lifetimeEvents.creationEvent);
        assertEquals(Map.of("1.0", List.of("end")), lifetimeEvents.timeline);
        ParticleAppearanceBillboard billboard = component(e, "particle_appearance_billboard");
        assertEquals("v.size", billboard.size().exp2().getExpStr());
        assertEquals(ParticleAppearanceBillboard.FaceCameraMode.LOOKAT_Y, billboard.faceCameraMode());
        assertEquals(ParticleAppearanceBillboard.Direction.Mode.CUSTOM_DIRECTION, billboard.direction().mode());
        assertEquals(16, billboard.uv().textureWidth());
        assertEquals(4, billboard.uv().flipbook().get().framesPerSecond());
        // The lighting entry carries no data and decodes to the shared INSTANCE; ParticlePreset
        // records only whether its key is present.
        assertSame(ParticleAppearanceLighting.INSTANCE, component(e, "particle_appearance_lighting"));
        Color color = this.<ParticleAppearanceTinting>component(e, "particle_appearance_tinting").color();
        // Gradient entries are keyed by their time strings, and each channel is an expression read
        // here as a constant.
        assertEquals(1, constant(color.gradient().map.get("0.0").red()));
        assertEquals(0, constant(color.gradient().map.get("0.0").blue()));
        assertEquals(0.5F, constant(color.gradient().map.get("2.0").alpha()));

        // Events map a name to node-type keys; "sequence" holds an ordered list of nodes, and
        // index 1 of it is the sound node.
        SoundEffect sound = (SoundEffect) ((EventSequence) e.events.get("start").get("sequence")).nodes().get(1).get("sound_effect");
        assertEquals(new ResourceLocation("block.note_block.pling"), sound.soundEffect().m_203334_().m_11660_());
        // Index 0 of the same sequence is a child particle effect with its own pre-effect
        // expression.
        ParticleEffect child = (ParticleEffect) ((EventSequence) e.events.get("start").get("sequence")).nodes().get(0).get("particle_effect");
        assertEquals(ParticleEffect.Type.PARTICLE, child.type());
        assertEquals("v.a = 1;", child.preEffectExpression().getExpStr());
        EventRandomize randomize = (EventRandomize) e.events.get("end").get("randomize");
        // Each randomize option carries a weight node beside the node it selects.
        assertEquals(new EventRandomize.Weight(2), randomize.nodes.get(0).get("weight"));
        assertEquals(new EventLog("two"), randomize.nodes.get(0).get("log"));
        assertTrue(((NodeMolangExp) e.events.get("bang").get("expression")).shouldLog());
    }

    @Test
    void gradientDerivesItsRange() {
        ColorField white = new ColorField(FloatMolangExp.ONE, FloatMolangExp.ONE, FloatMolangExp.ONE, FloatMolangExp.ONE);
        // The range is the largest time key parsed as a float: 2.5 from 0.0, 2.5 and 1.0, whatever
        // order Map.of yields.
        assertEquals(2.5F, new Color.Gradient(Map.of("0.0", white, "2.5", white, "1.0", white)).range);
        // An empty gradient has range 0.
        assertEquals(0, Color.EMPTY.gradient().range);
        // The list form mixes a hex string and arrays, and spreads n colours evenly over 0..1 in
        // steps of 1 / (n - 1): three entries give keys 0.0, 0.5 and 1.0, and range 1.
        Color.Gradient spread = Color.Gradient.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("[\"#FFFFFF\", [1, 0, 0], [0, 0, 1]]")).getOrThrow();
        assertEquals(List.of("0.0", "0.5", "1.0"), List.copyOf(spread.map.keySet()));
        assertEquals(1, spread.range);
    }

    @Test
    void colorFieldEmptyStaysTheOneInstance() {
        Codec<ParticleAppearanceTinting> codec = ParticleAppearanceTinting.CODEC;
        ParticleAppearanceTinting gradient = codec.parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"color\": {\"gradient\": {\"1.0\": [1, 1, 1]}, \"interpolant\": 0}}")).getOrThrow();
        // assertSame checks identity: a gradient colour leaves colorField as the single EMPTY
        // instance.
        assertSame(ColorField.EMPTY, gradient.colorField());
        ParticleAppearanceTinting direct = codec.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"color\": [0, 0, 0, 0]}")).getOrThrow();
        assertSame(Color.EMPTY, direct.color());
        // A direct colour yields Color.EMPTY for the gradient side and a colorField of its own; ==
        // checks identity, not equality.
        assertFalse(direct.colorField() == ColorField.EMPTY);
        ParticleAppearanceTinting hex = codec.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"color\": \"#80FF0000\"}")).getOrThrow();
        // The leading hex pair is alpha: 0x80 = 128, scaled by 255.
        assertEquals(128 / 255F, hex.colorField().alpha().getConstant());
        // a gradient written back stays a gradient and comes back with EMPTY again
        JsonElement written = codec.encodeStart(JsonOps.INSTANCE, gradient).getOrThrow();
        // A decoded gradient is written back as a JSON object, not flattened into a direct colour.
        assertTrue(written.getAsJsonObject().get("color").isJsonObject());
        assertSame(ColorField.EMPTY, codec.parse(JsonOps.INSTANCE, written).getOrThrow().colorField());
    }

    /**
     * A minimal extra component with one int field, read from {"strength": n}, with order 0.
     */
    private record Extra(int strength) implements IComponent {
        static final Codec<Extra> CODEC = Codec.INT.fieldOf("strength").xmap(Extra::new, Extra::strength).codec();

        @Override
        public int order() {
            return 0;
        }
    }

    @Test
    void componentsDecodeThroughTheRegistry() throws Exception {
        JsonObject json = effectJson();
        // Adds a key under a namespace no built-in component uses.
        json.getAsJsonObject("components").add("particlestorm_test:extra", JsonParser.parseString("{\"strength\": 7}"));
        DataResult<DefinedParticleEffect> unknown = DefinedParticleEffect.CODEC.parse(JsonOps.INSTANCE, json);
        // An unregistered component ID fails the whole effect, and the error message names that
        // ID.
        assertTrue(unknown.isError());
        assertTrue(unknown.error().get().message().contains("particlestorm_test:extra"));

        // After registration the same JSON decodes, and encoding writes the strength value back
        // under the same key.
        DefinedParticleEffect.registerComponent(new ResourceLocation("particlestorm_test", "extra"), Extra.CODEC);
        DefinedParticleEffect effect = decode(json);
        assertEquals(new Extra(7), component(effect, "particlestorm_test:extra"));
        assertEquals(7, encode(effect).getAsJsonObject().getAsJsonObject("components").getAsJsonObject("particlestorm_test:extra").get("strength").getAsInt());
    }
}
