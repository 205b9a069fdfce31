/*
 * Holds the library's shared SLF4J logger, named "ConfluenceMagicLib".
 */
package org.dorveza.lib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfluenceMagicLib {
    public static final Logger LOGGER = LoggerFactory.getLogger("ConfluenceMagicLib");
}
