/*
 * Fills a BooleanStorage4 from up to size() arguments and derives a negated copy with map. It then
 * prints each one as bits, index 0 first, beside its getValue byte in hex.
 */
package org.dorveza.examples;

import org.dorveza.lib.util.BooleanStorage4;

/** 004_util: packs four flags given as arguments, maps them through a negating operator, prints both bytes. */
public class UtilExample {
    public static void main(String[] args) {
        BooleanStorage4 storage = new BooleanStorage4();
        // Extra arguments are ignored, and any text but "true" (in any case) parses as false.
        for (int i = 0; i < Math.min(args.length, storage.size()); i++) {
            storage.set(i, Boolean.parseBoolean(args[i]));
        }
        BooleanStorage4 negated = storage.map(b -> !b);
        System.out.printf("packed  %s (0x%02X)%n", bits(storage), storage.getValue());
        System.out.printf("negated %s (0x%02X)%n", bits(negated), negated.getValue());
    }

    private static String bits(BooleanStorage4 storage) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < storage.size(); i++) {
            sb.append(storage.get(i) ? '1' : '0');
        }
        return sb.toString();
    }
}
