/*
 * Finds an enum constant by exact, case-sensitive name with a linear scan; "arrow" against
 * TPointer's values returns null.
 */
package zenvovia.makertechno.entity_tracker.define;

import org.jetbrains.annotations.Nullable;

/**
 * 枚举工具
 */
public final class TEnumUtils {

    /**
     * 按名称查找枚举常量(区分大小写)
     *
     * @return 无此名称时为null
     */
    @Nullable
    public static <T extends Enum<T>> T getByName(String name, T[] values) {
        for (T value : values) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
