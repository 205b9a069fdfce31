// Stand-in for Blaze3D's com.mojang.blaze3d.platform.GlStateManager: no GL state here.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public static void _enableBlend() {
    }

    public static void _blendFuncSeparate(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
    }
}
