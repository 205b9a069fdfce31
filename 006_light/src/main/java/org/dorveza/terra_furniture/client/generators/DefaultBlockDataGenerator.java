/*
 * Abstract base for block data generators; it adds nothing, so subclasses supply both
 * BlockDataGenerator methods.
 */
package org.dorveza.terra_furniture.client.generators;

import org.dorveza.terra_furniture.common.datagen.empowered.BlockDataGenerator;

public abstract class DefaultBlockDataGenerator<T> implements BlockDataGenerator<T> {
}
