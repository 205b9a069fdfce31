/*
 * A named material set such as oak; TFBlocks uses the name to prefix block ids.
 */
package org.dorveza.terra_furniture.common.block.func.set;

public record TFBlockSetType(String name) {
}
