/*
 * Registers an extra vertex element usage whose setup passes attributes to OpenGL as integers, so
 * shaders read them without float conversion.
 */
package org.zendetec.thr_dim_particle.client;

import com.mojang.blaze3d.vertex.VertexFormatElement;

import net.neoforged.fml.common.asm.enumextension.EnumProxy;

import org.jetbrains.annotations.ApiStatus;
import org.lwjgl.opengl.GL30;

@ApiStatus.Internal
@SuppressWarnings("unused")
public final class TDPEnumProxes {
    /**
     * The lambda receives (size, type, stride, pointer, index) and reorders these into the GL
     * call's (index, size, type, stride, pointer) order.
     */
    public static final EnumProxy<VertexFormatElement.Usage> LIGHT = new EnumProxy<>(
            VertexFormatElement.Usage.class,
            "thr_dim_particle:light",
            (VertexFormatElement.Usage.SetupState) (size, type, stride, pointer, index) -> GL30.glVertexAttribIPointer(index, size, type, stride, pointer)
    );
}
