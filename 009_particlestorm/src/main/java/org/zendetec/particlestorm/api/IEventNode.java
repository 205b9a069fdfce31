package org.zendetec.particlestorm.api;

/**
 * One node of an effect event (`log`, `expression`, `sound_effect`, `particle_effect`, `sequence`,
 * `randomize`), stored under its node type in the event's map.
 */
public interface IEventNode {
}
