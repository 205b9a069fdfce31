// Stand-in for Blaze3D's com.mojang.blaze3d.platform.Lighting: no lights here.
package com.mojang.blaze3d.platform;

import org.joml.Matrix4f;

public class Lighting {
    /** setupLevel */
    public static void m_252756_(Matrix4f matrix) {
    }
}
