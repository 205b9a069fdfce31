/*
 * Marks contents that carry text and defines their alignment enum.
 */
package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;

/** Text contents. */
public interface BaseTextContent extends TipContent {
    enum TextAlign { LEFT, CENTER, RIGHT }
}
