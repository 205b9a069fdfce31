package org.dorveza.mod.common.wind;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.dorveza.lib.common.data.saved.IGlobalData;
import org.dorveza.mod.common.CommonConfigs;

/**
 * The single enum instance holds the whole wind state. Every field is changed in place by tick and
 * the override setters, and clear and decode reset them all.
 */
public enum WindState implements IGlobalData {
    INSTANCE;

    // ------------------------------------------------- physical constants

    /**
     * Smoothing rates, applied per tick.
     * ANGLE_RATE → 0.20°/tick ≈ 240°/min.
     */
    public static final float SPEED_RATE = 0.025F;
    public static final float ANGLE_RATE = 0.0034906585F; // 0.2° in rad

    /**
     * Reroll interval in ticks (used as timer = MIN + nextInt(MAX - MIN)).
     * 2400..12000 = 2..10 in-game minutes.
     */
    public static final int REROLL_MIN = 2400;
    /**
     * REROLL_MAX is exclusive. nextInt(9600) gives 0..9599, so the timer lands in 2400..11999
     * ticks.
     */
    public static final int REROLL_MAX = 12000;

    /**
     * Chance per reroll of picking a windy-day target.
     */
    public static final float WINDY_CHANCE = 0.04F;

    /** Roll threshold below which a breezy target is picked. */
    private static final float BREEZY_CHANCE = 0.15F;

    /**
     * The "cooldown" of the windy day to avoid it being back-to-back: two in-game days between windy days.
     */
    public static final int WINDY_COOLDOWN = 48000;

    /** Upper bound of the natural (non-overridden) wind speed in m/s. */
    public static final float NATURAL_MAX_SPEED = 13.4112F;

    /**
     * NBT keys. If SPEED is renamed, decode treats existing data as absent and the wind starts
     * fresh.
     */
    private static final String SPEED = "windSpeed";
    private static final String SPEED_TARGET = "windSpeedTarget";
    private static final String ANGLE = "windAngle";
    private static final String ANGLE_TARGET = "windAngleTarget";
    private static final String TIMER = "windTimer";
    private static final String GUST_PHASE = "windGustPhase";
    private static final String WINDY_COOLDOWN_TAG = "windWindyCooldown";

    /**
     * Becomes true on the first enabled tick, on a decode that finds saved data, or on a legacy
     * migration. migrateLegacy only acts while this is false.
     */
    private boolean initialized = false;

    // ------------------------------------------------- natural state (current value + reroll target)
    private float speedCurrent = 0F;
    private float speedTarget = 0F;
    private float angleCurrent = 0F;
    private float angleTarget = 0F;
    private int timer = 0;
    private float gustPhase = 0F;
    private int windyCooldown = 0;

    // ------------------------------------------------- override layer
    private float forcedSpeed = -1F;   // -1 = no speed override
    /**
     * NaN means there is no angle override, because any real radian value is a valid direction. It
     * must be tested with Float.isNaN, since NaN never equals itself.
     */
    private float forcedAngle = Float.NaN;
    /**
     * Counts down only while above 0. An override set with ticks <= 0 stays until clearOverride is
     * called.
     */
    private int forceTicks = 0;
    private float directionBlend = 1F; // 1 = forced angle fully; <1 lets natural drift bleed in
    private float speedFloor = 0F;     // natural target can't drop below this
    private int rerollHold = 0;        // freeze rerolling for N ticks

    public static final float MAX_FORCED_SPEED = 100.0F;

    // ------------------------------------------------- outputs

    public float speed() {
        return speedCurrent;
    }

    /**
     * The instant wind sample: the smoothed base times a fast gust.
     */
    public float instantSpeed(long gameTime) {
        // The gust scales the smoothed base, so a base of 0 gives 0 whatever the gust is.
        return speedCurrent * WindMath.gust(gameTime, gustPhase);
    }

    public float angle() {
        return angleCurrent;
    }

    /** 0..1 — how much of the current angle is the forced direction vs natural drift. */
    public float directionBlend() {
        return directionBlend;
    }

    public float gustPhase() {
        return gustPhase;
    }

    /** Unit horizontal direction the wind blows TOWARD (angle measured from +X toward +Z). */
    public float dirX() {
        return Mth.cos(angleCurrent);
    }

    public float dirZ() {
        return Mth.sin(angleCurrent);
    }

    public WindTier tier() {
        return WindTier.bySpeed(speedCurrent);
    }

    /** Windy day policy: WINDY tier minimum. */
    public boolean isWindyDay() {
        // This reads the smoothed current speed, so a windy target only counts once the speed has
        // ramped up to the WINDY minimum.
        return speedCurrent >= WindTier.WINDY.min();
    }

    // ------------------------------------------------- tick

