/*
 * Drives MolangParticleEngine.INSTANCE tick by tick against effects built from JSON in the test
 * namespace. Each test saves an effect with start, which also places an emitter at the origin,
 * then advances the engine with tick and reads particle counts, positions, variables or drawn UVs.
 * At 0.05 seconds a tick, a time in the JSON maps to a count of ticks. The engine is a singleton,
 * so it is emptied before each test and the test effects are dropped at the end; other tests cover
 * registration events, reloads, the removal packet and the shader.
 */
package org.zendetec.particlestorm.particle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Queue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zendetec.particlestorm.PSGameClient;
import org.zendetec.particlestorm.ParticleStorm;
import org.zendetec.particlestorm.api.IMolangParticleInstance;
import org.zendetec.particlestorm.api.RegisterCustomEmitterTypeEvent;
import org.zendetec.particlestorm.api.RegisterCustomParticleTypeEvent;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.particlestorm.data.molang.MolangExp;
import org.zendetec.particlestorm.data.molang.VariableTable;
import org.zendetec.particlestorm.network.EmitterRemovalPacketS2C;

import static org.junit.jupiter.api.Assertions.*;

class ParticleRuntimeTest {
    /**
     * One engine shared with the rest of the JVM; clear and dropTestEffects keep this class's
     * emitters and effects from outliving it.
     */
    private static final MolangParticleEngine ENGINE = MolangParticleEngine.INSTANCE;
    /**
     * Resources seen by the test class loader, used by the shader and sprite tests.
     */
    private static final MultiPackResourceManager RESOURCES = new MultiPackResourceManager(ParticleRuntimeTest.class.getClassLoader());
    private static Minecraft mc;
    private static ClientLevel level;

    @BeforeAll
    static void boot() {
        // Constructs the mod only when MOLANG is not yet present, then posts the custom particle
        // type registration before the client is built.
        if (!ParticleStorm.MOLANG.isPresent()) new ParticleStorm();
        RegisterCustomParticleTypeEvent.postEvent();
        mc = new Minecraft(new File("."), 320, 240);
        level = new ClientLevel(Level.OVERWORLD, 1L);
        mc.f_91073_ = level;
        // The player stands at the origin; tick passes it to the engine along with the client.
        mc.f_91074_ = new LocalPlayer(level, 0.0, 0.0, 0.0);
    }

    @BeforeEach
    void clear() {
        // Drops every emitter and particle so counts start at zero; saved effects stay.
        ENGINE.removeAll();
    }

    @AfterAll
    static void dropTestEffects() {
        ENGINE.removeAll();
        // Removes only the test namespace, leaving effects from other sources.
        ENGINE.id2Effect().keySet().removeIf(id -> id.getNamespace().equals("test"));
    }

    /** Saves an effect `test:<name>` with these components (and events) into the engine, and starts an emitter of it at the origin. */
    private static ParticleEmitter start(String name, String components, String events) {
        // Both maps are always written, so an empty string gives empty components or events.
        ENGINE.saveEffect(effect(name, "\"components\": {" + components + "}, \"events\": {" + events + "}"));
        // An emitter of the saved effect at Vec3.ZERO with MolangExp.EMPTY, added straight to the
        // engine.
        ParticleEmitter emitter = new ParticleEmitter(ParticleEmitter.TYPE, level, Vec3.ZERO, new ResourceLocation("test", name), MolangExp.EMPTY);
        ENGINE._addEmitter(emitter);
        return emitter;
    }

    /** The effect `test:<name>` with this body (components, events, curves). */
    private static DefinedParticleEffect effect(String name, String body) {
        // Every test effect uses the particles_alpha material and the textures/particle/particles
        // texture.
        String json = "{\"description\": {\"identifier\": \"test:" + name + "\", \"basic_render_parameters\": {\"material\": \"particles_alpha\", \"texture\": \"textures/particle/particles\"}}, "
                + body + "}";
        // A decoding error makes getOrThrow throw, so a malformed test effect fails the test at
        // once.
        return DefinedParticleEffect.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow(false, e -> {
        });
    }

