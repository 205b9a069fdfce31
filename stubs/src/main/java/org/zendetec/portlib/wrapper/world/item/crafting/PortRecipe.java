// Stand-in for portlib's PortRecipe: a Recipe whose id is set after decoding (recipes decoded from codecs carry none).
package org.zendetec.portlib.wrapper.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

public abstract class PortRecipe<C> implements Recipe<C> {
    private ResourceLocation id;

    public void setId(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
