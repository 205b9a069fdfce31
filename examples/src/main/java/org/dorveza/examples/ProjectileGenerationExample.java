/*
 * Registers the two IGeneration records below in GenerationProviders.GENERATION_PROVIDER_REGISTRY
 * under the "example" namespace, then loops over the JSON paths given and parses each with
 * IGeneration.TYPED_CODEC. A parsed generation runs through genProjectile, which hands every
 * projectile to launch. launch aims from the shooter's current rotation and prints the motion that
 * results. Each record's getCodec returns the same PROVIDER object that main registers.
 */
package org.dorveza.examples;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.dorveza.terraentity.entity.proj.generation.GenerationProvider;
import org.dorveza.terraentity.entity.proj.generation.IGeneration;
import org.dorveza.terraentity.registries.GenerationProviders;

/**
 * 007_proj: registers two generation types, decodes each JSON file named in the arguments through
 * IGeneration.TYPED_CODEC, lets it launch from a stand-in shooter and encodes it back to JSON.
 */
public class ProjectileGenerationExample {
    /** One projectile straight ahead. */
    record Single(float speed) implements IGeneration {
        /**
         * One required float field, "speed"; a file without it fails to parse.
         */
        static final MapCodec<Single> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.FLOAT.fieldOf("speed").forGetter(Single::speed)).apply(i, Single::new));
        static final GenerationProvider PROVIDER = new GenerationProvider(CODEC);

        @Override
        public void genProjectile(LivingEntity player, ItemStack weapon, float power, Supplier<? extends Projectile> projectile) {
            // No yaw offset, and the velocity is power times speed, so power 1.0 with speed 1.5
            // launches at 1.5.
            launch(player, projectile.get(), 0, power * speed);
        }

        @Override
        public GenerationProvider getCodec() {
            return PROVIDER;
        }
    }

    /** count projectiles fanned evenly over angle degrees. */
    record Fan(int count, float angle, float speed) implements IGeneration {
        /**
         * All three fields are required: count is read as an int, and angle and speed as floats.
         */
        static final MapCodec<Fan> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.INT.fieldOf("count").forGetter(Fan::count),
                Codec.FLOAT.fieldOf("angle").forGetter(Fan::angle),
                Codec.FLOAT.fieldOf("speed").forGetter(Fan::speed)).apply(i, Fan::new));
        static final GenerationProvider PROVIDER = new GenerationProvider(CODEC);

        @Override
        public void genProjectile(LivingEntity player, ItemStack weapon, float power, Supplier<? extends Projectile> projectile) {
            for (int n = 0; n < count; n++) {
                // Spreads the yaws evenly from -angle/2 to +angle/2, so count 3 with angle 30
                // gives -15, 0 and 15. A single projectile goes straight ahead, which also keeps
                // count - 1 from being a zero divisor. A count of 0 or less skips the loop and
                // launches nothing.
                float yaw = count == 1 ? 0 : -angle / 2 + angle * n / (count - 1);
                // The supplier is called once per shot, and main's supplier builds a new
                // Projectile on each call.
                launch(player, projectile.get(), yaw, power * speed);
            }
        }

        @Override
        public GenerationProvider getCodec() {
            return PROVIDER;
        }
    }

    private static void launch(LivingEntity player, Projectile projectile, float yawOffset, float velocity) {
        // Pitch comes from the shooter and only yaw is offset. The final 0 is the inaccuracy, so
        // no random spread is added.
        projectile.shootFromRotation(player, player.getXRot(), player.getYRot() + yawOffset, 0, velocity, 0);
        Vec3 motion = projectile.getDeltaMovement();
        // Motion is read back after the shot, so it shows the velocity that shootFromRotation set.
        System.out.printf("  launched at yaw %.1f, motion (%.2f, %.2f, %.2f)%n", player.getYRot() + yawOffset, motion.x, motion.y, motion.z);
    }

    public static void main(String[] args) throws IOException {
        Registry.register(GenerationProviders.GENERATION_PROVIDER_REGISTRY, new ResourceLocation("example", "single"), Single.PROVIDER);
        Registry.register(GenerationProviders.GENERATION_PROVIDER_REGISTRY, new ResourceLocation("example", "fan"), Fan.PROVIDER);
        // Yaw 90 and pitch -10, where a negative pitch tilts the aim upward.
        LivingEntity shooter = new LivingEntity() {};
        shooter.setYRot(90f);
        shooter.setXRot(-10f);
        for (String file : args) {
            // An unreadable file throws IOException out of main and ends the run, and text that is
            // not JSON throws from JsonParser.
            JsonElement json = JsonParser.parseString(Files.readString(Path.of(file)));
            DataResult<IGeneration> generation = IGeneration.TYPED_CODEC.parse(JsonOps.INSTANCE, json);
            System.out.println(file + ":");
            // A failed parse prints its message and moves on to the next file without launching
            // anything.
            if (generation.isError()) {
                System.out.println("  error: " + generation.error().get().message());
                continue;
            }
            // Power 1.0 leaves each generation's speed unscaled.
            generation.result().get().genProjectile(shooter, new ItemStack(new Item(new Item.Properties()), 1), 1.0f, () -> new Projectile());
            // result().get() throws if encoding fails.
            System.out.println("  encoded: " + IGeneration.TYPED_CODEC.encodeStart(JsonOps.INSTANCE, generation.result().get()).result().get());
        }
    }
}