    private static void tick(int times) {
        for (int i = 0; i < times; i++) {
            ENGINE.tick(mc, mc.f_91074_);
        }
    }

    private static IMolangParticleInstance firstParticle(ParticleEmitter emitter) {
        // The engine's queue for this emitter must exist; peek gives its first particle, or null
        // when it is empty.
        Queue<IMolangParticleInstance> particles = ENGINE._getParticlesForEmitter(emitter);
        assertNotNull(particles);
        return particles.peek();
    }

    private static float y(IMolangParticleInstance particle) {
        Vector3f position = new Vector3f();
        particle.getWorldPosition(position, 1.0F);
        return position.y;
    }

    @Test
    void steadyRateSpawnsAtItsRateUpToItsMaximum() {
        start("steady", "\"minecraft:emitter_rate_steady\": {\"spawn_rate\": 20, \"max_particles\": 5},"
                + " \"minecraft:particle_lifetime_expression\": {\"max_lifetime\": 10}", "");
        // 20 a second at 0.05 s a tick is one particle a tick, so three ticks give 3; by 13 ticks
        // the 5-particle cap holds, and none die within their 10-second lifetime.
        tick(3);
        assertEquals(3, ENGINE.totalParticleCount());
        tick(10);
        assertEquals(5, ENGINE.totalParticleCount());
    }

    @Test
    void instantRateSpawnsOnce() {
        start("instant", "\"minecraft:emitter_rate_instant\": {\"num_particles\": 7},"
                + " \"minecraft:emitter_lifetime_looping\": {\"active_time\": 10},"
                + " \"minecraft:particle_lifetime_expression\": {\"max_lifetime\": 10}", "");
        tick(1);
        // All 7 come on the first tick; no more follow while the 10-second active time lasts.
        assertEquals(7, ENGINE.totalParticleCount());
        tick(5);
        assertEquals(7, ENGINE.totalParticleCount());

        // A looping lifetime starts a new active period after active + sleep time, and the instant rate spawns again.
        ENGINE.removeAll();
        start("instant_looping", "\"minecraft:emitter_rate_instant\": {\"num_particles\": 2},"
                + " \"minecraft:emitter_lifetime_looping\": {\"active_time\": 0.1, \"sleep_time\": 0.1},"
                + " \"minecraft:particle_lifetime_expression\": {\"max_lifetime\": 10}", "");
        // 0.1 s active plus 0.1 s asleep is 4 ticks, so the fifth tick opens the second period and
        // adds 2 more.
        tick(4);
        assertEquals(2, ENGINE.totalParticleCount());
        tick(1);
        assertEquals(4, ENGINE.totalParticleCount());
    }

    @Test
    void onceLifetimeExpiresTheEmitter() {
        ParticleEmitter emitter = start("once", "\"minecraft:emitter_lifetime_once\": {\"active_time\": 0.5}", "");
        // An active time of 0.5 s is 10 ticks: the emitter still stands after 10 and is gone, with
        // its id, by 12.
        tick(10);
        assertFalse(emitter.isRemoved());
        assertEquals(1, ENGINE.totalEmitterCount());
        tick(2);
        assertTrue(emitter.isRemoved());
        assertEquals(0, ENGINE.totalEmitterCount());
        assertFalse(ENGINE.contains(emitter.id));

        // An emitter of an effect the engine does not know (it warns) drops out at its first tick.
        ParticleEmitter unknown = new ParticleEmitter(ParticleEmitter.TYPE, level, Vec3.ZERO, new ResourceLocation("test", "unknown"), MolangExp.EMPTY);
        ENGINE._addEmitter(unknown);
        tick(2);
        assertTrue(unknown.isRemoved());
        assertEquals(0, ENGINE.totalEmitterCount());
    }

