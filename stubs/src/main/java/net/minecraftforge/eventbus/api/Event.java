// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: the base of every event posted on an IEventBus.
package net.minecraftforge.eventbus.api;

/**
 * Has no cancel or result state, unlike Forge's Event.
 */
public class Event {
}