    public void tick(ServerLevel level) {
        if (!CommonConfigs.DO_WIND.get()) {
            // Setting speedTarget = 0 ensures that re-enabling the switch doesn't cause a sudden gust of wind.
            speedTarget = 0F;
            speedCurrent = 0F;
            // Returning here also freezes the reroll timer, the hold, the windy cooldown and the
            // override countdown while wind is disabled.
            return;
        }

        // Runs on the first enabled tick when nothing was decoded or migrated. The reroll also
        // starts the reroll timer.
        if (!initialized) {
            initialized = true;
            gustPhase = level.random.nextFloat();
            reroll(level.random);
        }

        // Expiry is checked before the targets are picked, so on the tick the countdown reaches 0
        // the wind already steers toward the natural target.
        if (forceTicks > 0 && --forceTicks == 0) {
            clearOverride();
        }

        // effective targets = natural target, unless the override layer is active; the direction
        // blend turns the natural target that far toward the forced angle, along the shorter arc
        float targetSpeed = forcedSpeed >= 0F ? forcedSpeed : Math.max(speedTarget, speedFloor);
        float targetAngle = Float.isNaN(forcedAngle) ? angleTarget : angleTarget + WindMath.wrapRadians(forcedAngle - angleTarget) * directionBlend;

        speedCurrent = WindMath.approach(speedCurrent, targetSpeed, SPEED_RATE);
        angleCurrent = WindMath.approachRadians(angleCurrent, targetAngle, ANGLE_RATE);

        // A hold also stops the timer countdown. While the speed is forced the timer is frozen as
        // well, but an angle-only override still lets rerolls happen.
        if (rerollHold > 0) {
            rerollHold--;
        } else if (forcedSpeed < 0F && --timer <= 0) {
            reroll(level.random);
        }

        if (windyCooldown > 0) {
            windyCooldown--;
        }
    }

    /**
     * Picks a new natural speed and direction target and restarts the reroll timer.
     */
    private void reroll(RandomSource random) {
        float windyChance = CommonConfigs.WIND_WINDY_CHANCE.get().floatValue();
        float roll = random.nextFloat();
        // One roll feeds both checks. With a windy chance of 0.04 the split is 4% windy, 11%
        // breezy and 85% other. During the cooldown, rolls below the windy chance fall through to
        // breezy. The other branch multiplies two uniform values, so its mean target is a quarter
        // of the BREEZY minimum.
        if (roll < windyChance && windyCooldown <= 0) {
            // Windy day: target between the WINDY tier minimum and the natural maximum; the cooldown prevents back-to-back windy days.
            speedTarget = Mth.nextFloat(random, WindTier.WINDY.min(), NATURAL_MAX_SPEED);
            windyCooldown = WINDY_COOLDOWN;
        } else if (roll < BREEZY_CHANCE) {
            // Breezy: target within the BREEZY tier
            speedTarget = Mth.nextFloat(random, WindTier.BREEZY.min(), WindTier.WINDY.min());
        } else {
            // Other days: distribution between 0 and the BREEZY minimum, weighted toward low values
            speedTarget = Mth.nextFloat(random, 0F, WindTier.BREEZY.min()) * random.nextFloat();
        }
        // The direction rotates by +/-[30..110]°, with a 20% chance of almost reversing
        float delta = Mth.nextFloat(random, 30F, 110F) * Mth.DEG_TO_RAD;
        if (random.nextFloat() < 0.2F) {
            // A delta of 30..110° becomes 125..165°, which is close to reversing the direction.
            delta = Mth.PI - delta * 0.5F;
        }
        // This is not wrapped here, so the target can drift past ±π over many rerolls. Decode
        // wraps it on load.
        angleTarget = angleCurrent + (random.nextBoolean() ? delta : -delta);

        timer = REROLL_MIN + random.nextInt(REROLL_MAX - REROLL_MIN);
    }

    // ------------------------------------------------- override layer API

    /**
     * @param speed target speed (m/s); clamped to 0..MAX_FORCED_SPEED
     * @param angle target direction (radians); NaN = do not constrain direction
     * @param ticks duration of the constraint
     */
    public void override(float speed, float angle, int ticks) {
        // A negative speed clamps to 0, so it still counts as an override of 0 m/s and never
        // matches the -1 "none" sentinel.
        forcedSpeed = Mth.clamp(speed, 0F, MAX_FORCED_SPEED);
        forcedAngle = angle;
        forceTicks = ticks;
    }

    public void setSpeedFloor(float floor) {
        // A negative floor becomes 0, which has the same effect as no floor.
        speedFloor = Math.max(0F, floor);
    }

    public void setDirectionBlend(float blend) {
        directionBlend = Mth.clamp(blend, 0F, 1F);
    }

    public void setRerollHold(int ticks) {
        // The longer hold wins, so a shorter request never cuts an active hold short.
        rerollHold = Math.max(rerollHold, ticks);
    }

