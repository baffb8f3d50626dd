package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.compiler.lexer.TokenType;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.SyntaxTheme;
import com.teldavia.neohouse.constants.AddAction;
import com.teldavia.neohouse.constants.Placeholder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Converts a source string into a list of colored {@link Span}s.
 *
 * <h3>Lexing</h3>
 * The source is lexed with the regex patterns of {@link TokenType}. If a new token is added to
 * {@link TokenType}, add a corresponding {@code case} to {@link #baseTokenColor}.
 *
 * <h3>Contextual Highlighting</h3>
 * Special IDENT sequences are detected before falling back to {@link #baseTokenColor}:
 * <ul>
 *   <li>{@code p . varName} → {@link SyntaxTheme#playerVar}</li>
 *   <li>{@code g . varName} → {@link SyntaxTheme#globalVar}</li>
 *   <li>{@code t [ ... ] . varName} → {@link SyntaxTheme#teamVar}</li>
 *   <li>{@code ph . name} → {@link SyntaxTheme#phVar} / {@link SyntaxTheme#phNameValid}</li>
 * </ul>
 *
 * <h3>The {@code &} Color Code Trick</h3>
 * STRING_VALUE tokens have their {@code &X} Minecraft color codes isolated:
 * <ol>
 *   <li>The quotes are colored with the string color.</li>
 *   <li>One span per segment of text downstream of a {@code &} code, colored by the MC color code.</li>
 *   <li>The {@code &X} pairs are colored with a dimmed version of the resulting color.</li>
 * </ol>
 *
 * <h3>Returned Spans</h3>
 * Spans are returned in <em>document order</em> (ascending start positions).
 */
public class SyntaxHighlighter {

    // ---------------------------------------------------------------------------
    //  Span — a colored sub-range within the source
    // ---------------------------------------------------------------------------

    /** A colored sub-range of the source string: {@code [start, end)}. */
    record Span(int start, int end, int color) {}

    // ---------------------------------------------------------------------------
    //  Internal token type
    // ---------------------------------------------------------------------------

    private record Tok(TokenType type, String text, int pos) {}

    // ---------------------------------------------------------------------------
    //  Color palette — derived from the active SyntaxTheme at build-time.
    //
    //  Use SyntaxTheme.VSCODE_DARK as fallback/default; the NeoHouseConfig
    //  selected theme is applied when buildSpans() is called.
    // ---------------------------------------------------------------------------

    private SyntaxTheme activeTheme = SyntaxTheme.VSCODE_DARK;

    /** Minecraft legacy color codes 0–f, indexed by digit/letter as {@code code - 48} for 0-9, {@code code - 87} for a-f. */
    private static final int[] MC_COLORS = {
        0xFF000000, // 0
        0xFF0000AA, // 1
        0xFF00AA00, // 2
        0xFF00AAAA, // 3
        0xFFAA0000, // 4
        0xFFAA00AA, // 5
        0xFFFFAA00, // 6
        0xFFAAAAAA, // 7
        0xFF555555, // 8
        0xFF5555FF, // 9
        0xFF55FF55, // a
        0xFF55FFFF, // b
        0xFFFF5555, // c
        0xFFFF55FF, // d
        0xFFFFFF55, // e
        0xFFFFFFFF, // f
    };

    /**
     * Unknown codes return opaque white, the same value as &f; addStringSpans relies on this and
     * checks for 'f' separately.
     */
    private static int mcColorFor(char code) {
        code = Character.toLowerCase(code);
        if (code >= '0' && code <= '9') return MC_COLORS[code - '0'];
        if (code >= 'a' && code <= 'f') return MC_COLORS[10 + (code - 'a')];
        return 0xFFFFFFFF;
    }

    /**
     * Accepts the colour digits 0-9 and a-f plus the format codes k-o and the reset code r, in
     * either case.
     */
    private static boolean isMcCode(char code) {
        code = Character.toLowerCase(code);
        return (code >= '0' && code <= '9') || (code >= 'a' && code <= 'f')
            || "klmnor".indexOf(code) >= 0;
    }

    /**
     * Scales each channel to two thirds with integer division and forces full alpha. Example:
     * 0xFFFFAA00 becomes 0xFFAA7100.
     */
    private static int dimColor(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >>  8) & 0xFF;
        int b =  color        & 0xFF;
        return 0xFF000000 | ((r * 2 / 3) << 16) | ((g * 2 / 3) << 8) | (b * 2 / 3);
    }

    // ---------------------------------------------------------------------------
    //  buildSpans
    // ---------------------------------------------------------------------------

    public List<Span> buildSpans(String src) {
        List<Span> spans = new ArrayList<>();
        // The theme is read again on every call, so a theme change shows on the next rebuild
        // without recreating the highlighter.
        activeTheme = NeoHouseConfig.get().syntaxTheme;
        int len = src.length();

        // ---- Lex ----
        List<TokenType> types       = new ArrayList<>();
        List<Matcher>   matchers    = new ArrayList<>();
        for (TokenType tt : TokenType.values()) {
            if (tt.pattern != null) {
                types.add(tt);
                matchers.add(tt.pattern.matcher(src));
            }
        }

        // At each position the first pattern in TokenType declaration order that matches wins, so
        // enum order decides ties, for example between keywords and IDENT.
        int pos = 0;
        List<Tok> toks = new ArrayList<>();
        while (pos < len) {
            boolean matched = false;
            for (int t = 0; t < matchers.size(); t++) {
                Matcher m = matchers.get(t);
                m.region(pos, len);
                if (m.lookingAt()) {
                    String s = m.group();
                    // Empty matches are ignored; accepting one would leave pos unchanged and never
                    // end the loop.
                    if (!s.isEmpty()) {
                        toks.add(new Tok(types.get(t), s, pos));
                        pos += s.length();
                        matched = true;
                        break;
                    }
                }
            }
            // Unmatched characters get no span at all and show in whatever default colour the
            // caller uses.
            if (!matched) pos++; // skip any character not matched by any pattern
        }

        // ---- Contextual coloring + & sub-spans ----
        for (int i = 0; i < toks.size(); i++) {
            Tok tok = toks.get(i);

            if (tok.type() == TokenType.STRING_VALUE) {
                addStringSpans(spans, tok.text(), tok.pos());
            } else {
                int color = contextualColor(toks, i);
                spans.add(new Span(tok.pos(), tok.pos() + tok.text().length(), color));
            }
        }

        return spans;
    }

    // ---------------------------------------------------------------------------
    //  STRING_VALUE — breaks into sub-spans around &X color codes
    // ---------------------------------------------------------------------------

    private void addStringSpans(List<Span> spans, String raw, int basePos) {
        int len = raw.length();
        if (len == 0) return;

        // Opening double-quote
        spans.add(new Span(basePos, basePos + 1, activeTheme.string));

        // Closing double-quote (only if present — unterminated strings may lack it)
        int contentEnd = (len >= 2 && raw.charAt(len - 1) == '"') ? len - 1 : len;
        String content = raw.substring(1, contentEnd);

        int currentColor = activeTheme.string;
        int segStart     = 0; // segment start, relative to content

        int i = 0;
        while (i < content.length()) {
            if (content.charAt(i) == '&' && i + 1 < content.length()
                    && isMcCode(content.charAt(i + 1))) {
                // Emit pending segment with the currently active color
                if (i > segStart)
                    spans.add(new Span(basePos + 1 + segStart, basePos + 1 + i, currentColor));

                char code = content.charAt(i + 1);
                char lower = Character.toLowerCase(code);
                if (lower == 'r') {
                    currentColor = activeTheme.string; // reset to string color
                } else {
                    int col = mcColorFor(lower);
                    // mcColorFor returns white for k-o, so a white result only changes the colour
                    // when the code really was &f; format codes keep the current colour.
                    if (col != 0xFFFFFFFF || lower == 'f') {
                        // Format codes (k-o) fall back to white and keep the current color
                        currentColor = col;
                    }
                }

                // The &X pair itself — dim version of the resulting color
                spans.add(new Span(basePos + 1 + i, basePos + 1 + i + 2, dimColor(currentColor)));

                segStart = i + 2;
                i += 2;
            } else {
                i++;
            }
        }

        // Final segment
        if (segStart < content.length())
            spans.add(new Span(basePos + 1 + segStart, basePos + 1 + content.length(), currentColor));

        // Closing quote span using string color (default)
        if (contentEnd < len)
            spans.add(new Span(basePos + contentEnd, basePos + len, activeTheme.string));
    }

    // ---------------------------------------------------------------------------
    //  Contextual coloring
    // ---------------------------------------------------------------------------

    private int contextualColor(List<Tok> toks, int i) {
        SyntaxTheme th = activeTheme;
        Tok tok = toks.get(i);
        // Whitespace spans get colour 0, which is fully transparent in ARGB.
        if (tok.type() == TokenType.WHITESPACE) return 0x000000; // skip (will be invisible)

        if (tok.type() != TokenType.IDENT) return baseTokenColor(tok.type(), tok.text());

        // Neighbours are found past any whitespace, so "p . x" is treated the same as "p.x".
        Tok next = nextNonWsTok(toks, i + 1);
        int prevI = prevNonWsIdx(toks, i - 1);
        Tok prev  = prevI >= 0 ? toks.get(prevI) : null;

        // Direct playerVar/globalVar/teamVar/phVar patterns
        if ("p".equals(tok.text()) && next != null && next.type() == TokenType.DOT)
            return th.playerVar;
        if ("g".equals(tok.text()) && next != null && next.type() == TokenType.DOT)
            return th.globalVar;
        // A team access is recognised by "t" followed by '['; the member after the closing ']' is
        // handled further down.
        if ("t".equals(tok.text()) && next != null && next.type() == TokenType.LBRACK)
            return th.teamVar;
        if ("ph".equals(tok.text()) && next != null && next.type() == TokenType.DOT)
            return th.phVar; // "ph" class name itself

        // ph.varName / p.varName / g.varName — highlight property with same color as class
        if (prev != null && prev.type() == TokenType.DOT) {
            int prevPrevI = prevNonWsIdx(toks, prevI - 1);
            Tok prevPrev  = prevPrevI >= 0 ? toks.get(prevPrevI) : null;
            // ph.X  — valid placeholder name, otherwise plain
            if (prevPrev != null && "ph".equals(prevPrev.text()))
                return Placeholder.searchByName(tok.text()) != null ? th.phNameValid : th.plain;
            if (prevPrev != null && "p".equals(prevPrev.text()))
                return th.playerVar;
            if (prevPrev != null && "g".equals(prevPrev.text()))
                return th.globalVar;
            // t[...].member — walk back past the matching '['
            if (prevPrev != null && prevPrev.type() == TokenType.RBRACK) {
                // Counts nested brackets back to the '[' that matches this ']'; k ends one before
                // it, or at -1 when the brackets are unbalanced, and then prevNonWsTok returns
                // null.
                int depth = 1, k = prevPrevI - 1;
                while (k >= 0 && depth > 0) {
                    TokenType tt = toks.get(k).type();
                    if (tt == TokenType.RBRACK) depth++;
                    else if (tt == TokenType.LBRACK) depth--;
                    k--;
                }
                Tok beforeBrack = prevNonWsTok(toks, k);
                if (beforeBrack != null && "t".equals(beforeBrack.text()))
                    return th.teamVar;
            }
        }

        return baseTokenColor(tok.type(), tok.text());
    }

    // ---------------------------------------------------------------------------
    //  Base coloring by TokenType
    //  NOTE: keep in sync with TokenType enum in compiler/lexer/TokenType.java
    // ---------------------------------------------------------------------------

    private int baseTokenColor(TokenType t, String text) {
        SyntaxTheme th = activeTheme;
        return switch (t) {
            // Keywords → keyword color
            case FUNCTION, RETURN, LOOP, IF, ELSE, REPEAT, EVENT,
                 RANDOM, COMMAND, IMPORT, MENU, GLOBAL,
                 CONST, ENUM                      -> th.keyword;

            // Type names & var → type color
            case LONG, DOUBLE, STRING, BOOL, VAR  -> th.type;

            // Boolean literals → keyword color
            case TRUE, FALSE                      -> th.keyword;

            // Casts — same color as type names
            case LONG_CAST, DOUBLE_CAST, STRING_CAST -> th.type;

            // Numeric literals → number color
            case LONG_VALUE, DOUBLE_VALUE          -> th.number;

            // String literals (fallback — STRING_VALUE is handled separately)
            case STRING_VALUE                     -> th.string;

            // Comments
            case COMMENT_LINE, COMMENT_BLOCK      -> th.comment;

            // Notes
            case NOTE                             -> th.note;

            // Constant identifiers → ph color
            case CONST_IDENT                      -> th.phVar;

            // Identifiers → action (known AddAction) / plain
            case IDENT -> {
                // An identifier is shown as an action only when AddAction resolves its exact text;
                // any other identifier is plain.
                boolean isAction = AddAction.searchByName(text) != null;
                yield isAction ? th.action : th.plain;
            }

            // Invisible / ignored
            case WHITESPACE -> 0x000000;

            // Default: plain text color
            default -> th.plain;
        };
    }

    // ---------------------------------------------------------------------------
    //  List helpers
    // ---------------------------------------------------------------------------

    private static Tok nextNonWsTok(List<Tok> toks, int from) {
        for (int j = from; j < toks.size(); j++)
            if (toks.get(j).type() != TokenType.WHITESPACE) return toks.get(j);
        return null;
    }

    private static Tok prevNonWsTok(List<Tok> toks, int from) {
        for (int j = from; j >= 0; j--)
            if (toks.get(j).type() != TokenType.WHITESPACE) return toks.get(j);
        return null;
    }

    private static int prevNonWsIdx(List<Tok> toks, int from) {
        for (int j = from; j >= 0; j--)
            if (toks.get(j).type() != TokenType.WHITESPACE) return j;
        return -1;
    }
}
