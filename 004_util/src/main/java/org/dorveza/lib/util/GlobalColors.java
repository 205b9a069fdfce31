/*
 * Shared constant colors for message categories, each built from a packed 0xRRGGBB integer.
 */
package org.dorveza.lib.util;

import java.awt.Color;

public class GlobalColors {
    public static final Color NPC_ARRIVED = new Color(0x327DFF);
    public static final Color NPC_SLAIN = new Color(0xFF1919);
    public static final Color MESSAGE = new Color(0x32FF82);
    public static final Color EVENT = new Color(0xAF4BFF);
    public static final Color PARTY = new Color(0xFF00A0);
    public static final Color TIPS = new Color(0xFFF014);
}
