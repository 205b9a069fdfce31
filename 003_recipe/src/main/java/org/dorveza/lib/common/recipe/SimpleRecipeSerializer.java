/*
 * Bridges recipe loading to codecs supplied by subclasses. JSON recipe files are parsed through a
 * map codec, and network buffers are read and written through a stream codec. Each codec is
 * fetched on first use and cached in a field, and each decoded recipe then receives its id through
 * setId.
 */
package org.dorveza.lib.common.recipe;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.dorveza.lib.ConfluenceMagicLib;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nullable;
import org.zendetec.portlib.network.PortRegistryFriendlyByteBuf;
import org.zendetec.portlib.network.codec.PortStreamCodec;
import org.zendetec.portlib.wrapper.world.item.crafting.PortRecipe;

public abstract class SimpleRecipeSerializer<R extends PortRecipe<?>> implements RecipeSerializer<R> {
    private Codec<R> codec;
    private PortStreamCodec<PortRegistryFriendlyByteBuf, R> streamCodec;

    @Override
    @ApiStatus.NonExtendable
    public R m_6729_(ResourceLocation recipeId, JsonObject serializedRecipe) {
        // Built on the first JSON load and reused after that.
        if (this.codec == null) {
            this.codec = this.getCodec().codec();
        }
        // With partial results disallowed, a parse error logs the recipe id and message and then
        // throws, rather than returning null.
        R r = this.codec.parse(JsonOps.INSTANCE, serializedRecipe).getOrThrow(
                false,
                message -> ConfluenceMagicLib.LOGGER.warn("failed to load {}, because {}", recipeId, message)
        );
        r.setId(recipeId);
        return r;
    }

    @Override
    @ApiStatus.NonExtendable
    @Nullable
    public R m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
        if (this.streamCodec == null) {
            this.streamCodec = this.getStreamCodec();
        }
        // The read here and the write below share one cached stream codec, so both sides decode
        // what encode wrote.
        R r = this.streamCodec.decode(buffer.wrap());
        r.setId(recipeId);
        return r;
    }

    @Override
    @ApiStatus.NonExtendable
    public void m_6178_(FriendlyByteBuf buffer, R recipe) {
        if (this.streamCodec == null) {
            this.streamCodec = this.getStreamCodec();
        }
        this.streamCodec.encode(buffer.wrap(), recipe);
    }

    /**
     * Supplies the JSON schema for parsing.
     */
    protected abstract MapCodec<R> getCodec();

    protected abstract PortStreamCodec<PortRegistryFriendlyByteBuf, R> getStreamCodec();
}