    @Test
    void particleDiesAtItsMaxLifetimeAndIsPruned() {
        ParticleEmitter emitter = start("lifetime", "\"minecraft:emitter_rate_instant\": {\"num_particles\": 1},"
                + " \"minecraft:particle_lifetime_expression\": {\"max_lifetime\": 0.5}", "");
        // A max lifetime of 0.5 s is 10 ticks: alive after 9, discarded on the 10th and pruned
        // from the count the same tick.
        tick(9);
        IMolangParticleInstance particle = firstParticle(emitter);
        assertFalse(particle.isDiscarded());
        tick(1);
        assertTrue(particle.isDiscarded());
        assertEquals(0, ENGINE.totalParticleCount());
    }

    @Test
    void dynamicMotionAcceleratesAndDrags() {
        ParticleEmitter emitter = start("dynamic", "\"minecraft:emitter_rate_instant\": {\"num_particles\": 1},"
                + " \"minecraft:particle_lifetime_expression\": {\"max_lifetime\": 10},"
                + " \"minecraft:particle_motion_dynamic\": {\"linear_acceleration\": [0, -10, 0], \"linear_drag_coefficient\": 2}", "");
        tick(1);
        IMolangParticleInstance particle = firstParticle(emitter);
        // The tick it is spawned in: v = -10 * 0.05 = -0.5 blocks a second, y = -0.5 * 0.05.
        assertEquals(-0.025F, y(particle), 1e-6F);
        tick(1);
        // v = -0.5 + (-10 - 2 * -0.5) * 0.05 = -0.95, y = -0.025 - 0.95 * 0.05.
        assertEquals(-0.0725F, y(particle), 1e-6F);
    }

    @Test
    void killPlaneKillsTheParticleThatCrossesIt() {
        ParticleEmitter emitter = start("kill_plane", "\"minecraft:emitter_rate_instant\": {\"num_particles\": 1},"
                + " \"minecraft:emitter_shape_point\": {\"direction\": [0, 1, 0]},"
                + " \"minecraft:particle_initial_speed\": 12,"
                + " \"minecraft:particle_lifetime_expression\": {\"max_lifetime\": 10},"
                + " \"minecraft:particle_lifetime_kill_plane\": [0, 1, 0, -1]", "");
        tick(1);
        IMolangParticleInstance particle = firstParticle(emitter);
        // Initial speed 12 along +y for one 0.05 s tick puts the particle at 0.6; the plane 0x +
        // 1y + 0z - 1 = 0 lies at y 1, above it.
        assertEquals(0.6F, y(particle), 1e-6F);
        assertFalse(particle.isDiscarded());
        tick(1);
        // The next tick would carry it to 1.2, across y 1, so it is killed.
        assertTrue(particle.isDiscarded());
    }

    @Test
    void timelineEventSpawnsAChildEmitter() {
        ParticleEmitter parent = start("parent", "\"minecraft:emitter_lifetime_events\": {\"timeline\": {\"0.10\": \"spawn\"}}",
                "\"spawn\": {\"particle_effect\": {\"effect\": \"test:parent\", \"pre_effect_expression\": \"variable.child = 1;\"}}");
        // The timeline fires at 0.10 s: two ticks still show only the parent, the third adds the
        // child.
        tick(2);
        assertEquals(1, ENGINE.totalEmitterCount());
        tick(1);
        assertEquals(2, ENGINE.totalEmitterCount());
        // The child is the engine's pending emitter; the effect spawns itself here, and the
        // pre_effect_expression has set variable.child on it.
        ParticleEmitter child = ENGINE._peekPendingEmitter();
        assertNotNull(child);
        assertNotSame(parent, child);
        assertEquals(new ResourceLocation("test", "parent"), child.particleId);
        assertEquals(1.0F, child.getVars().get("variable.child"));
    }

