package org.zendetec.particlestorm.api;

/**
 * One component of a particle effect (`minecraft:emitter_rate_steady`, ...). Emitter components
 * run in ascending {@link #order()}; the editor lists components in the same order.
 */
public interface IComponent {
    /**
     * Sorted as ints in ascending order, so a component returning -1 runs before one returning 0.
     */
    int order();
}
