package org.zendetec.particlestorm.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.zendetec.particlestorm.ParticleStorm;
import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.api.IEventNode;
import org.zendetec.particlestorm.api.RegisterCustomEmitterTypeEvent;
import org.zendetec.particlestorm.api.RegisterCustomParticleTypeEvent;
import org.zendetec.particlestorm.data.ConditionDispatch;
import org.zendetec.particlestorm.data.component.EmitterLifetime;
import org.zendetec.particlestorm.data.component.EmitterMultiShape;
import org.zendetec.particlestorm.data.component.EmitterRate;
import org.zendetec.particlestorm.data.component.EmitterShape;
import org.zendetec.particlestorm.data.event.EventLog;
import org.zendetec.particlestorm.data.event.EventRandomize;
import org.zendetec.particlestorm.data.event.EventSequence;
import org.zendetec.particlestorm.data.event.NodeMolangExp;
import org.zendetec.particlestorm.data.event.ParticleEffect;
import org.zendetec.particlestorm.data.event.SoundEffect;
import org.zendetec.particlestorm.data.molang.MolangExp;
import org.zendetec.particlestorm.data.molang.VariableTable;
import org.zendetec.particlestorm.data.molang.compiler.MolangQueries;
import org.zendetec.particlestorm.data.molang.compiler.value.Variable;
import org.zendetec.particlestorm.particle.screen.IParticleManagerScreen;
import org.zendetec.particlestorm.particle.screen.ScreenParticleEmitter;

/**
 * Runs an effect's emitter components once a tick (20 ticks a second; Molang times are seconds):
 * initialization, lifetime, rate, shape and lifetime events. Particles and child emitters go to
 * the manager that owns this emitter: a screen's own manager for a {@link ScreenParticleEmitter},
 * the world's engine otherwise. The presets are read once, in the constructor, through
 * {@link #getEmitterPreset()} first, then {@link #getParticlePreset()}, then {@link #createVars()}.
 */
public class ParticleEmitter {
    public static final ResourceLocation TYPE = ParticleStorm.asResource("emitter");
    /**
     * One tick is 0.05 seconds.
     */
    static final float TICK = 1.0F / 20.0F;

    public int id;
    /** The emitter type id, which picks how children and saved emitters are made. */
    public final ResourceLocation type;
    public final Level level;
    public final ResourceLocation particleId;
    protected Vec3 position;
    protected final MolangParticleManager manager;
    protected VariableTable vars;
    @Nullable
    private final EmitterPreset emitterPreset;
    @Nullable
    private final ParticlePreset particlePreset;
    /** Expires the emitter once its total age reaches this many seconds; empty for no limit. */
    private final MolangExp lifetime;
    private boolean removed;
    private boolean created;
    private int ticks;
    /** Ticks since the current active period began. */
    private int periodTicks;
    private float activeTime;
    private float sleepTime;
    private boolean instantSpawned;
    /**
     * Fractional particles owed by a steady rate, carried from tick to tick.
     */
    private float spawnDebt;
    /** Started by a `particle` type event: spawns one particle, then ends once it has died. */
    private boolean singleParticle;

    public ParticleEmitter(ResourceLocation type, Level level, Vec3 pos, ResourceLocation particleId, MolangExp lifetime) {
        this.type = type;
        this.level = level;
        this.position = pos;
        this.particleId = particleId;
        this.lifetime = lifetime;
        // Chosen once. A screen emitter falls back to the world engine when the current screen has
        // no manager of its own.
        this.manager = this instanceof ScreenParticleEmitter && Minecraft.getInstance().screen instanceof IParticleManagerScreen screen ? screen.getManager() : MolangParticleEngine.INSTANCE;
        // The presets always come from the world engine. createVars reads emitterPreset, so it
        // must run after.
        this.emitterPreset = getEmitterPreset();
        this.particlePreset = getParticlePreset();
        createVars();
    }