    @Test
    void emitterExpressionsSeeTheVariablesTheFormatGivesThem() {
        // The creation expression runs before the once lifetime reads its active time; the shape, read per particle, sees the particle's randoms.
        ParticleEmitter emitter = start("creation", "\"minecraft:emitter_initialization\": {\"creation_expression\": \"variable.time = 0.5;\"},"
                + " \"minecraft:emitter_lifetime_once\": {\"active_time\": \"variable.time\"}, \"minecraft:emitter_rate_instant\": {\"num_particles\": 2},"
                + " \"minecraft:emitter_shape_point\": {\"offset\": [0, \"variable.particle_random_1\", 0], \"direction\": [0, 0, 0]},"
                + " \"minecraft:particle_lifetime_expression\": {\"max_lifetime\": 10}", "");
        tick(5);
        // With active_time read as the 0.5 set at creation, five ticks (0.25 s) leave the emitter
        // standing.
        assertFalse(emitter.isRemoved());
        for (IMolangParticleInstance particle : ENGINE._getParticlesForEmitter(emitter)) {
            // With direction zero the particles keep the offset, so each y equals that particle's
            // own particle_random_1.
            assertEquals(((MolangParticleInstance) particle).getVars().get("variable.particle_random_1"), y(particle), 1e-6F);
        }

        // Molang names are case-insensitive: a shared variable named in capitals reaches the child.
        start("shared", "\"minecraft:emitter_initialization\": {\"creation_expression\": \"variable.speed = 3;\"},"
                + " \"minecraft:emitter_lifetime_events\": {\"creation_event\": \"spawn\"}",
                "\"spawn\": {\"particle_effect\": {\"effect\": \"test:creation\", \"shared_vars\": [{\"name\": \"variable.Speed\"}]}}");
        tick(1);
        // The creation event spawns the child on the first tick, carrying speed 3 from the parent
        // under its lower-case name.
        assertEquals(3.0F, ENGINE._peekPendingEmitter().getVars().get("variable.speed"));
    }

    @Test
    void particleComponentsFollowTheFormat() {
        // Without max_lifetime the expiration expression alone ends the particle; a timeline event at 0 fires; parametric
        // motion without relative_position leaves the particle where the shape put it.
        ParticleEmitter emitter = start("expression_only", "\"minecraft:emitter_rate_instant\": {\"num_particles\": 1},"
                + " \"minecraft:emitter_shape_point\": {\"offset\": [0, 2, 0]}, \"minecraft:particle_motion_parametric\": {\"rotation\": 30},"
                + " \"minecraft:particle_lifetime_expression\": {\"expiration_expression\": \"variable.particle_age > 0.2\"},"
                + " \"minecraft:particle_lifetime_events\": {\"timeline\": {\"0.0\": \"hit\"}}", "\"hit\": {\"expression\": \"variable.hits = 1;\"}");
        tick(2);
        MolangParticleInstance particle = (MolangParticleInstance) firstParticle(emitter);
        // Two ticks (0.1 s) fall short of the 0.2 s the expiration expression waits for; five
        // ticks (0.25 s) pass it.
        assertFalse(particle.isDiscarded());
        assertEquals(1.0F, particle.getVars().get("variable.hits"));
        // The parametric rotation leaves position alone, so y stays at the offset 2.
        assertEquals(2.0F, y(particle));
        tick(3);
        assertTrue(particle.isDiscarded());

        // A curve named in capitals is read through its lower-case name.
        VariableTable vars = new VariableTable(null);
        vars.set("variable.particle_age", 0.25F);
        new ParticlePreset(effect("curve", "\"curves\": {\"variable.Grow\": {\"type\": \"linear\", \"input\": \"variable.particle_age\", \"nodes\": [0, 1]}}"))
                .applyCurves(vars);
        // Age 0.25 along a straight line from 0 to 1 gives 0.25, stored under variable.grow.
        assertEquals(0.25F, vars.get("variable.grow"), 1e-6F);

        // Curves run as the editor's graph draws them: a bezier blends all its values, a catmull_rom of fewer than 4 gives its first.
        vars.set("variable.particle_age", 0.5F);
        new ParticlePreset(effect("curves", "\"curves\": {\"variable.arc\": {\"type\": \"bezier\", \"input\": \"variable.particle_age\", \"nodes\": [0, 1, 0]},"
                + " \"variable.flat\": {\"type\": \"catmull_rom\", \"input\": \"variable.particle_age\", \"nodes\": [2, 4, 6]}}")).applyCurves(vars);
        // The bezier of 0, 1, 0 at 0.5 is 0.25 * 0 + 0.5 * 1 + 0.25 * 0 = 0.5; the catmull_rom of
        // three values gives its first, 2.
        assertEquals(0.5F, vars.get("variable.arc"), 1e-6F);
        assertEquals(2.0F, vars.get("variable.flat"), 1e-6F);
    }

