/*
 * Unit tests for the WindState singleton. They cover natural rerolls, forced overrides, reroll
 * holds, speed floors, the config switch, direction blending, and NBT encode and decode with
 * sanitising and legacy migration. The singleton and the configs are global, so reset runs before
 * and after every test; it clears the state and restores the wind switch and the default windy
 * chance. Fields without getters are checked through the tag that encode writes.
 */
package org.dorveza.mod.common.wind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.dorveza.mod.common.CommonConfigs;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WindStateTest {
    private final WindState wind = WindState.INSTANCE;
    private final ServerLevel level = new ServerLevel(Level.OVERWORLD, 42L);

    @BeforeEach
    @AfterEach
    void reset() {
        wind.clear();
        CommonConfigs.DO_WIND.set(true);
        CommonConfigs.WIND_WINDY_CHANCE.set((double) WindState.WINDY_CHANCE);
    }

    private CompoundTag saved() {
        CompoundTag nbt = new CompoundTag();
        wind.encode(nbt);
        return nbt;
    }

    /**
     * Sets only speed, angle, angle target and timer. Every other field is whatever decode makes
     * of an absent key.
     */
    private void load(float speed, float angle, float angleTarget, int timer) {
        CompoundTag nbt = new CompoundTag();
        nbt.putFloat("windSpeed", speed);
        nbt.putFloat("windAngle", angle);
        nbt.putFloat("windAngleTarget", angleTarget);
        nbt.putInt("windTimer", timer);
        wind.decode(nbt);
    }

    @Test
    void firstTickRerollsWithTheConfiguredWindyChance() {
        // With a windy chance of 1, the first reroll must pick a target between the WINDY tier
        // minimum and NATURAL_MAX_SPEED and start the windy cooldown. The cooldown and the fresh
        // timer have each lost one tick by the time they are read.
        CommonConfigs.WIND_WINDY_CHANCE.set(1.0);
        wind.tick(level);
        CompoundTag nbt = saved();
        assertTrue(nbt.getFloat("windSpeedTarget") >= WindTier.WINDY.min() && nbt.getFloat("windSpeedTarget") <= WindState.NATURAL_MAX_SPEED);
        assertEquals(WindState.WINDY_COOLDOWN - 1, nbt.getInt("windWindyCooldown"));
        assertTrue(nbt.getInt("windTimer") >= WindState.REROLL_MIN - 1 && nbt.getInt("windTimer") < WindState.REROLL_MAX - 1);
        // Speed starts at 0 and moves one SPEED_RATE step toward the target per tick.
        assertEquals(WindState.SPEED_RATE, wind.speed());
    }

    @Test
    void tickExpiresOverridesFirstAndHoldsTheTimer() {
        // Angle 3.1 and target -3.1 are about 0.083 apart across π but 6.2 apart the long way. The
        // first tick must therefore raise the angle.
        load(1F, 3.1F, -3.1F, 100);
        // Forces speed 5 for 3 ticks. The NaN angle leaves the direction to the natural target, as
        // the angle assertion shows.
        wind.override(5F, Float.NaN, 3);
        wind.tick(level);
        assertEquals(3.1F + WindState.ANGLE_RATE, wind.angle(), 1e-6F); // the short way across π
        wind.tick(level);
        // Two ticks from 1.0 toward the forced 5 give 1.05, so one step is 0.025.
        assertEquals(1.05F, wind.speed(), 1e-6F);
        assertEquals(100, saved().getInt("windTimer")); // frozen while the speed is forced
        wind.tick(level); // the third tick already steers to the natural target
        assertFalse(wind.isOverridden());
        // The natural target is below 1.05, so the speed falls back by one 0.025 step.
        assertEquals(1.025F, wind.speed(), 1e-6F);
        assertEquals(99, saved().getInt("windTimer"));

        // Setting 1 after 2 does not shorten the hold. The timer stays at 99 for both following
        // ticks and drops only on the third.
        wind.setRerollHold(2);
        wind.setRerollHold(1);
        wind.tick(level);
        wind.tick(level);
        assertEquals(99, saved().getInt("windTimer"));
        wind.setSpeedFloor(3F);
        wind.tick(level);
        // A speed floor does not hold the timer.
        assertEquals(98, saved().getInt("windTimer"));
        assertEquals(1.025F, wind.speed(), 1e-6F); // 1.0 toward the floor of 3

        // With wind off, the speed drops straight to 0 and the timer does not run.
        CommonConfigs.DO_WIND.set(false);
        wind.tick(level);
        assertEquals(0F, wind.speed());
        assertEquals(98, saved().getInt("windTimer"));

        CommonConfigs.DO_WIND.set(true);
        // A negative forced speed still counts as an override.
        wind.override(-5F, Float.NaN, 0);
        assertTrue(wind.isOverridden());
        // The second override replaces the first. After 600 ticks from 0 the speed reads 15, which
        // equals 600 steps of 0.025.
        wind.override(100F, Float.NaN, 0);
        for (int i = 0; i < 600; i++) {
            wind.tick(level);
        }
        assertEquals(15F, wind.speed(), 1e-3F);
        // Clearing the override snaps the speed to NATURAL_MAX_SPEED at once rather than stepping
        // down.
        wind.clearOverride();
        assertEquals(WindState.NATURAL_MAX_SPEED, wind.speed());
    }

    @Test
    void directionBlendStopsPartWayToTheForcedAngle() {
        load(1F, 3F, 3F, 100);
        wind.override(1F, -3F, 0);
        // The short arc from 3 to -3 is about 0.283, and blend 0.5 stops the wind after half of
        // it, at 3 + 0.1416. 100 ticks is enough to settle there.
        wind.setDirectionBlend(0.5F);
        for (int i = 0; i < 100; i++) {
            wind.tick(level);
        }
        assertEquals((float) Math.PI, wind.angle(), 1e-5F); // halfway from 3 to -3 the short way across π
    }

    @Test
    void nbtRoundTripsAndDecodeSanitises() {
        // 500 windy ticks move the state well away from its cleared values before the round trip.
        CommonConfigs.WIND_WINDY_CHANCE.set(1.0);
        for (int i = 0; i < 500; i++) {
            wind.tick(level);
        }
        CompoundTag nbt = saved();
        wind.clear();
        wind.decode(nbt);
        // Decoding what encode wrote and encoding again must give an equal tag.
        assertEquals(nbt, saved());

        // Each bad value is repaired its own way. The absent speed target comes out 0. The angle
        // is wrapped down to 1 and the absent angle target copies it. A negative timer becomes
        // REROLL_MIN, and an oversized cooldown is cut to WINDY_COOLDOWN.
        CompoundTag bad = new CompoundTag();
        bad.putFloat("windSpeed", Float.NaN);
        bad.putFloat("windAngle", 13.566371F); // 4π + 1
        bad.putInt("windTimer", -5);
        bad.putInt("windWindyCooldown", 999999);
        wind.decode(bad);
        CompoundTag fixed = saved();
        assertEquals(0F, fixed.getFloat("windSpeedTarget"));
        assertEquals(1F, fixed.getFloat("windAngle"), 1e-5F);
        assertEquals(fixed.getFloat("windAngle"), fixed.getFloat("windAngleTarget"));
        assertEquals(WindState.REROLL_MIN, fixed.getInt("windTimer"));
        assertEquals(WindState.WINDY_COOLDOWN, fixed.getInt("windWindyCooldown"));
        // A finite speed above the natural maximum is clamped to it on decode.
        bad.putFloat("windSpeed", 50F);
        wind.decode(bad);
        assertEquals(WindState.NATURAL_MAX_SPEED, wind.speed());
    }

    @Test
    void migrateLegacyOnlyFillsAnUninitialisedState() {
        // An empty tag leaves the state uninitialised, the only case in which migrateLegacy writes
        // anything.
        wind.decode(new CompoundTag());
        // A zero legacy vector does not count as a migration, so the next call still fills the
        // state.
        wind.migrateLegacy(0F, 0F);
        wind.migrateLegacy(0.3F, 0.4F);
        // 6.7056 m/s is 15 mph through WindMath.toMps. The angle is atan2 of the two arguments in
        // (second, first) order.
        assertEquals(6.7056F, wind.speed(), 1e-5F);
        assertEquals((float) Math.atan2(0.4, 0.3), wind.angle(), 1e-6F);
        assertEquals(0.3F, wind.gustPhase(), 1e-5F);
        assertEquals(WindState.REROLL_MIN, saved().getInt("windTimer"));
        // Once migrated, a further legacy call changes nothing.
        wind.migrateLegacy(1F, 0F);
        assertEquals(6.7056F, wind.speed(), 1e-5F);
        // A decoded speed of 2 also marks the state as initialised, so migration is skipped.
        load(2F, 0F, 0F, 100);
        wind.migrateLegacy(1F, 0F);
        assertEquals(2F, wind.speed());
    }
}
