// Stand-in for Minecraft's net.minecraft.util.Mth: plain, only the members the parts call (sin/cos from Minecraft's 65536-entry table).
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180.0F;
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) {
            SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
        }
    }

    public static float sin(float value) {
        return SIN[(int) (value * 10430.378F) & 65535];
    }

    public static float cos(float value) {
        return SIN[(int) (value * 10430.378F + 16384.0F) & 65535];
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    public static float abs(float value) {
        return Math.abs(value);
    }

    public static double atan2(double y, double x) {
        // Exact Math.atan2 here, whereas Minecraft's Mth.atan2 is a table-based approximation, so
        // angles can differ slightly from the game's.
        return Math.atan2(y, x);
    }

    public static float frac(float value) {
        return value - (float) Math.floor(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float nextFloat(RandomSource random, float min, float max) {
        return min >= max ? min : random.nextFloat() * (max - min) + min;
    }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return clamp(value, min, max);
    }

    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) {
        return clamp(value, min, max);
    }

    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** floor */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** sqrt */
    public static float m_14116_(float value) {
        return sqrt(value);
    }

    /** length(x, y, z) */
    public static double m_211592_(double x, double y, double z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public static int square(int value) {
        return value * value;
    }

    public static double lengthSquared(double x, double y) {
        return x * x + y * y;
    }
}
