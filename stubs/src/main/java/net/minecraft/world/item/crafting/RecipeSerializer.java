// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeSerializer: a recipe type's JSON and network forms.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** fromJson */
    T m_6729_(ResourceLocation recipeId, JsonObject serializedRecipe);

    /** fromNetwork */
    @Nullable
    T m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer);

    /** toNetwork */
    void m_6178_(FriendlyByteBuf buffer, T recipe);
}
