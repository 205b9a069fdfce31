/*
 * Holds one shared resource location, in the entity_tracker namespace, that GUI code uses for the
 * pointer.
 */
package zenvovia.makertechno.entity_tracker.client.gui;

import net.minecraft.resources.ResourceLocation;

/**
 * 用于GUI参考的资源
 */
public class TGuiStatics {

    public static final ResourceLocation POINTER = ResourceLocation.fromNamespaceAndPath("entity_tracker", "pointer");


}
