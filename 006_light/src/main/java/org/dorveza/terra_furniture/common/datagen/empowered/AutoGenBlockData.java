/*
 * Lets a block hand out the data generator that covers it, or null when none applies.
 */
package org.dorveza.terra_furniture.common.datagen.empowered;

import org.jetbrains.annotations.Nullable;

public interface AutoGenBlockData<T> {
    @Nullable
    BlockDataGenerator<? super T> getGenerator();
}