    public boolean isOverridden() {
        // A speed floor, a direction blend or a reroll hold on its own does not count as an
        // override.
        return forcedSpeed >= 0F || !Float.isNaN(forcedAngle);
    }

    /**
     * This also resets the floor and the blend, but leaves rerollHold running.
     */
    public void clearOverride() {
        forcedSpeed = -1F;
        forcedAngle = Float.NaN;
        forceTicks = 0;
        directionBlend = 1F;
        speedFloor = 0F;
        // One caveat: the current speed must not exceed the natural cap (which takes over seamlessly after unconstraining).
        speedCurrent = Mth.clamp(speedCurrent, 0F, NATURAL_MAX_SPEED);
    }

    // ------------------------------------------------- persistence

    @Override
    public void encode(CompoundTag nbt) {
        // The override layer, rerollHold and initialized are not written, so after a decode the
        // wind runs without any override.
        nbt.putFloat(SPEED, speedCurrent);
        nbt.putFloat(SPEED_TARGET, speedTarget);
        nbt.putFloat(ANGLE, angleCurrent);
        nbt.putFloat(ANGLE_TARGET, angleTarget);
        nbt.putInt(TIMER, timer);
        nbt.putFloat(GUST_PHASE, gustPhase);
        nbt.putInt(WINDY_COOLDOWN_TAG, windyCooldown);
    }

    @Override
    public void decode(CompoundTag nbt) {
        // Clearing first makes keys missing from the tag fall back to defaults instead of keeping
        // values from before.
        clear();
        // Without the speed key the state stays uninitialized, so migrateLegacy or the first tick
        // sets it up.
        if (!nbt.contains(SPEED)) {
            return;
        }
        initialized = true;
        // A forced 100 m/s speed saved during an override loads as 13.4112.
        speedCurrent = saneSpeed(nbt.getFloat(SPEED), NATURAL_MAX_SPEED);
        speedTarget = nbt.contains(SPEED_TARGET) ? saneSpeed(nbt.getFloat(SPEED_TARGET), NATURAL_MAX_SPEED) : speedCurrent;
        angleCurrent = WindMath.wrapRadians(nbt.getFloat(ANGLE));
        angleTarget = nbt.contains(ANGLE_TARGET) ? WindMath.wrapRadians(nbt.getFloat(ANGLE_TARGET)) : angleCurrent;
        timer = nbt.getInt(TIMER);
        gustPhase = nbt.getFloat(GUST_PHASE);
        // A negative value becomes 0, and the value is capped at one full cooldown.
        windyCooldown = Mth.clamp(nbt.getInt(WINDY_COOLDOWN_TAG), 0, WINDY_COOLDOWN);
        if (timer <= 0) {
            timer = REROLL_MIN; // self-healing from corrupted data: replace with the minimum reroll interval
        }
    }

    /**
     * NaN and the infinities fail isFinite, so clamp never receives them.
     */
    private static float saneSpeed(float speed, float max) {
        if (!Float.isFinite(speed)) {
            return 0F;
        }
        return Mth.clamp(speed, 0F, max);
    }

    @Override
    public String serializeKey() {
        return "confluence:wind";
    }

    @Override
    public void clear() {
        initialized = false;
        speedCurrent = 0F;
        speedTarget = 0F;
        angleCurrent = 0F;
        angleTarget = 0F;
        timer = 0;
        gustPhase = 0F;
        windyCooldown = 0;
        clearOverride();
        // This needs its own reset because clearOverride leaves rerollHold untouched.
        rerollHold = 0;
    }

    /**
     * One-time migration from legacy saves: old versions only had (x, z) constant vectors.
     * First world load after upgrade inherits the old direction and speed instead of starting from scratch.
     */
    public void migrateLegacy(float legacyX, float legacyZ) {
        // Only acts when no current-format data was decoded and no tick has initialized the state.
        if (initialized) {
            return;
        }
        float length = Mth.sqrt(legacyX * legacyX + legacyZ * legacyZ);
        // A zero vector means there was no legacy wind, so the state stays uninitialized.
        if (length <= 0F) {
            return;
        }
        initialized = true;
        // A length of 0.5 gives 6.7056 m/s. A length above 1 exceeds NATURAL_MAX_SPEED, and
        // nothing clamps it here.
        speedCurrent = speedTarget = length * NATURAL_MAX_SPEED; // Old vector length scaled to the natural maximum speed
        // atan2(z, x) matches the convention dirX = cos and dirZ = sin.
        angleCurrent = angleTarget = (float) Mth.atan2(legacyZ, legacyX);
        timer = REROLL_MIN;
        // The gust phase is derived from the vector, and frac of a non-negative sum keeps it in
        // 0..1.
        gustPhase = Mth.frac(Mth.abs(legacyX) * 7F + Mth.abs(legacyZ) * 13F);
    }
}
