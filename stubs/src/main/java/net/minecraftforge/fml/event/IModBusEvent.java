// Stand-in for Forge's net.minecraftforge.fml.event.IModBusEvent: marks events posted on a mod's own bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
