/*
 * Tests SimpleRecipeSerializer through a minimal subclass whose recipe has a string name and an
 * int amount, defined once as a map codec for JSON and once as a stream codec for byte buffers.
 * The checks cover reading JSON with the id attached, rejecting bad JSON with a warning that names
 * the recipe id before throwing, and writing then reading a recipe through a buffer.
 */
package org.dorveza.lib.common.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.zendetec.portlib.network.PortRegistryFriendlyByteBuf;
import org.zendetec.portlib.network.codec.PortStreamCodec;
import org.zendetec.portlib.wrapper.world.item.crafting.PortRecipe;

class SimpleRecipeSerializerTest {
    /**
     * A minimal recipe with two fields, so codec results can be compared field by field.
     */
    static final class TestRecipe extends PortRecipe<Object> {
        final String name;
        final int amount;

        TestRecipe(String name, int amount) {
            this.name = name;
            this.amount = amount;
        }
    }

    static final class TestSerializer extends SimpleRecipeSerializer<TestRecipe> {
        @Override
        protected MapCodec<TestRecipe> getCodec() {
            // Both fields are required, and the constructor reference fixes the argument order as
            // name then amount.
            return RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.STRING.fieldOf("name").forGetter(r -> r.name),
                    Codec.INT.fieldOf("amount").forGetter(r -> r.amount)
            ).apply(i, TestRecipe::new));
        }

        @Override
        protected PortStreamCodec<PortRegistryFriendlyByteBuf, TestRecipe> getStreamCodec() {
            return new PortStreamCodec<>() {
                @Override
                public TestRecipe decode(PortRegistryFriendlyByteBuf buffer) {
                    // Decode reads in the order encode writes, string then int; swapping either
                    // side breaks the round trip.
                    return new TestRecipe(buffer.m_130277_(), buffer.m_130242_());
                }

                @Override
                public void encode(PortRegistryFriendlyByteBuf buffer, TestRecipe recipe) {
                    buffer.m_130070_(recipe.name).m_130130_(recipe.amount);
                }
            };
        }
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    void jsonToRecipeTakesIdFromResourceLocation() {
        ResourceLocation id = new ResourceLocation("test", "mix/iron");
        // Expects m_6729_ to build the recipe from the JSON and m_6423_ to return the id passed
        // in, which the JSON does not contain.
        TestRecipe recipe = new TestSerializer().m_6729_(id, json("{\"name\":\"iron\",\"amount\":3}"));
        assertEquals("iron", recipe.name);
        assertEquals(3, recipe.amount);
        assertEquals(id, recipe.m_6423_());
    }

    @Test
    void badFieldLogsWarningWithIdAndThrows() {
        TestSerializer serializer = new TestSerializer();
        // The warning is expected on System.err, so an in-memory stream is swapped in and the
        // original is restored in finally, even when an assertion fails.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // A string where an int is expected and a missing required field both throw, each with
            // a message naming the field at fault.
            RuntimeException wrongType = assertThrows(RuntimeException.class,
                    () -> serializer.m_6729_(new ResourceLocation("test", "bad"), json("{\"name\":\"iron\",\"amount\":\"three\"}")));
            assertTrue(wrongType.getMessage().contains("amount"), wrongType.getMessage());
            RuntimeException missing = assertThrows(RuntimeException.class,
                    () -> serializer.m_6729_(new ResourceLocation("test", "empty"), json("{\"amount\":1}")));
            assertTrue(missing.getMessage().contains("name"), missing.getMessage());
        } finally {
            System.setErr(err);
        }
        String text = log.toString();
        // The log must name the recipe id as namespace:path, followed by the codec's error text.
        assertTrue(text.contains("failed to load test:bad, because " + "Field amount"), text);
        assertTrue(text.contains("failed to load test:empty, because "), text);
    }

    @Test
    void networkRoundTripThroughStreamCodec() {
        TestSerializer serializer = new TestSerializer();
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // Writes with m_6178_ and reads with m_8005_; the id comes from the argument, and zero
        // readable bytes afterwards shows decode consumed exactly what encode wrote.
        serializer.m_6178_(buffer, new TestRecipe("gold ingot", 300));
        ResourceLocation id = new ResourceLocation("test", "gold");
        TestRecipe copy = serializer.m_8005_(id, buffer);
        assertEquals("gold ingot", copy.name);
        assertEquals(300, copy.amount);
        assertEquals(id, copy.m_6423_());
        assertEquals(0, buffer.readableBytes());
    }
}
