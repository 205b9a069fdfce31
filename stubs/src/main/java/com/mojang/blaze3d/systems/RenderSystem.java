// Stand-in for Blaze3D's com.mojang.blaze3d.systems.RenderSystem: keeps the render state the parts set and read; draws nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

public class RenderSystem {
    private static final int[] shaderTextures = new int[12];
    private static final PoseStack modelViewStack = new PoseStack();
    private static ShaderInstance shader;

    /**
     * Always 0 here, since nothing in this stub stores a texture; in the game it gives the id
     * bound to that unit.
     */
    public static int getShaderTexture(int unit) {
        return shaderTextures[unit];
    }

    public static void disableCull() {
    }

    public static void enableCull() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void depthMask(boolean mask) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void clear(int mask, boolean checkError) {
    }

    public static void backupProjectionMatrix() {
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
    }

    public static void restoreProjectionMatrix() {
    }

    public static PoseStack getModelViewStack() {
        return modelViewStack;
    }

    public static void applyModelViewMatrix() {
    }
}
