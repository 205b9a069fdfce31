/*
 * Pointer styles that the second part of a bind entry names; the test refuses the lowercase
 * "arrow".
 */
package zenvovia.makertechno.entity_tracker.define;

/**
 * 指针样式
 */
public enum TPointer {
    ARROW,
    TRIANGLE,
    DOT
}