    @Test
    void collidingParticleTurnsAtItsRadiusAboveTheFloor() {
        // A stone block at y -1 puts the floor's top at y 0 below the particle, which starts at y
        // 1.
        level.setBlock(new BlockPos(0, -1, 0), Blocks.STONE.defaultBlockState(), 3);
        ParticleEmitter emitter = start("bounce", "\"minecraft:emitter_rate_instant\": {\"num_particles\": 1},"
                + " \"minecraft:emitter_shape_point\": {\"offset\": [0, 1, 0]}, \"minecraft:particle_lifetime_expression\": {\"max_lifetime\": 10},"
                + " \"minecraft:particle_motion_dynamic\": {\"linear_acceleration\": [0, -10, 0]},"
                + " \"minecraft:particle_motion_collision\": {\"collision_radius\": 0.1, \"coefficient_of_restitution\": 0.5}", "");
        tick(1);
        IMolangParticleInstance particle = firstParticle(emitter);
        float turn;
        // Records y each tick until a tick rises; turn then holds the lowest y reached before the
        // bounce.
        do {
            turn = y(particle);
            tick(1);
        } while (y(particle) < turn);
        // The floor's top is at y 0: the particle turns where its edge touches it.
        assertEquals(0.1F, turn, 1e-6F);
    }

    @Test
    void emitterTypeOfAModConstructedAfterParticleStormIsRegisteredAtSetup() {
        boolean[] received = {false};
        // The listener joins the Forge bus after the mod was constructed; the setup event must
        // still post the emitter type registration to it.
        MinecraftForge.EVENT_BUS.addListener((RegisterCustomEmitterTypeEvent event) -> received[0] = true);
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        assertTrue(received[0]);
    }

    @Test
    void reloadSkipsTheGamesParticleDefinitionsWithoutAWarning(@TempDir Path pack) throws Exception {
        Path particles = Files.createDirectories(pack.resolve("assets/test/particles"));
        // Three definitions: the game's own format with textures only, an effect with an empty
        // description, and a valid effect.
        Files.writeString(particles.resolve("flame.json"), "{\"textures\": [\"minecraft:flame\"]}");
        Files.writeString(particles.resolve("broken.json"), "{\"particle_effect\": {\"description\": {}}}");
        Files.writeString(particles.resolve("puff.json"), "{\"particle_effect\": {\"description\": {\"identifier\": \"test:puff\","
                + " \"basic_render_parameters\": {\"material\": \"particles_alpha\"}}, \"components\": {}}}");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped to capture the reload's warnings and restored in the finally block
        // even if the reload throws.
        System.setErr(new PrintStream(log, true));
        try {
            // A null parent limits the loader to this pack alone.
            ENGINE.reload(new MultiPackResourceManager(new URLClassLoader(new URL[]{pack.toUri().toURL()}, null)));
        } finally {
            System.setErr(err);
        }
        // After the reload the engine holds exactly test:puff, so the reload replaces what earlier
        // tests saved.
        assertEquals(java.util.Set.of(new ResourceLocation("test", "puff")), ENGINE.id2Effect().keySet());
        assertTrue(log.toString().contains("Failed to load particle effect test:particles/broken.json"), log.toString());
        // broken.json is logged by its path; flame.json is skipped without any line naming it.
        assertFalse(log.toString().contains("flame"), log.toString());
    }

