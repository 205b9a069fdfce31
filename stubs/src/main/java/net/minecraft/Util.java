// Stand-in for Minecraft's net.minecraft.Util: plain, only the members the parts call.
package net.minecraft;

public class Util {
    /** getMillis */
    public static long m_137550_() {
        return System.nanoTime() / 1000000L;
    }
}
