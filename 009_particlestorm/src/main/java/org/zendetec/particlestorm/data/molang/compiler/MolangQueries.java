package org.zendetec.particlestorm.data.molang.compiler;

/**
 * Name rules shared by the parser and the variable tables.
 */
public class MolangQueries {
    /** `alias` + rest becomes `prefix` + rest ("v.x" becomes "variable.x"); other names are returned as they are. */
    public static String applyPrefixAliases(String name, String prefix, String alias) {
        // Matching is exact and case-sensitive, so "V.x" is left as it is. A name already in long
        // form is also unchanged, because "variable." does not start with "v.".
        return name.startsWith(alias) ? prefix + name.substring(alias.length()) : name;
    }

    /** The canonical long form of a name written with any of the short prefixes. */
    public static String canonical(String name) {
        // Each short prefix is tried once, so "q.anim_time" becomes "query.anim_time" and
        // "variable.x" passes through every step unchanged.
        name = applyPrefixAliases(name, "variable.", "v.");
        name = applyPrefixAliases(name, "query.", "q.");
        name = applyPrefixAliases(name, "temp.", "t.");
        return applyPrefixAliases(name, "context.", "c.");
    }
}
