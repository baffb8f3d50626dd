/*
 * Defines a fixed set of editor colour palettes. Each is a display label plus thirteen colour ints
 * stored in public fields named for the kind of token they paint. byId restores a palette from its
 * constant name, with VSCODE_DARK as the fallback, and next and prev step through the declaration
 * order with wraparound.
 */
package com.teldavia.neohouse.config;

public enum SyntaxTheme {
    /**
     * Colours bind by position to the constructor parameters, keyword through phNameValid, so
     * every constant must list exactly thirteen in that order; moving a parameter silently swaps
     * those colours in every theme.
     */
    VSCODE_DARK("VS Code Dark",
            0xFF569CD6, 0xFF4EC9B0, 0xFFB5CEA8, 0xFFCE9178, 0xFF6A9955, 0xFF608B4E, 0xFFDCDCAA, 0xFFD4D4D4,
            0xFF4DAAFF, 0xFFD4A0FF, 0xFFFF9966, 0xFF4FC1FF, 0xFF9CDCFE),
    MONOKAI("Monokai",
            0xFFF92672, 0xFF66D9E8, 0xFFAE81FF, 0xFFE6DB74, 0xFF75715E, 0xFF75715E, 0xFFA6E22E, 0xFFF8F8F2,
            0xFFA6E22E, 0xFFAE81FF, 0xFFFD971F, 0xFF66D9E8, 0xFF66D9E8),
    SOLARIZED_DARK("Solarized Dark",
            0xFF268BD2, 0xFFB58900, 0xFFD33682, 0xFF2AA198, 0xFF586E75, 0xFF657B83, 0xFF859900, 0xFFEEE8D5,
            0xFFCB4B16, 0xFF6C71C4, 0xFFDC322F, 0xFF268BD2, 0xFF2AA198),
    DRACULA("Dracula",
            0xFFFF79C6, 0xFF8BE9FD, 0xFFBD93F9, 0xFFF1FA8C, 0xFF6272A4, 0xFF6272A4, 0xFF50FA7B, 0xFFF8F8F2,
            0xFFFFB86C, 0xFFBD93F9, 0xFFFF5555, 0xFF8BE9FD, 0xFF50FA7B),
    ONE_DARK("One Dark",
            0xFFC678DD, 0xFFE5C07B, 0xFFD19A66, 0xFF98C379, 0xFF5C6370, 0xFF5C6370, 0xFF61AFEF, 0xFFABB2BF,
            0xFFE06C75, 0xFFC678DD, 0xFFD19A66, 0xFF56B6C2, 0xFF98C379),
    NORD("Nord",
            0xFF81A1C1, 0xFF8FBCBB, 0xFFB48EAD, 0xFFA3BE8C, 0xFF4C566A, 0xFF434C5E, 0xFF88C0D0, 0xFFD8DEE9,
            0xFFEBCB8B, 0xFFB48EAD, 0xFFBF616A, 0xFF81A1C1, 0xFF8FBCBB),
    TOKYO_NIGHT("Tokyo Night",
            0xFF7AA2F7, 0xFF2AC3DE, 0xFFBB9AF7, 0xFF9ECE6A, 0xFF565F89, 0xFF414868, 0xFF7DCFFF, 0xFFC0CAF5,
            0xFFFF9E64, 0xFFBB9AF7, 0xFFF7768E, 0xFF2AC3DE, 0xFF9ECE6A),
    CATPPUCCIN("Catppuccin",
            0xFFCBA6F7, 0xFF94E2D5, 0xFFF5C2E7, 0xFFA6E3A1, 0xFF6C7086, 0xFF585B70, 0xFF89B4FA, 0xFFCDD6F4,
            0xFFFAB387, 0xFFCBA6F7, 0xFFF38BA8, 0xFF94E2D5, 0xFFA6E3A1),
    GRUVBOX_DARK("Gruvbox Dark",
            0xFFFB4934, 0xFFFE8019, 0xFFD3869B, 0xFFB8BB26, 0xFF928374, 0xFF7C6F64, 0xFFFABD2F, 0xFFEBDBB2,
            0xFF83A598, 0xFFD3869B, 0xFFFB4934, 0xFF8EC07C, 0xFFB8BB26),
    MATERIAL_DARK("Material Dark",
            0xFFC792EA, 0xFF82AAFF, 0xFFF78C6C, 0xFFC3E88D, 0xFF546E7A, 0xFF455A64, 0xFF89DDFF, 0xFFEEFFFF,
            0xFFFFCB6B, 0xFFC792EA, 0xFFF07178, 0xFF82AAFF, 0xFFC3E88D),
    AYU_DARK("Ayu Dark",
            0xFFFFCC66, 0xFF73D0FF, 0xFFD4BFFF, 0xFFD5FF80, 0xFF5C6773, 0xFF707A8C, 0xFF59C2FF, 0xFFBFBDB6,
            0xFFFF8F40, 0xFFD4BFFF, 0xFFFF6B6B, 0xFF73D0FF, 0xFFD5FF80),
    NIGHT_OWL("Night Owl",
            0xFF82AAFF, 0xFF7FDBCA, 0xFFC792EA, 0xFFE3D18A, 0xFF637777, 0xFF5F7E97, 0xFF80CBC4, 0xFFD6DEEB,
            0xFFF78C6C, 0xFFC792EA, 0xFFFF5370, 0xFF82AAFF, 0xFF80CBC4);

    /**
     * Callers read these plain ints directly; unlike UITheme, this enum adds no accessor and no
     * alpha handling.
     */
    public final String displayName;
    public final int keyword;
    public final int type;
    public final int number;
    public final int string;
    public final int comment;
    public final int note;
    public final int action;
    public final int plain;
    public final int playerVar;
    public final int globalVar;
    public final int teamVar;
    public final int phVar;
    public final int phNameValid;

    SyntaxTheme(String displayName, int keyword, int type, int number, int string,
                int comment, int note, int action, int plain,
                int playerVar, int globalVar, int teamVar, int phVar, int phNameValid) {
        this.displayName = displayName;
        this.keyword  = keyword;
        this.type     = type;
        this.number   = number;
        this.string   = string;
        this.comment  = comment;
        this.note     = note;
        this.action   = action;
        this.plain    = plain;
        this.playerVar = playerVar;
        this.globalVar = globalVar;
        this.teamVar   = teamVar;
        this.phVar     = phVar;
        this.phNameValid = phNameValid;
    }

    /**
     * Matches the exact, case-sensitive constant name that NeoHouseConfig saves; an unknown or
     * null id returns VSCODE_DARK, which is also the config default.
     */
    public static SyntaxTheme byId(String id) {
        for (SyntaxTheme t : values()) if (t.name().equals(id)) return t;
        return VSCODE_DARK;
    }

    /**
     * Wraps past the last constant: with twelve themes, NIGHT_OWL at ordinal 11 gives (11 + 1) %
     * 12 = 0, which is VSCODE_DARK.
     */
    public SyntaxTheme next() { SyntaxTheme[] vals = values(); return vals[(ordinal() + 1) % vals.length]; }
    /**
     * Adding vals.length before subtracting keeps the operand non-negative, because Java's % of -1
     * is -1; VSCODE_DARK gives (0 + 12 - 1) % 12 = 11, which is NIGHT_OWL.
     */
    public SyntaxTheme prev() { SyntaxTheme[] vals = values(); return vals[(ordinal() + vals.length - 1) % vals.length]; }
}
