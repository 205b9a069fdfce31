/*
 * Validates and parses config strings of the form entity id|pointer name|icon name, which bind
 * entity types to cursor appearances. isValidEntityBindCursor checks one value part by part and
 * returns false at the first part that fails. collectEntityBindCursor turns a list of such strings
 * into pairs of entity type and TCursor, quietly dropping entries whose entity id or names don't
 * resolve.
 */
package zenvovia.makertechno.entity_tracker.tool4c;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.world.entity.EntityType;

import zenvovia.makertechno.entity_tracker.define.TCursor;
import zenvovia.makertechno.entity_tracker.define.TEntityIcon;
import zenvovia.makertechno.entity_tracker.define.TEnumUtils;
import zenvovia.makertechno.entity_tracker.define.TPointer;

import org.jetbrains.annotations.NotNull;

/**
 * 设置文件读取与处理工具
 */
public final class ConfigProcessor {

    /**
     * 判断是否符合样例:
     * <p>
     * 格式: 名称|箭头类型|图标类型
     *
     * @param value 被检测对象
     * @return 符合样例
     */
    public static boolean isValidEntityBindCursor(Object value) {
        if (!(value instanceof String s)) {
            return false;
        } else {
            // The pipe is escaped because split takes a regex, and trailing empty parts are
            // dropped, so "a|b|" yields two parts and is rejected.
            String[] split = s.split("\\|");
            if (split.length != 3) {
                return false;
            } else {
                // An unregistered or malformed entity id gives an empty Optional, which rejects
                // the value.
                Optional<EntityType<?>> entityType = EntityType.byString(split[0]);
                if (entityType.isEmpty()) {
                    return false;
                } else {
                    TPointer pointer = TEnumUtils.getByName(split[1], TPointer.values());
                    if (pointer == null) {
                        return false;
                    } else {
                        TEntityIcon icon = TEnumUtils.getByName(split[2], TEntityIcon.values());
                        return icon != null;
                    }
                }
            }
        }
    }

    /**
     * 收集处理实体指针绑定配置
     *
     * @param stringList 配置字符串列表
     * @return 实体类型和指针组成的对
     */
    @NotNull
    public static Set<Pair<EntityType<?>, TCursor>> collectEntityBindCursor(@NotNull List<? extends String> stringList) {
        // Each entry must split into at least three parts, because indexes 1 and 2 are read
        // without a length check; entries that pass isValidEntityBindCursor meet this.
        return stringList
                .stream()
                .map(x -> {
                    String[] split = x.split("\\|");
                    Optional<EntityType<?>> entityType = EntityType.byString(split[0]);
                    TPointer pointer = TEnumUtils.getByName(split[1], TPointer.values());
                    TEntityIcon icon = TEnumUtils.getByName(split[2], TEntityIcon.values());
                    return new Pair<>(entityType, new TCursor(pointer, icon));
                })
                .filter(x -> x.getFirst().isPresent() && x.getSecond().pointer() != null && x.getSecond().icon() != null)
                .map(x -> new Pair<EntityType<?>, TCursor>(x.getFirst().get(), x.getSecond()))
                .collect(Collectors.toSet());
    }


}