    @Test
    void removalPacketRoundTripRemovesTheEmitter() {
        ParticleEmitter emitter = start("removed", "", "");
        tick(1);
        assertSame(emitter, ENGINE._getEmitter(emitter.id));
        // Sending the removal packet for a server player reaches this engine and takes the emitter
        // out at once.
        EmitterRemovalPacketS2C.sendToClient(new ServerPlayer(), emitter.id);
        assertNull(ENGINE._getEmitter(emitter.id));
        assertFalse(ENGINE.contains(emitter.id));
    }

    @Test
    void shaderEventLoadsTheNoDiscardShaderForTranslucentParticles() {
        // Posting the shader event on the mod bus loads the shader named
        // particlestorm:particle_no_discard.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterShadersEvent(RESOURCES));
        assertEquals("particlestorm:particle_no_discard", PSGameClient.getParticleNoDiscardShader().getName());
    }

    @Test
    void engineStartedParticlesDrawWithTheSpriteOfTheirTexture() {
        // The atlas lacks the effect's texture (`minecraft:particles`): its particles draw with the atlas's missing sprite.
        TextureAtlas atlas = (TextureAtlas) mc.m_91097_().m_118506_(TextureAtlas.f_118260_);
        // Reloads before the first emitter while the atlas still lacks the texture.
        ENGINE.reload(RESOURCES);
        String components = "\"minecraft:emitter_rate_instant\": {\"num_particles\": 1}, \"minecraft:particle_appearance_billboard\": {\"size\": [0.1, 0.1]}";
        ParticleEmitter emitter = start("sprite", components, "");
        tick(1);
        assertArrayEquals(uvBox(atlas.m_118316_(MissingTextureAtlasSprite.m_118071_())), drawnUvBox(firstParticle(emitter)), 1e-6F);

        // A pack adds the texture: after the reload the particles of a new emitter draw with its sprite.
        TextureAtlasSprite sprite = atlas.stitch(new ResourceLocation("particles"), 128, 128);
        ENGINE.reload(RESOURCES);
        // After the reload, removeAll drops the old emitter, and start saves the effect again and
        // adds a fresh one.
        ENGINE.removeAll();
        emitter = start("sprite", components, "");
        tick(1);
        assertArrayEquals(uvBox(sprite), drawnUvBox(firstParticle(emitter)), 1e-6F);
    }

    private static float[] uvBox(TextureAtlasSprite sprite) {
        // Four coordinates of the sprite in the order drawnUvBox returns them, so the two arrays
        // compare element by element.
        return new float[]{sprite.m_118409_(), sprite.m_118411_(), sprite.m_118410_(), sprite.m_118412_()};
    }

    /** u0, v0, u1, v1 of the quad the particle draws. */
    private static float[] drawnUvBox(IMolangParticleInstance particle) {
        // Starts at the float extremes, inverted, so the first setUv sets both the minimum and the
        // maximum.
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        // Only setUv is overridden; every vertex of the quad widens the box, which ends as the
        // smallest and largest u and v drawn.
        particle.self().render(new BufferBuilder() {
            @Override
            public VertexConsumer setUv(float u, float v) {
                box[0] = Math.min(box[0], u);
                box[1] = Math.min(box[1], v);
                box[2] = Math.max(box[2], u);
                box[3] = Math.max(box[3], v);
                return this;
            }
        }, new Camera(), 1.0F);
        return box;
    }
}
