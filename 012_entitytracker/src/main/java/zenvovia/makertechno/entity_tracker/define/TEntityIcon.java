/*
 * Icon styles that the third part of a bind entry names, such as SKULL in the default entry.
 */
package zenvovia.makertechno.entity_tracker.define;

/**
 * 实体图标样式
 */
public enum TEntityIcon {
    NONE,
    HEAD,
    SKULL,
    STAR
}
