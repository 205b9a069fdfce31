// Stand-in for portlib's org.zendetec.portlib.wrapper.sounds.PortSoundEvents: the copper bulb sounds of 1.20.3, under their vanilla ids.
package org.zendetec.portlib.wrapper.sounds;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class PortSoundEvents {
    public static final Supplier<SoundEvent> COPPER_BULB_TURN_ON = register("block.copper_bulb.turn_on");
    public static final Supplier<SoundEvent> COPPER_BULB_TURN_OFF = register("block.copper_bulb.turn_off");

    private static Supplier<SoundEvent> register(String name) {
        SoundEvent event = SoundEvent.m_262824_(ResourceLocation.withDefaultNamespace(name));
        return () -> event;
    }
}
