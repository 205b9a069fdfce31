/*
 * Splits Molang text into coloured tokens and draws them left to right within a pixel width.
 * tokenize reads the string once, and the tokens' texts joined together equal the input exactly.
 * drawRange depends on this to turn a character index into an offset within a token. classify
 * picks the colour for word tokens from a trailing parenthesis, a keyword set or a prefix list.
 */
package org.zendetec.particlestorm.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

final class MolangSyntax {
    private static final int DEFAULT = 0xFFD4D4D4;
    private static final int NUMBER = 0xFFB5CEA8;
    private static final int STRING = 0xFFCE9178;
    private static final int KEYWORD = 0xFFC586C0;
    private static final int FUNCTION = 0xFFDCDCAA;
    private static final int VARIABLE = 0xFF9CDCFE;
    private static final int COMMENT = 0xFF6A9955;
    private static final int OPERATOR = 0xFFD4D4D4;

    private static final Set<String> KEYWORDS = Set.of(
            "true", "false", "null", "this", "return", "loop", "break", "continue", "for", "while", "if", "else");
    /**
     * Matched by startsWith against whole word tokens, which can contain dots, so "v.speed" is one
     * token.
     */
    private static final List<String> VARIABLE_PREFIXES = List.of(
            "query.", "q.", "variable.", "v.", "temp.", "t.", "math.", "context.", "c.");

    private MolangSyntax() {
    }

    record Token(String text, int color) {
    }

    /**
     * Stops at the first token that does not fully fit, drawing it cut by m_92834_ to the width
     * left.
     */
    static void draw(GuiGraphics guiGraphics, Font font, String text, int x, int y, int maxWidth) {
        int cursor = x;
        int maxX = x + Math.max(1, maxWidth);
        for (Token token : tokenize(text)) {
            if (cursor >= maxX) {
                break;
            }
            int width = font.m_92895_(token.text());
            if (cursor + width > maxX) {
                guiGraphics.m_280056_(font, font.m_92834_(token.text(), maxX - cursor), cursor, y, token.color(), false);
                break;
            }
            guiGraphics.m_280056_(font, token.text(), cursor, y, token.color(), false);
            cursor += width;
        }
    }

    /**
     * Skips tokens that end at or before startIndex and trims the one that straddles it. For
     * "math.sin(" with startIndex 5, the first drawn text is "sin", still in FUNCTION colour.
     */
    static void drawRange(GuiGraphics guiGraphics, Font font, String text, int startIndex, int x, int y, int maxWidth) {
        int cursor = x;
        int maxX = x + Math.max(1, maxWidth);
        int start = Math.max(0, startIndex);
        int index = 0;
        for (Token token : tokenize(text)) {
            int tokenStart = index;
            index += token.text().length();
            if (index <= start) {
                continue;
            }
            String visible = tokenStart >= start ? token.text() : token.text().substring(start - tokenStart);
            if (cursor >= maxX) {
                break;
            }
            int width = font.m_92895_(visible);
            if (cursor + width > maxX) {
                guiGraphics.m_280056_(font, font.m_92834_(visible, maxX - cursor), cursor, y, token.color(), false);
                break;
            }
            guiGraphics.m_280056_(font, visible, cursor, y, token.color(), false);
            cursor += width;
        }
    }

    static List<Token> tokenize(String value) {
        List<Token> tokens = new ArrayList<>();
        int i = 0;
        int n = value.length();
        while (i < n) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c)) {
                int j = i;
                while (j < n && Character.isWhitespace(value.charAt(j))) {
                    j++;
                }
                tokens.add(new Token(value.substring(i, j), DEFAULT));
                i = j;
                continue;
            }
            // A comment takes everything to the end of the text and ends the scan.
            if (c == '/' && i + 1 < n && value.charAt(i + 1) == '/') {
                tokens.add(new Token(value.substring(i), COMMENT));
                break;
            }
            if (c == '\'' || c == '"') {
                int j = i + 1;
                while (j < n && value.charAt(j) != c) {
                    j++;
                }
                // Includes the closing quote when found. An unterminated string runs to the end,
                // so "'abc" becomes one STRING token.
                j = Math.min(n, j + 1);
                tokens.add(new Token(value.substring(i, j), STRING));
                i = j;
                continue;
            }
            // A number starts with a digit, or with a dot followed by a digit. After that, digits,
            // dots and e/E are taken freely, and a sign only straight after e/E, so "1.2.3" is one
            // token.
            if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(value.charAt(i + 1)))) {
                int j = i + 1;
                while (j < n) {
                    char d = value.charAt(j);
                    if (Character.isDigit(d) || d == '.') {
                        j++;
                        continue;
                    }
                    if ((d == 'e' || d == 'E')
                            || ((d == '+' || d == '-') && (value.charAt(j - 1) == 'e' || value.charAt(j - 1) == 'E'))) {
                        j++;
                        continue;
                    }
                    break;
                }
                tokens.add(new Token(value.substring(i, j), NUMBER));
                i = j;
                continue;
            }
            if (Character.isLetter(c) || c == '_') {
                int j = i + 1;
                while (j < n) {
                    char d = value.charAt(j);
                    if (Character.isLetterOrDigit(d) || d == '_' || d == '.') {
                        j++;
                    } else {
                        break;
                    }
                }
                String word = value.substring(i, j);
                // A word is a call only if '(' follows directly; "sin (" is not treated as one.
                int color = classify(word, j < n && value.charAt(j) == '(');
                tokens.add(new Token(word, color));
                i = j;
                continue;
            }
            // Every other character becomes its own one-character token.
            tokens.add(new Token(String.valueOf(c), OPERATOR));
            i++;
        }
        return tokens;
    }

    private static int classify(String word, boolean call) {
        // A call wins over a keyword, so "if(" is coloured as FUNCTION.
        if (call) {
            return FUNCTION;
        }
        if (KEYWORDS.contains(word)) {
            return KEYWORD;
        }
        for (String prefix : VARIABLE_PREFIXES) {
            if (word.startsWith(prefix)) {
                return VARIABLE;
            }
        }
        return DEFAULT;
    }
}
