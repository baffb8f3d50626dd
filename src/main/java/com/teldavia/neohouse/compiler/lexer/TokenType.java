package com.teldavia.neohouse.compiler.lexer;

import java.util.regex.Pattern;

public enum TokenType {
    // Comments (COMMENT_BLOCK and COMMENT_LINE are stripped by tokenize(); NOTE is kept)
    COMMENT_BLOCK("(?s)/\\*.*?\\*/"),
    NOTE("///[^\\n]*"),
    COMMENT_LINE("//[^\\n]*"),

    // Keywords declared before IDENT to ensure they take priority over the ident token.
    FUNCTION("function(?![a-zA-Z0-9_$])"), RETURN("return(?![a-zA-Z0-9_$])"),
    LOOP("loop(?![a-zA-Z0-9_$])"), IF("if(?![a-zA-Z0-9_$])"),
    ELSE("else(?![a-zA-Z0-9_$])"), REPEAT("repeat(?![a-zA-Z0-9_$])"),
    EVENT("event(?![a-zA-Z0-9_$])"), MENU("menu(?![a-zA-Z0-9_$])"),
    /**
     * Casts must come before LPAREN so "(long)" is one token instead of a paren and keyword.
     */
    LONG_CAST("\\(long\\)"), DOUBLE_CAST("\\(double\\)"), STRING_CAST("\\(string\\)"),
    RANDOM("random(?![a-zA-Z0-9_$])"), COMMAND("command(?![a-zA-Z0-9_$])"),
    IMPORT("import(?![a-zA-Z0-9_$])"),
    GLOBAL("global(?![a-zA-Z0-9_$])"), CONST("const(?![a-zA-Z0-9_$])"),
    ENUM("enum(?![a-zA-Z0-9_$])"),
    TRUE("true(?![a-zA-Z0-9_$])"), FALSE("false(?![a-zA-Z0-9_$])"),
    LONG("long(?![a-zA-Z0-9_$])"), DOUBLE("double(?![a-zA-Z0-9_$])"),
    STRING("string(?![a-zA-Z0-9_$])"), BOOL("bool(?![a-zA-Z0-9_$])"),
    VAR("var(?![a-zA-Z0-9_$])"),

    // Literals
    DOUBLE_VALUE("\\d+\\.\\d+(?:[dD])?"),
    LONG_VALUE("\\d+"),
    STRING_VALUE("\"([^\"\\\\]|\\\\.)*+\""),

    // Operators (compound before simple prefix so the first match is the longer form)
    EQ_EQ("=="), NOT_EQ("!="),
    PLUS_EQ("\\+="), MINUS_EQ("-="), STAR_EQ("\\*="),
    SLASH_EQ("/="), PERCENT_EQ("%="), TILDE_EQ("~="),
    UNSIGNED_RIGHT_SHIFT_EQ(">>>="), RIGHT_SHIFT_EQ(">>="), LEFT_SHIFT_EQ("<<="),
    AMP_EQ("&="), CARET_EQ("\\^="), BAR_EQ("\\|="),
    PLUS_PLUS("\\+\\+"), MINUS_MINUS("--"),
    UNSIGNED_RIGHT_SHIFT(">>>"),
    RIGHT_SHIFT(">>"), LEFT_SHIFT("<<"),
    LE("<="), GE(">="), EQ("="), LT("<"), GT(">"),
    NOT("!"), AND("&&"), OR("\\|\\|"),
    PLUS("\\+"), MINUS("-"), STAR("\\*"), SLASH("/"), PERCENT("%"),
    AMPERSAND("&"), CARET("\\^"),
    LPAREN("\\("), RPAREN("\\)"),
    LBRACE("\\{"), RBRACE("\\}"),
    LBRACK("\\["), RBRACK("\\]"),
    COMMA(","), SEMI(";"), COLON(":"),
    DOT("\\."), BAR("\\|"), QUESTION("\\?"),

    // Whitespace
    WHITESPACE("[ \\t\\r\\n]+"),

    // Built-in constants
    CONST_IDENT("(?:PI|E|HALF_PI|TWO_PI|SQRT_TWO|SQRT_THREE|SQRT_FIVE|PHI)(?![a-zA-Z0-9_$])"),
    // Identifiers — declared after all keywords so keywords win
    IDENT("[a-zA-Z_$][a-zA-Z0-9_$]*"),

    // Sentinels (pattern = null, never matched by the lexer loop).
    EOF(null), UNKNOWN(null),;

    public final Pattern pattern;

    TokenType(String regex) {
        if (regex == null) {
            this.pattern = null;
            return;
        }
        this.pattern = Pattern.compile(regex);
    }
}
