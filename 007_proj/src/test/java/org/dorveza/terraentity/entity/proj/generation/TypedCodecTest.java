/*
 * Checks that IGeneration.TYPED_CODEC picks a generation's map codec by the registry id in the
 * "type" field, writes that id back when encoding, and turns bad input into errors. Two records
 * register providers under test:single and test:burst in the static initializer, which runs before
 * any test method. The decode helper parses JSON text with JsonOps.
 */
package org.dorveza.terraentity.entity.proj.generation;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;

import org.dorveza.terraentity.registries.GenerationProviders;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TypedCodecTest {
    /**
     * One required field and an empty genProjectile, since only the codec is under test.
     */
    record Single(float speed) implements IGeneration {
        static final GenerationProvider PROVIDER = new GenerationProvider(RecordCodecBuilder.<Single>mapCodec(i -> i.group(
                Codec.FLOAT.fieldOf("speed").forGetter(Single::speed)).apply(i, Single::new)));

        public void genProjectile(LivingEntity player, ItemStack weapon, float power, Supplier<? extends Projectile> projectile) {}

        public GenerationProvider getCodec() { return PROVIDER; }
    }

    /**
     * Spread is optional with a default of 10, so the tests also see that a default survives the
     * dispatch on "type".
     */
    record Burst(int count, float spread) implements IGeneration {
        static final MapCodec<Burst> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.INT.fieldOf("count").forGetter(Burst::count),
                Codec.FLOAT.optionalFieldOf("spread", 10f).forGetter(Burst::spread)).apply(i, Burst::new));
        static final GenerationProvider PROVIDER = new GenerationProvider(CODEC);

        public void genProjectile(LivingEntity player, ItemStack weapon, float power, Supplier<? extends Projectile> projectile) {}

        public GenerationProvider getCodec() { return PROVIDER; }
    }

    static {
        // Decoding looks the "type" id up in this registry, so both providers must be registered
        // before any decode.
        Registry.register(GenerationProviders.GENERATION_PROVIDER_REGISTRY, new ResourceLocation("test", "single"), Single.PROVIDER);
        Registry.register(GenerationProviders.GENERATION_PROVIDER_REGISTRY, new ResourceLocation("test", "burst"), Burst.PROVIDER);
    }

    private static DataResult<IGeneration> decode(String json) {
        // The DataResult is returned rather than unwrapped, so tests can check errors as well as
        // values.
        return IGeneration.TYPED_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json));
    }

    @Test
    void typeIdSelectsTheProvidersCodec() {
        // The burst JSON has no spread, so it decodes to the default: Burst(3, 10f).
        assertEquals(new Single(2.5f), decode("{\"type\":\"test:single\",\"speed\":2.5}").getOrThrow());
        assertEquals(new Burst(3, 10f), decode("{\"type\":\"test:burst\",\"count\":3}").getOrThrow());
    }

    @Test
    void encodingWritesTheTypeIdAndDecodesBack() {
        // Encoding a Burst adds its provider's id, test:burst, next to the record's own fields.
        JsonElement json = IGeneration.TYPED_CODEC.encodeStart(JsonOps.INSTANCE, new Burst(5, 30f)).getOrThrow();
        assertEquals(JsonParser.parseString("{\"type\":\"test:burst\",\"count\":5,\"spread\":30.0}"), json);
        // Parsing the encoded JSON gives back an equal record, so encoding and decoding match.
        assertEquals(new Burst(5, 30f), IGeneration.TYPED_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow());
    }

    @Test
    void unknownOrMissingTypeAndBadFieldsAreErrors() {
        // An unregistered id is an error whose message contains that id.
        assertTrue(decode("{\"type\":\"test:laser\",\"count\":1}").error().orElseThrow().message().contains("test:laser"));
        // Without a "type" field there is no codec to choose, so the result is an error.
        assertTrue(decode("{\"count\":1}").isError());
        // The type is known but count holds a string, so the chosen codec itself fails.
        assertTrue(decode("{\"type\":\"test:burst\",\"count\":\"many\"}").isError());
    }
}
