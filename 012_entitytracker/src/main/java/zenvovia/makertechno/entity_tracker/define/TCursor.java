package zenvovia.makertechno.entity_tracker.define;

/**
 * 实体的指针与图标
 *
 * @param pointer 指针样式
 * @param icon    图标样式
 */
public record TCursor(TPointer pointer, TEntityIcon icon) {
}