    /** A child started by a `particle_effect` event: of the parent's type, at the parent's position, in the parent's manager. */
    public ParticleEmitter(ParticleEmitter parent, ParticleEffect effect) {
        this.type = parent.type;
        this.level = parent.level;
        // The child keeps this position only until runNodes moves it to the event's point.
        this.position = parent.position;
        this.particleId = effect.effect();
        // A child has no lifetime limit of its own.
        this.lifetime = MolangExp.EMPTY;
        this.manager = parent.manager;
        this.emitterPreset = getEmitterPreset();
        this.particlePreset = getParticlePreset();
        createVars();
        for (ParticleEffect.SharedVar shared : effect.sharedVars()) {
            // Lowercased first, so "V.Foo" becomes "variable.foo".
            String name = MolangQueries.applyPrefixAliases(shared.name().toLowerCase(), "variable.", "v.");
            Variable value = parent.vars.getVariable(name);
            // The parent's value if the parent has one. Otherwise the default, evaluated against
            // the child's table. Otherwise 0.
            vars.set(name, value != null ? value.value : shared.defaultValue() != null ? shared.defaultValue().calculate(vars) : 0.0F);
        }
        // Runs after the shared variables are set, so it can read them.
        effect.preEffectExpression().calculate(vars);
    }

    /** Loads a saved emitter: "type", "particle" and the position "x", "y", "z". */
    public ParticleEmitter(Level level, CompoundTag tag) {
        this(new ResourceLocation(tag.getString("type")), level, new Vec3(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z")),
                new ResourceLocation(tag.getString("particle")), MolangExp.EMPTY);
    }

    /** The world engine's preset of {@link #particleId}; null (with a warning) for an unknown effect. */
    @Nullable
    public EmitterPreset getEmitterPreset() {
        return MolangParticleEngine.INSTANCE.getEmitterPreset(particleId);
    }

    public ParticlePreset getParticlePreset() {
        return MolangParticleEngine.INSTANCE.getParticlePreset(particleId);
    }

    /** This emitter's variables, read through to the preset's. */
    protected void createVars() {
        vars = new VariableTable(emitterPreset != null ? emitterPreset.vars : null);
        RandomSource random = level.random;
        for (int i = 1; i <= 4; i++) {
            // Drawn once per emitter, each in [0, 1).
            vars.set("variable.emitter_random_" + i, random.nextFloat());
        }
        vars.set("variable.emitter_age", 0.0F);
        vars.set("variable.emitter_lifetime", 0.0F);
    }

    public VariableTable getVars() {
        return vars;
    }

    public Vec3 getPosition() {
        return position;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
    }

    /** Called when the manager drops this emitter. */
    public void onRemove() {
    }

    public void tick() {
        if (removed) return;
        EmitterPreset preset = emitterPreset;
        // An emitter for an unknown effect removes itself on its first tick.
        if (preset == null || particlePreset == null) {
            remove();
            return;
        }
        // A single-particle emitter skips creation, lifetime and rate. It spawns on its first tick
        // and ends once the manager holds none of its particles.
        if (singleParticle) {
            Queue<?> alive = manager._getParticlesForEmitter(this);
            if (!created) spawnParticle();
            else if (alive == null || alive.isEmpty()) remove();
            created = true;
            return;
        }
        if (!created) {
            created = true;
            // The creation expression runs first, so the lifetime's times may read what it sets.
            if (preset.initialization != null) preset.initialization.creationExpression().calculate(vars);
            // Starts before the creation event, so the event sees `variable.emitter_lifetime`.
            startPeriod(preset);
            if (preset.lifetimeEvents != null) fireEvents(preset.lifetimeEvents.creationEvent, vars, position);
        }
        EmitterLifetime lifetimeComponent = preset.lifetime;
        // periodTicks > 0 prevents a restart on the first tick. With 1 s active and 0.5 s sleep, a
        // new period starts after 30 ticks.
        if (lifetimeComponent instanceof EmitterLifetime.Looping && periodTicks > 0 && periodTicks * TICK >= activeTime + sleepTime) {
            periodTicks = 0;
            startPeriod(preset);
        }
        // The age within the current period, reset on each loop. ticks counts the whole life.
        float age = periodTicks * TICK;
        vars.set("variable.emitter_age", age);
        particlePreset.applyCurves(vars);
        if (preset.initialization != null) preset.initialization.perUpdateExpression().calculate(vars);

        boolean active = true;
        boolean expired = false;
        if (lifetimeComponent instanceof EmitterLifetime.Looping) {
            // A looping emitter only pauses during sleep and never expires by itself.
            active = age < activeTime;
        } else if (lifetimeComponent instanceof EmitterLifetime.Once) {
            active = age < activeTime;
            // A once lifetime with an active time of 0 expires on its first tick without spawning.
            expired = !active;
        } else if (lifetimeComponent instanceof EmitterLifetime.Expression expression) {
            // Any nonzero result counts as true. Both expressions are evaluated every tick.
            active = expression.getActivationExpression().calculate(vars) != 0.0F;
            expired = expression.getExpirationExpression().calculate(vars) != 0.0F;
        }
        // Measured against the total age, not the period's age.
        if (!lifetime.getExpStr().isEmpty() && ticks * TICK >= lifetime.calculate(vars)) {
            expired = true;
        }
        if (expired) {
            // Expiration events fire, and nothing spawns on that tick.
            if (preset.lifetimeEvents != null) fireEvents(preset.lifetimeEvents.expirationEvent, vars, position);
            remove();
            return;
        }
        if (preset.lifetimeEvents != null) {
            // An event at time t fires in the tick whose span [age, age + tick) holds t.
            fireTimeline(preset.lifetimeEvents.timeline, age, age + TICK, vars, position);
        }
        if (active) {
            spawnByRate(preset);
        }
        // The counters advance last, so the first tick runs at age 0.
        periodTicks++;
        ticks++;
    }

    /** A new active period: the lifetime's times are read again and an instant rate may spawn again. */
    private void startPeriod(EmitterPreset preset) {
        // An instant rate spawns once per period.
        instantSpawned = false;
        if (preset.lifetime instanceof EmitterLifetime.Looping looping) {
            activeTime = looping.getActiveTime().calculate(vars);
            sleepTime = looping.getSleepTime().calculate(vars);
        } else if (preset.lifetime instanceof EmitterLifetime.Once once) {
            activeTime = once.getActiveTime().calculate(vars);
        }
        // An expression lifetime leaves this at its previous value.
        vars.set("variable.emitter_lifetime", activeTime);
    }

    private void spawnByRate(EmitterPreset preset) {
        int count = 0;
        if (preset.rate instanceof EmitterRate.Instant instant) {
            if (!instantSpawned) {
                instantSpawned = true;
                // Truncated, so 2.9 spawns 2.
                count = (int) instant.getNumParticles().calculate(vars);
            }
        } else if (preset.rate instanceof EmitterRate.Steady steady) {
            // At 30 a second the owed count grows by 1.5 a tick, spawning 1, 2, 1, 2 on successive
            // ticks.
            spawnDebt += steady.getSpawnRate().calculate(vars) * TICK;
            count = (int) spawnDebt;
            spawnDebt -= count;
            Queue<?> alive = manager._getParticlesForEmitter(this);
            // Capped at the maximum minus the particles alive. The debt was already reduced, so
            // particles cut by the cap are dropped, not deferred.
            count = Math.min(count, (int) steady.getMaxParticles().calculate(vars) - (alive == null ? 0 : alive.size()));
        }
        // A manual rate spawns nothing by itself.
        for (int i = 0; i < count; i++) {
            spawnParticle();
        }
    }

    /**
     * Spawns one particle at a point of the emitter's shape, heading along the shape's direction. Its
     * `variable.particle_random_*` are drawn first (into this emitter's table, where the particle takes
     * them), since the shape is evaluated per particle and may read them.
     */
    protected void spawnParticle() {
        for (int i = 1; i <= 4; i++) vars.set("variable.particle_random_" + i, level.random.nextFloat());
        EmitterShape shape = pickShape();
        Vector3f offset = new Vector3f();
        Vector3f direction = new Vector3f();
        // A multi-shape with no valid condition spawns nothing. With no shape component at all,
        // the particle starts at the emitter with a random direction.
        if (shape == null && emitterPreset.shape != null) return;
        sampleShape(shape, offset, direction);
        RegisterCustomParticleTypeEvent.Factory factory = RegisterCustomParticleTypeEvent.factories().get(emitterPreset.type);
        // Types without a registered factory get the Molang particle.
        if (factory == null) factory = MolangParticleInstance::new;
        manager._addParticle(factory.create(this, position.add(offset.x, offset.y, offset.z), new Vec3(direction.x, direction.y, direction.z)));
    }

    /** The emitter's shape; for a multi-shape one of the shapes whose condition holds, or null when none does. */
    @Nullable
    private EmitterShape pickShape() {
        IComponent shape = emitterPreset.shape;
        if (shape instanceof EmitterMultiShape multi) {
            List<EmitterShape> valid = new ArrayList<>();
            for (ConditionDispatch<EmitterShape> entry : multi.shapes()) {
                if (entry.condition().calculate(vars) != 0.0F) valid.add(entry.value());
            }
            // Picked uniformly among the shapes whose condition holds.
            return valid.isEmpty() ? null : valid.get(level.random.nextInt(valid.size()));
        }
        return (EmitterShape) shape;
    }

    private void sampleShape(@Nullable EmitterShape shape, Vector3f offset, Vector3f direction) {
        RandomSource random = level.random;
        // Drawn for every shape. Point and entity box use it as it is.
        Vector3f outwards = randomUnit(random);
        EmitterShape.Direction mode = EmitterShape.Direction.OUTWARDS;
        if (shape instanceof EmitterShape.Point point) {
            offset.set(point.offset.calculate(vars));
            mode = point.direction;
        } else if (shape instanceof EmitterShape.Sphere sphere) {
            float radius = sphere.radius.calculate(vars);
            // The cube root gives an even spread through the volume. Surface-only places the point
            // at the radius.
            float distance = sphere.isSurfaceOnly() ? radius : radius * (float) Math.cbrt(random.nextFloat());
            offset.set(outwards).mul(distance).add(sphere.offset.calculate(vars));
            mode = sphere.direction;
        } else if (shape instanceof EmitterShape.Box box) {
            Vector3f point = new Vector3f(random.nextFloat() * 2 - 1, random.nextFloat() * 2 - 1, random.nextFloat() * 2 - 1);
            // Surface-only pushes one random axis to ±1, so the point lies on a face.
            if (box.isSurfaceOnly()) point.setComponent(random.nextInt(3), random.nextBoolean() ? 1.0F : -1.0F);
            point.mul(box.halfDimensions.calculate(vars));
            // Outward means from the box centre to the point. A point at the centre keeps the
            // random direction.
            if (point.lengthSquared() > 0.0F) outwards.set(point).normalize();
            offset.set(point).add(box.offset.calculate(vars));
            mode = box.direction;
        } else if (shape instanceof EmitterShape.Disc disc) {
            Vector3f normal = disc.planeNormal.normal().calculate(vars);
            // A zero normal falls back to +y.
            if (normal.lengthSquared() == 0.0F) normal.set(0.0F, 1.0F, 0.0F);
            normal.normalize();
            // The helper axis switches to x when the normal is near y, so the cross product does
            // not vanish.
            Vector3f u = normal.cross(Math.abs(normal.y) < 0.99F ? new Vector3f(0.0F, 1.0F, 0.0F) : new Vector3f(1.0F, 0.0F, 0.0F), new Vector3f()).normalize();
            Vector3f v = normal.cross(u, new Vector3f());
            double angle = random.nextDouble() * Math.PI * 2;
            float radius = disc.radius.calculate(vars);
            // The square root gives an even spread over the disc's area.
            float distance = disc.isSurfaceOnly() ? radius : radius * (float) Math.sqrt(random.nextFloat());
            outwards.set(u.mul((float) Math.cos(angle))).add(v.mul((float) Math.sin(angle)));
            offset.set(outwards).mul(distance).add(disc.offset.calculate(vars));
            mode = disc.direction;
        } else if (shape instanceof EmitterShape.EntityAABB entityBox) {
            // No entity carries an emitter here, so the box is the emitter's point.
            mode = entityBox.direction;
        }
        // Modes other than outwards and inwards use their own vector, normalised when nonzero.
        if (mode.name().equals("outwards")) direction.set(outwards);
        else if (mode.name().equals("inwards")) direction.set(outwards).negate();
        else {
            direction.set(mode.direct().calculate(vars));
            if (direction.lengthSquared() > 0.0F) direction.normalize();
        }
    }

    private static Vector3f randomUnit(RandomSource random) {
        // A uniform y and a uniform angle give directions spread evenly over the sphere.
        float y = random.nextFloat() * 2 - 1;
        double angle = random.nextDouble() * Math.PI * 2;
        float r = (float) Math.sqrt(1 - y * y);
        return new Vector3f(r * (float) Math.cos(angle), y, r * (float) Math.sin(angle));
    }

    /** Runs the named events of this emitter's effect; `context` holds the variables (an emitter's or a particle's), `at` is where children start. */
    void fireEvents(List<String> names, VariableTable context, Vec3 at) {
        for (String name : names) {
            // Names without an event are ignored.
            Map<String, IEventNode> event = emitterPreset.events.get(name);
            if (event != null) runNodes(event, context, at);
        }
    }

    /** Runs the timeline's events whose time lies in [from, to). */
    void fireTimeline(Map<String, List<String>> timeline, float from, float to, VariableTable context, Vec3 at) {
        timeline.forEach((time, events) -> {
            // The keys are parsed on every call. A non-numeric key throws NumberFormatException.
            float t = Float.parseFloat(time);
            if (t >= from && t < to) fireEvents(events, context, at);
        });
    }

    private void runNodes(Map<String, IEventNode> nodes, VariableTable context, Vec3 at) {
        for (IEventNode node : nodes.values()) {
            if (node instanceof ParticleEffect effect) {
                ParticleEmitter child = RegisterCustomEmitterTypeEvent.createChild(this, effect);
                // Set after construction, so the child's pre-effect expression ran at the parent's
                // position.
                child.position = at;
                // Particle types spawn one particle. Other types run as full emitters.
                child.singleParticle = effect.type() == ParticleEffect.Type.PARTICLE || effect.type() == ParticleEffect.Type.PARTICLE_WITH_VELOCITY;
                manager._addEmitter(child);
            } else if (node instanceof NodeMolangExp expression) {
                // Evaluated against the caller's table, which may be a particle's.
                float value = expression.calculate(context);
                if (expression.shouldLog()) ParticleStorm.LOGGER.info("{} = {}", expression.getExpStr(), value);
            } else if (node instanceof SoundEffect sound) {
                level.m_7785_(at.x, at.y, at.z, sound.soundEffect().m_203334_(), SoundSource.AMBIENT, 1.0F, 1.0F, false);
            } else if (node instanceof EventLog log) {
                ParticleStorm.LOGGER.info(log.log());
            } else if (node instanceof EventSequence sequence) {
                // Runs each step in order.
                sequence.nodes().forEach(step -> runNodes(step, context, at));
            } else if (node instanceof EventRandomize randomize) {
                Map<String, IEventNode> picked = pickWeighted(randomize.nodes);
                if (picked != null) runNodes(picked, context, at);
            }
            // A weight only steers randomize.
        }
    }

    @Nullable
    private Map<String, IEventNode> pickWeighted(List<Map<String, IEventNode>> entries) {
        // Entries without a weight count 1. A total of 0 or less picks nothing.
        int total = 0;
        for (Map<String, IEventNode> entry : entries) total += weight(entry);
        if (total <= 0) return null;
        // With weights 3 and 1, rolls 0 to 2 pick the first entry and roll 3 picks the second.
        int roll = level.random.nextInt(total);
        for (Map<String, IEventNode> entry : entries) {
            roll -= weight(entry);
            if (roll < 0) return entry;
        }
        return null;
    }

    private static int weight(Map<String, IEventNode> entry) {
        return entry.get("weight") instanceof EventRandomize.Weight weight ? weight.value() : 1;
    }

    ParticlePreset particlePreset() {
        return particlePreset;
    }
}
