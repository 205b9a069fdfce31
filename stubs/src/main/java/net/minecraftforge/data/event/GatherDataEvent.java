// Stand-in for Forge's net.minecraftforge.data.event.GatherDataEvent: fired on the mod bus when data is generated.
package net.minecraftforge.data.event;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class GatherDataEvent extends Event implements IModBusEvent {
}
