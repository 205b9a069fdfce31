/*
 * Wires MixingSerializer into Forge through a DeferredRegister, and SERIALIZERS must be attached
 * to the mod event bus before MIXING.get() is called. For each file, the JSON goes through
 * m_6729_, which uses the MapCodec side. Then m_6178_ writes the recipe with the stream codec, and
 * m_8005_ reads a copy back from the same buffer, so the two printed lines set both codecs side by
 * side. A failure on one file is printed and the loop goes on.
 */
package org.dorveza.examples;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.dorveza.lib.common.recipe.SimpleRecipeSerializer;
import org.zendetec.portlib.network.PortRegistryFriendlyByteBuf;
import org.zendetec.portlib.network.codec.PortStreamCodec;
import org.zendetec.portlib.wrapper.world.item.crafting.PortRecipe;

/**
 * 003_recipe: a mixing recipe with its own MapCodec and stream codec, registered as a SimpleRecipeSerializer
 * subclass. Reads each recipe JSON file named on the command line (the file name is the id), writes it to a
 * network buffer, reads it back and prints both.
 */
public class RecipeExample {
    static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "example");
    /**
     * Resolves to example:mixing once SERIALIZERS is registered, and the MixingSerializer::new
     * supplier is only called during that registration.
     */
    static final RegistryObject<MixingSerializer> MIXING = SERIALIZERS.register("mixing", MixingSerializer::new);

    static final class MixingRecipe extends PortRecipe<Object> {
        final String ingredient;
        final String result;
        final int count;

        MixingRecipe(String ingredient, String result, int count) {
            this.ingredient = ingredient;
            this.result = result;
            this.count = count;
        }

        @Override
        public String toString() {
            // Prints m_6423_() followed by the fields in the form "a -> 2 x b".
            return m_6423_() + ": " + ingredient + " -> " + count + " x " + result;
        }
    }

    static final class MixingSerializer extends SimpleRecipeSerializer<MixingRecipe> {
        @Override
        protected MapCodec<MixingRecipe> getCodec() {
            // ingredient and result are required strings, and count is optional with a default of
            // 1. A new codec is built on every call.
            return RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.STRING.fieldOf("ingredient").forGetter(r -> r.ingredient),
                    Codec.STRING.fieldOf("result").forGetter(r -> r.result),
                    Codec.INT.optionalFieldOf("count", 1).forGetter(r -> r.count)
            ).apply(i, MixingRecipe::new));
        }

        @Override
        protected PortStreamCodec<PortRegistryFriendlyByteBuf, MixingRecipe> getStreamCodec() {
            return new PortStreamCodec<>() {
                @Override
                public MixingRecipe decode(PortRegistryFriendlyByteBuf buffer) {
                    // Java evaluates arguments left to right, so the reads happen as ingredient,
                    // result, count, which matches the order encode writes them. Reordering either
                    // side breaks the round trip.
                    return new MixingRecipe(buffer.m_130277_(), buffer.m_130277_(), buffer.m_130242_());
                }

                @Override
                public void encode(PortRegistryFriendlyByteBuf buffer, MixingRecipe recipe) {
                    // Each write returns the buffer, which is what lets the three calls be
                    // chained.
                    buffer.m_130070_(recipe.ingredient).m_130070_(recipe.result).m_130130_(recipe.count);
                }
            };
        }
    }

    public static void main(String[] args) {
        // mvn -q lowers slf4j-simple's level (it shares Maven's JVM); the warning is part of what this shows.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        // Must come before MIXING.get() below.
        SERIALIZERS.register(FMLJavaModLoadingContext.get().getModEventBus());
        MixingSerializer serializer = MIXING.get();
        for (String arg : args) {
            Path file = Path.of(arg);
            // Strips only a trailing ".json": "mix.json" gives the path "mix", while
            // "mix.json.bak" keeps its full name.
            ResourceLocation id = new ResourceLocation("example", file.getFileName().toString().replaceFirst("\\.json$", ""));
            try {
                // A top-level value that is not an object throws IllegalStateException, which is
                // caught below.
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                MixingRecipe recipe = serializer.m_6729_(id, json);
                System.out.println("read  " + recipe);
                FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
                serializer.m_6178_(buffer, recipe);
                // Counted before m_8005_ reads, since reading consumes the readable bytes.
                int bytes = buffer.readableBytes();
                System.out.println("copy  " + serializer.m_8005_(id, buffer) + " (" + bytes + " bytes on the wire)");
            } catch (IOException | RuntimeException e) {
                System.out.println("error " + e.getMessage());
            }
        }
    }
}
