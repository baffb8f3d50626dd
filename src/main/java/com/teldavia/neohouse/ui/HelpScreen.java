/*
 * Shows a scrollable, tabbed help page, with every tab's text built once into a fixed list of
 * coloured lines when the class loads. Four tabs are read from the game-constant enums and three
 * hold written text. render walks the active list, placing each line from cumulative row heights
 * given by lineH. The mouse and key handlers share that height model through lineAtMouseY, charAtX
 * and textXForLine. The handlers change a per-tab pixel scroll offset and a line/char selection,
 * and render clamps the scroll value back into range on the next frame. Ctrl+C copies the selected
 * text.
 */
package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.compat.PoseHelper;
import com.teldavia.neohouse.compat.RegistryHelper;
import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.compat.ScreenBase;
import com.teldavia.neohouse.compiler.enums.ActionParamKind;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.SyntaxTheme;
import com.teldavia.neohouse.config.UIOpacity;
import com.teldavia.neohouse.config.UITheme;
import com.teldavia.neohouse.constants.AddAction;
import com.teldavia.neohouse.constants.AddCondition;
import com.teldavia.neohouse.constants.Event;
import com.teldavia.neohouse.constants.Placeholder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * Tabbed help screen with syntax (General/Syntax/Examples) and
 * auto-generated game reference (Actions/Conditions/Events/Placeholders).
 */
public class HelpScreen extends ScreenBase {

    // ── Tabs ─────────────────────────────────────────────────────────────────────

    private enum Tab {
        /**
         * Declaration order sets the left-to-right order of the tab buttons built in init, and the
         * key order of the EnumMaps keyed by Tab.
         */
        GENERAL    ("General"),
        SYNTAX     ("Syntax"),
        EXAMPLES   ("Examples"),
        ACTIONS    ("Actions"),
        CONDITIONS ("Conditions"),
        EVENTS     ("Events"),
        PLACEHOLDERS("Placeholders");

        /**
         * The label is both the drawn caption and the source of each button's measured width.
         */
        final String label;
        Tab(String label) { this.label = label; }
    }

    // ── Layout constants ──────────────────────────────────────────────────────────

    private static final int PAD        = 16;
    /**
     * Header is 28 px, and the tab strip starts 1 px below it at y=29 with a 20 px row.
     */
    private static final int HEADER_H   = 28;
    private static final int TAB_BTN_H  = 20;
    /**
     * 28 + 20 + 2 = 50: the tab row ends at 49, a 1 px accent line follows, and scrollable content
     * begins at y=50.
     */
    private static final int CONTENT_Y  = HEADER_H + TAB_BTN_H + 2;
    /**
     * Also the unit for arrow-key scrolling (16 px) and mouse-wheel scrolling (three lines, so 48
     * px per notch).
     */
    private static final int LINE_H     = 16;
    /**
     * For a regular 16 px row the icon's vertical offset (lh - ICON_SIZE) / 2 is 0, so the item
     * fills the row exactly.
     */
    private static final int ICON_SIZE  = 16;
    private static final int ICON_PAD   = 19;  // text indent when an item icon is present
    /**
     * With SB_PAD, this places the scrollbar at width - 7; the content area stops 2 px further
     * left, at width - 9.
     */
    private static final int SB_W        = 4;   // scrollbar width
    private static final int SB_PAD      = 3;   // right-side padding
    // Extra vertical padding for heading lines (section headers start a new block)
    private static final int HEADER_LINE_H = LINE_H + 6;  // 22 px per heading
    /**
     * lineH returns this for a dim line with empty text, so every trailing blank line in the
     * builders is a thinner gap, not a full row.
     */
    private static final int SPACER_H      = LINE_H - 2;  // 14 px per blank line

    // Colours
    private static final int COL_H  = 0xFFFFCC55;
    /**
     * Colours double as line kinds: lineH, render and textXForLine branch on exact colour
     * equality, so each kind needs a distinct value.
     */
    private static final int COL_C  = 0xFF88CCFF;
    /**
     * Differs from COL_C only in its lowest byte, so the two look the same but compare unequal;
     * that is how render tells highlighted code from plain code lines.
     */
    private static final int COL_CODE = 0xFF88CCFE; // code/signatures, drawn with syntax highlighting
    /**
     * COL_T is ordinary prose; COL_D is a dim note, and a COL_D line with empty text is treated as
     * a spacer.
     */
    private static final int COL_T  = 0xFFCCCCCC;
    private static final int COL_D  = 0xFF888888;

    // ── Content model ─────────────────────────────────────────────────────────────

    private record HelpLine(int color, String text, String icon) {
        /**
         * The two-argument form leaves icon null, which render reads as "no item icon"; the
         * action, condition and event builders pass a texture and the written tabs do not.
         */
        HelpLine(int color, String text) { this(color, text, null); }
    }

    // ── Content builders ──────────────────────────────────────────────────────────

    private static List<HelpLine> buildGeneral() {
        // Hand-written content; the line kinds come purely from the colour passed with each line.
        List<HelpLine> l = new ArrayList<>();

        // A COL_H line gets the taller heading row, a band background and an accent bar, and it
        // closes any open icon card.
        l.add(new HelpLine(COL_H, "About"));
        l.add(new HelpLine(COL_T, "NeoHouse compiles .nh scripts into Hypixel Housing actions."));
        l.add(new HelpLine(COL_T, "Open scripts via the file browser or run them with /nh run."));
        // Closing each section with an empty COL_D line yields a 14 px gap and ends any icon card
        // outline above it.
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Commands"));
        // COL_C lines get the code-block background and borders but are drawn as plain text in one
        // colour, not syntax-highlighted.
        l.add(new HelpLine(COL_C, "  /nh                    — open home screen"));
        l.add(new HelpLine(COL_C, "  /nh help               — open this help screen"));
        l.add(new HelpLine(COL_C, "  /nh copyitem           — copies the data of the held item"));
        l.add(new HelpLine(COL_C, "  /nh giveitem           — gives the item with the given data"));
        l.add(new HelpLine(COL_C, "  /nh files              — open file browser"));
        l.add(new HelpLine(COL_C, "  /nh run < file>         — compile & run a script"));
        l.add(new HelpLine(COL_C, "  /nh rerun              — re-run last script"));
        l.add(new HelpLine(COL_C, "  /nh config             — open config screen"));
        l.add(new HelpLine(COL_C, "  /nh list functions     — list helper functions from last run"));
        l.add(new HelpLine(COL_C, "  /nh list variables     — list extra variables from last run"));
        l.add(new HelpLine(COL_C, "  /nh delete <section>   — deletes a specific section"));
        l.add(new HelpLine(COL_C, "  /nh nuke               — delete everything"));
        l.add(new HelpLine(COL_D, ""));

        return l;
    }

    /**
     * Same line model as buildGeneral; COL_CODE lines are sample source that render passes through
     * the syntax highlighter.
     */
    private static List<HelpLine> buildSyntax() {
        List<HelpLine> l = new ArrayList<>();

        l.add(new HelpLine(COL_H, "Types"));
        l.add(new HelpLine(COL_C, "  long   — whole numbers (e.g. 42)"));
        l.add(new HelpLine(COL_C, "  double — decimal numbers (e.g. 3.14d)"));
        l.add(new HelpLine(COL_C, "  string — text (e.g. \"hello\")"));
        l.add(new HelpLine(COL_C, "  bool   — true or false"));
        l.add(new HelpLine(COL_C, "  var    — untyped, no compile-time checking"));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Variables & Holders"));
        l.add(new HelpLine(COL_T, "  Variables are scoped to a holder:"));
        l.add(new HelpLine(COL_C, "    p.name        — player variable"));
        l.add(new HelpLine(COL_C, "    g.name        — global variable (shared)"));
        l.add(new HelpLine(COL_C, "    t[team].name  — team variable"));
        l.add(new HelpLine(COL_T, "  Declare at the top of your file:"));
        // Consecutive COL_C/COL_CODE lines merge into one bordered block because render checks
        // each line's neighbours.
        l.add(new HelpLine(COL_CODE, "    string g.word = \"N/A\";"));
        l.add(new HelpLine(COL_CODE, "    long g.count;"));
        // A COL_D line with text keeps the normal 16 px height; only an empty COL_D line shrinks
        // to a spacer.
        l.add(new HelpLine(COL_D, "  Only g. and t[]. variables can have initializers."));
        l.add(new HelpLine(COL_D, "  Undeclared variables are treated as global var."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Fallback Values"));
        l.add(new HelpLine(COL_T, "  When a variable is read, add ?value to supply a fallback"));
        l.add(new HelpLine(COL_T, "  used when it hasn't been initialized yet:"));
        l.add(new HelpLine(COL_CODE, "    p.apple = p.test?0 + 2;   // p.test defaults to 0"));
        l.add(new HelpLine(COL_CODE, "    message(\"Name: \" + p.nick?\"none\");"));
        l.add(new HelpLine(COL_D, "  Works on p., g. and t[]. reads (not ph. placeholders)."));
        l.add(new HelpLine(COL_D, "  The fallback must be a constant of the SAME type as the"));
        l.add(new HelpLine(COL_D, "  variable (any constant is allowed for var / undeclared)."));
        l.add(new HelpLine(COL_D, "  Binds tightly: p.test?0 + 2 means (p.test?0) + 2."));
        l.add(new HelpLine(COL_D, "  Compiles to Housing's %var.player/name fallback% form."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Constants"));
        l.add(new HelpLine(COL_T, "  Named compile-time values — inlined with no runtime cost:"));
        l.add(new HelpLine(COL_CODE, "    const long MAX_SCORE = 100;"));
        l.add(new HelpLine(COL_CODE, "    const string PREFIX = \"[Game]\";"));
        l.add(new HelpLine(COL_T, "  Use the name anywhere a literal is valid:"));
        l.add(new HelpLine(COL_CODE, "    if (p.score >= MAX_SCORE) { ... }"));
        l.add(new HelpLine(COL_D, "  Types: long, double, string, bool (not var)."));
        l.add(new HelpLine(COL_D, "  Value must be a literal or another constant."));
        l.add(new HelpLine(COL_D, "  Declare at the top of the file, before functions."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Enums"));
        l.add(new HelpLine(COL_T, "  A named type whose members are numbered from 0:"));
        l.add(new HelpLine(COL_CODE, "    enum Color { RED, GREEN, BLUE }"));
        l.add(new HelpLine(COL_T, "  Use the enum name as a type; members are Enum.MEMBER:"));
        l.add(new HelpLine(COL_CODE, "    Color p.fav;"));
        l.add(new HelpLine(COL_CODE, "    p.fav = Color.GREEN;      // stored as 1"));
        l.add(new HelpLine(COL_CODE, "    if (p.fav == Color.RED) { ... }"));
        l.add(new HelpLine(COL_D, "  Stored as longs, but treated as their own type:"));
        l.add(new HelpLine(COL_D, "  you can only compare a Color with a Color, and enums"));
        l.add(new HelpLine(COL_D, "  cannot be used in arithmetic or other expressions."));
        l.add(new HelpLine(COL_T, "  Usable as function parameter and return types:"));
        l.add(new HelpLine(COL_CODE, "    function Color favColor() { return Color.RED; }"));
        l.add(new HelpLine(COL_CODE, "    function paint(Color c) { ... }"));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Operators"));
        l.add(new HelpLine(COL_C, "  Arithmetic:   + - * /"));
        l.add(new HelpLine(COL_C, "  Bitwise:      & | ^ << >> >>>"));
        l.add(new HelpLine(COL_C, "  Unary:        a++  a--  -a  !a"));
        l.add(new HelpLine(COL_C, "  Comparison:   == != < <= > >="));
        l.add(new HelpLine(COL_C, "  Logical:      && ||"));
        l.add(new HelpLine(COL_C, "  Assignment:   = += -= *= /= &= |= ^= <<= >>= >>>="));
        // COL_D here is a non-empty dim line, so it sits outside the code block formed by the
        // COL_C lines above it.
        l.add(new HelpLine(COL_D, "  Constants:    PI  E  HALF_PI  TWO_PI  PHI  SQRT_TWO"));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Casting"));
        l.add(new HelpLine(COL_C, "  (long)x     — truncate to whole number"));
        l.add(new HelpLine(COL_C, "  (double)x   — convert to decimal"));
        l.add(new HelpLine(COL_C, "  (string)x   — convert to string"));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "String Concatenation"));
        l.add(new HelpLine(COL_T, "  Use + to join strings, variables, and placeholders:"));
        l.add(new HelpLine(COL_CODE, "    message(\"Score: \" + g.score + \"!\");"));
        l.add(new HelpLine(COL_T, "  Compiled into Housing placeholder format at build time."));
        l.add(new HelpLine(COL_T, "  Result must be at most 256 characters."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Placeholders"));
        l.add(new HelpLine(COL_T, "  Read-only values from the housing or player:"));
        l.add(new HelpLine(COL_C, "    ph.placeholderName"));
        l.add(new HelpLine(COL_C, "    ph.placeholderName(arg1, arg2)"));
        l.add(new HelpLine(COL_T, "  See the Placeholders tab for the full list."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Functions"));
        l.add(new HelpLine(COL_T, "  Void function (no return value):"));
        l.add(new HelpLine(COL_CODE, "    function greet() { message(\"Hi!\"); }"));
        l.add(new HelpLine(COL_T, "  Typed function (returns a value):"));
        l.add(new HelpLine(COL_CODE, "    function long add(long a, long b) {"));
        l.add(new HelpLine(COL_CODE, "      return a + b;"));
        l.add(new HelpLine(COL_CODE, "    }"));
        l.add(new HelpLine(COL_CODE, "    p.result = add(1, 2);"));
        l.add(new HelpLine(COL_T, "  Parameters are passed by value — changes inside"));
        l.add(new HelpLine(COL_T, "  the function do not affect the original variable."));
        l.add(new HelpLine(COL_D, "  Function names cannot clash with built-in actions."));
        l.add(new HelpLine(COL_T, "  Any function can be called as void (return discarded):"));
        l.add(new HelpLine(COL_CODE, "    add(1, 2);"));
        l.add(new HelpLine(COL_T, "  Optional named params (before regular params):"));
        l.add(new HelpLine(COL_CODE, "    function greet(icon: {id:\"minecraft:diamond\"},"));
        l.add(new HelpLine(COL_CODE, "                   description: \"Says hi\") {"));
        l.add(new HelpLine(COL_CODE, "      message(\"Hi!\");"));
        l.add(new HelpLine(COL_CODE, "    }"));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Tuple Functions"));
        l.add(new HelpLine(COL_T, "  Return multiple values from a single function:"));
        l.add(new HelpLine(COL_CODE, "    function (double, double) getVec() {"));
        l.add(new HelpLine(COL_CODE, "      return (2.0, 1.0);"));
        l.add(new HelpLine(COL_CODE, "    }"));
        l.add(new HelpLine(COL_T, "  Capture with a tuple destructure (vars must exist,"));
        l.add(new HelpLine(COL_T, "  types must match the function's return types):"));
        l.add(new HelpLine(COL_CODE, "    (p.x, p.y) = getVec();"));
        l.add(new HelpLine(COL_T, "  Any assignment operator is allowed:"));
        l.add(new HelpLine(COL_CODE, "    (p.x, p.y) += getVec();"));
        l.add(new HelpLine(COL_T, "  Or call as void to discard the outputs:"));
        l.add(new HelpLine(COL_CODE, "    getVec();"));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Global Function Call"));
        l.add(new HelpLine(COL_T, "  Triggers a void function for ALL players in the housing:"));
        l.add(new HelpLine(COL_CODE, "    global greet();"));
        l.add(new HelpLine(COL_D, "  Only void functions can be called globally."));
        l.add(new HelpLine(COL_D, "  This maps to Hypixel's \"Trigger Function (for all)\" action."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Conditionals"));
        l.add(new HelpLine(COL_CODE, "    if (p.score >= 100 && isSneaking(false)) {"));
        l.add(new HelpLine(COL_CODE, "      message(\"Done!\");"));
        l.add(new HelpLine(COL_CODE, "    } else { ... }"));
        l.add(new HelpLine(COL_D, "  Use && (AND) or || (OR) — not both in one expression."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Const Modifier"));
        l.add(new HelpLine(COL_T, "  Mark a function, event, loop, command or menu as"));
        l.add(new HelpLine(COL_T, "  immutable when using 'Skip Const' override mode:"));
        l.add(new HelpLine(COL_CODE, "    const function greet() { ... }"));
        l.add(new HelpLine(COL_CODE, "    const event onJoin { ... }"));
        l.add(new HelpLine(COL_CODE, "    const loop clock(20) { ... }"));
        l.add(new HelpLine(COL_CODE, "    const command coins(listed: true) { ... }"));
        l.add(new HelpLine(COL_CODE, "    const menu shop(3) { ... }"));
        l.add(new HelpLine(COL_D, "  In 'Skip Const' mode, const items are never recreated."));
        l.add(new HelpLine(COL_D, "  Non-const items are always recreated from scratch."));
        l.add(new HelpLine(COL_D, "  Useful for protecting hand-crafted Housing functions"));
        l.add(new HelpLine(COL_D, "  that should not be overwritten on each import."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Loops"));
        l.add(new HelpLine(COL_T, "  Repeats on a fixed tick interval (minimum 4):"));
        l.add(new HelpLine(COL_CODE, "    loop myLoop(10) { ... }"));
        l.add(new HelpLine(COL_D, "  Cannot be typed or have parameters."));
        l.add(new HelpLine(COL_T, "  Supports icon/description before the tick delay:"));
        l.add(new HelpLine(COL_CODE, "    loop clock(icon: {id:\"minecraft:clock\"},"));
        l.add(new HelpLine(COL_CODE, "              description: \"Fires every second\", 20) { ... }"));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Random"));
        l.add(new HelpLine(COL_T, "  Executes one block at random:"));
        l.add(new HelpLine(COL_CODE, "    random [ { kill(); }  { heal(); } ]"));
        l.add(new HelpLine(COL_T, "  Use N* to weight an option:"));
        l.add(new HelpLine(COL_CODE, "    random [ 3*{ message(\"Common\"); }  { kill(); } ]"));
        l.add(new HelpLine(COL_D, "  Weights are reduced by their GCD before compiling."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Repeat"));
        l.add(new HelpLine(COL_T, "  Unrolls its body N times at compile time:"));
        l.add(new HelpLine(COL_CODE, "    repeat(3) { message(\"tick\"); }"));
        l.add(new HelpLine(COL_D, "  Not a runtime loop — the actions are literally copied."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Events"));
        l.add(new HelpLine(COL_T, "  Triggered automatically by in-game events:"));
        l.add(new HelpLine(COL_CODE, "    event onJoin { message(\"Welcome!\"); }"));
        l.add(new HelpLine(COL_T, "  See the Events tab for the full list."));
        l.add(new HelpLine(COL_D, "  Some events have restricted action counts."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Commands"));
        l.add(new HelpLine(COL_CODE, "    command myCmd(priority: 5, listed: false) {"));
        l.add(new HelpLine(COL_CODE, "      kill();"));
        l.add(new HelpLine(COL_CODE, "    }"));
        l.add(new HelpLine(COL_D, "  Options: priority (0-20), listed, targeted."));
        l.add(new HelpLine(COL_D, "  Name must be at least 3 characters."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Menus"));
        l.add(new HelpLine(COL_CODE, "    menu myMenu(3) {"));
        l.add(new HelpLine(COL_CODE, "      slot0: ({count:1,id:\"minecraft:diamond\"}) {"));
        l.add(new HelpLine(COL_CODE, "        message(\"Clicked!\");"));
        l.add(new HelpLine(COL_CODE, "      }"));
        l.add(new HelpLine(COL_CODE, "    }"));
        l.add(new HelpLine(COL_D, "  The number is the row count (1-6). Slots are 0-indexed."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "File Import"));
        l.add(new HelpLine(COL_T, "  Include another .nh file inline:"));
        l.add(new HelpLine(COL_CODE, "    import \"path/to/other.nh\";"));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Recursion"));
        l.add(new HelpLine(COL_T, "  Functions that call themselves directly or indirectly."));
        l.add(new HelpLine(COL_T, "  The compiler detects cycles in the call graph, e.g.:"));
        l.add(new HelpLine(COL_T, "  \"Recursive call: a → b → a\". The recursionMode config"));
        l.add(new HelpLine(COL_T, "  controls how it is handled:"));
        l.add(new HelpLine(COL_C, "    Off   — allowed silently"));
        l.add(new HelpLine(COL_C, "    Warn  — allowed, but reported (default)"));
        l.add(new HelpLine(COL_C, "    Error — compilation fails"));
        l.add(new HelpLine(COL_D, "  Hypixel Housing does not officially support recursive"));
        l.add(new HelpLine(COL_D, "  functions — enable only if you know what you are doing."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Multi-call behavior"));
        l.add(new HelpLine(COL_T, "  Calling the same function more than once in a single"));
        l.add(new HelpLine(COL_T, "  execution context (directly or transitively) causes issues"));
        l.add(new HelpLine(COL_T, "  in Hypixel Housing. The multiCallMode config controls this:"));
        l.add(new HelpLine(COL_C, "    Off  — no check performed"));
        l.add(new HelpLine(COL_C, "    Warn — compile error if a multi-call is detected"));
        l.add(new HelpLine(COL_C, "    Fix  — auto-create copies (foo$0, foo$1, ...) so"));
        l.add(new HelpLine(COL_C, "           each invocation uses a unique function name"));
        l.add(new HelpLine(COL_D, "  Configure via /nh config or in neohouse-config.json."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "Global call rules"));
        l.add(new HelpLine(COL_T, "  Functions called via 'global foo()' are triggered for"));
        l.add(new HelpLine(COL_T, "  every player. Two restrictions apply:"));
        l.add(new HelpLine(COL_C, "    1. A globally-called function cannot itself contain"));
        l.add(new HelpLine(COL_C, "       'global ...' calls — this would be doubly-global."));
        l.add(new HelpLine(COL_C, "    2. Loops run for all players and cannot contain"));
        l.add(new HelpLine(COL_C, "       'global ...' calls for the same reason."));
        l.add(new HelpLine(COL_T, "  The globalCallMode config controls enforcement:"));
        l.add(new HelpLine(COL_C, "    Off   — allowed silently"));
        l.add(new HelpLine(COL_C, "    Warn  — allowed, but reported"));
        l.add(new HelpLine(COL_C, "    Error — compilation fails (default)"));
        l.add(new HelpLine(COL_D, ""));

        return l;
    }

    /**
     * Each example ends with an empty COL_D spacer, which separates the code blocks so they get
     * separate top and bottom borders.
     */
    private static List<HelpLine> buildExamples() {
        List<HelpLine> l = new ArrayList<>();

        l.add(new HelpLine(COL_H, "1. Hello World"));
        l.add(new HelpLine(COL_T, "  Send a message to the player when they join."));
        l.add(new HelpLine(COL_CODE, "  event onJoin {"));
        l.add(new HelpLine(COL_CODE, "    message(\"Welcome to my house!\");"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  The event block runs automatically on the trigger."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "2. Variables"));
        l.add(new HelpLine(COL_T, "  Count how many times each player has joined."));
        l.add(new HelpLine(COL_CODE, "  long p.joins;"));
        // An empty COL_CODE line is not a spacer because its colour is not COL_D: it keeps full
        // height, stays inside the code block and is drawn as an empty string, skipping the
        // highlighter.
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  event onJoin {"));
        l.add(new HelpLine(COL_CODE, "    p.joins += 1;"));
        l.add(new HelpLine(COL_CODE, "    message(\"You have joined \" + p.joins + \" time(s)!\");"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  p. variables are per-player. g. variables are shared."));
        l.add(new HelpLine(COL_D, "  Declare without a holder at the top of the file."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "3. Global Counter"));
        l.add(new HelpLine(COL_T, "  Track total joins across all players."));
        l.add(new HelpLine(COL_CODE, "  long g.totalJoins = 0;"));
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  event onJoin {"));
        l.add(new HelpLine(COL_CODE, "    g.totalJoins += 1;"));
        l.add(new HelpLine(COL_CODE, "    message(\"Total joins: \" + g.totalJoins);"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  g. variables persist until the housing resets."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "4. Conditionals"));
        l.add(new HelpLine(COL_T, "  Reward players who reach a score threshold."));
        l.add(new HelpLine(COL_CODE, "  long p.score;"));
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  function checkScore() {"));
        l.add(new HelpLine(COL_CODE, "    if (p.score >= 100) {"));
        l.add(new HelpLine(COL_CODE, "      message(\"You reached 100 points!\");"));
        l.add(new HelpLine(COL_CODE, "      heal();"));
        l.add(new HelpLine(COL_CODE, "    } else {"));
        l.add(new HelpLine(COL_CODE, "      message(\"Keep going: \" + p.score + \" / 100\");"));
        l.add(new HelpLine(COL_CODE, "    }"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  Use && (AND) or || (OR) in conditions, not both at once."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "5. Functions"));
        l.add(new HelpLine(COL_T, "  Reusable logic — void and typed."));
        l.add(new HelpLine(COL_CODE, "  function greet() {"));
        l.add(new HelpLine(COL_CODE, "    message(\"Hello, player!\");"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  function long twice(long n) {"));
        l.add(new HelpLine(COL_CODE, "    return n * 2;"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  event onJoin {"));
        l.add(new HelpLine(COL_CODE, "    greet();"));
        l.add(new HelpLine(COL_CODE, "    p.result = twice(5);"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  Parameters are copied — changes inside don't affect callers."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "6. Custom Command"));
        l.add(new HelpLine(COL_T, "  Let players type /heal to restore themselves."));
        l.add(new HelpLine(COL_CODE, "  command heal(listed: true, priority: 5) {"));
        l.add(new HelpLine(COL_CODE, "    heal();"));
        l.add(new HelpLine(COL_CODE, "    message(\"You have been healed!\");"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  priority: 0-20. listed: appears in /. targeted: per-player."));
        l.add(new HelpLine(COL_D, "  Name must be at least 3 characters."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "7. Loops"));
        l.add(new HelpLine(COL_T, "  Run code on a fixed tick interval (minimum 4 ticks)."));
        l.add(new HelpLine(COL_CODE, "  long g.seconds = 0;"));
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  loop clock(20) {"));
        l.add(new HelpLine(COL_CODE, "    g.seconds += 1;"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  20 ticks = 1 second. Loops cannot have parameters."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "8. Random"));
        l.add(new HelpLine(COL_T, "  Execute one outcome at random. Weight with N*."));
        l.add(new HelpLine(COL_CODE, "  event onJoin {"));
        l.add(new HelpLine(COL_CODE, "    random ["));
        l.add(new HelpLine(COL_CODE, "      3*{ message(\"Common outcome\"); }"));
        l.add(new HelpLine(COL_CODE, "         { message(\"Rare outcome A\"); }"));
        l.add(new HelpLine(COL_CODE, "         { message(\"Rare outcome B\"); }"));
        l.add(new HelpLine(COL_CODE, "    ]"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  Weights are reduced by GCD. 3:1:1 above means 60%:20%:20%."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "9. Menus"));
        l.add(new HelpLine(COL_T, "  A 3-row inventory GUI with clickable slots."));
        l.add(new HelpLine(COL_CODE, "  menu shop(3) {"));
        l.add(new HelpLine(COL_CODE, "    slot0: ({count:1,id:\"minecraft:diamond\"}) {"));
        l.add(new HelpLine(COL_CODE, "      message(\"You clicked the diamond!\");"));
        l.add(new HelpLine(COL_CODE, "      closeMenu();"));
        l.add(new HelpLine(COL_CODE, "    }"));
        l.add(new HelpLine(COL_CODE, "    slot8: ({count:1,id:\"minecraft:barrier\"}) {"));
        l.add(new HelpLine(COL_CODE, "      closeMenu();"));
        l.add(new HelpLine(COL_CODE, "    }"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  event onJoin { displayMenu(\"shop\"); }"));
        l.add(new HelpLine(COL_D, "  Rows: 1-6. Slots are 0-indexed left to right, top to bottom."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "10. Repeat"));
        l.add(new HelpLine(COL_T, "  Unrolls a block N times at compile time (not runtime)."));
        l.add(new HelpLine(COL_CODE, "  event onJoin {"));
        l.add(new HelpLine(COL_CODE, "    repeat(3) {"));
        l.add(new HelpLine(COL_CODE, "      message(\"Spam!\");"));
        l.add(new HelpLine(COL_CODE, "    }"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  Equivalent to writing the same action 3 times manually."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "11. String Building"));
        l.add(new HelpLine(COL_T, "  Join text, variables, and placeholders with +."));
        l.add(new HelpLine(COL_CODE, "  long p.score;"));
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  event onJoin {"));
        l.add(new HelpLine(COL_CODE, "    message(\"Hi \" + ph.playerName + \"! Score: \" + p.score);"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  Folded into a single Housing placeholder string at compile time."));
        l.add(new HelpLine(COL_D, "  Result must be at most 256 characters."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "12. Events & Cancel"));
        l.add(new HelpLine(COL_T, "  Cancel an event to prevent its default behavior."));
        l.add(new HelpLine(COL_CODE, "  event onDeath {"));
        l.add(new HelpLine(COL_CODE, "    message(\"You died!\");"));
        l.add(new HelpLine(COL_CODE, "    cancel;"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  cancel; is a statement, not a function call."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "13. Import"));
        l.add(new HelpLine(COL_T, "  Split large scripts across multiple .nh files."));
        l.add(new HelpLine(COL_CODE, "  // main.nh"));
        l.add(new HelpLine(COL_CODE, "  import \"lib/utils.nh\";"));
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  event onJoin {"));
        l.add(new HelpLine(COL_CODE, "    greet();  // defined in lib/utils.nh"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_D, "  The imported file's contents are inlined before compiling."));
        l.add(new HelpLine(COL_D, ""));

        l.add(new HelpLine(COL_H, "14. Full Example"));
        l.add(new HelpLine(COL_T, "  A score system with a command and win condition."));
        l.add(new HelpLine(COL_CODE, "  long p.score;"));
        l.add(new HelpLine(COL_CODE, "  long g.highScore = 0;"));
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  function addScore(long n) {"));
        l.add(new HelpLine(COL_CODE, "    p.score += n;"));
        l.add(new HelpLine(COL_CODE, "    if (p.score > g.highScore) {"));
        l.add(new HelpLine(COL_CODE, "      g.highScore = p.score;"));
        l.add(new HelpLine(COL_CODE, "    }"));
        l.add(new HelpLine(COL_CODE, "    if (p.score >= 1000) {"));
        l.add(new HelpLine(COL_CODE, "      message(\"You won with score \" + p.score + \"!\");"));
        l.add(new HelpLine(COL_CODE, "      p.score = 0;"));
        l.add(new HelpLine(COL_CODE, "    }"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  command score(listed: true) {"));
        l.add(new HelpLine(COL_CODE, "    message(\"Score: \" + p.score + \" | Best: \" + g.highScore);"));
        l.add(new HelpLine(COL_CODE, "  }"));
        l.add(new HelpLine(COL_CODE, ""));
        l.add(new HelpLine(COL_CODE, "  event onKill { addScore(10); }"));
        l.add(new HelpLine(COL_CODE, "  event onDeath { addScore(-5); }"));
        l.add(new HelpLine(COL_D, ""));

        return l;
    }

    /**
     * A switch expression over an enum without default must list every constant, so a new
     * ActionParamKind will not compile until it gets a label here.
     */
    private static String kindStr(ActionParamKind k) {
        return switch (k) {
            case STRING_LITERAL   -> "string";
            case BOOL_LITERAL     -> "bool";
            case LONG_LITERAL     -> "long";
            case DOUBLE_LITERAL   -> "double";
            case NORMAL_EXPRESSION -> "expr";
            case ITEM_LITERAL     -> "item";
            case LOCATION         -> "location";
        };
    }

    /**
     * Exhaustive for the same reason as kindStr; used for both placeholder argument types and
     * result types.
     */
    private static String typeStr(VariableType t) {
        return switch (t) {
            case STRING -> "string";
            case LONG   -> "long";
            case DOUBLE -> "double";
            case BOOL   -> "bool";
            case VAR    -> "var";
        };
    }

    /**
     * Lists the usable actions in enum declaration order, each as an icon-bearing signature line,
     * an optional indented description, and a spacer.
     */
    private static List<HelpLine> buildActions() {
        List<HelpLine> l = new ArrayList<>();
        for (AddAction a : AddAction.values()) {
            // Entries flagged unusable are left out of the reference entirely.
            if (!a.canBeUsed) continue;
            // Builds "name(kind, kind)"; for example, params STRING_LITERAL then LONG_LITERAL give
            // "name(string, long)", and no params give "name()".
            StringBuilder sig = new StringBuilder(a.name).append("(");
            for (int i = 0; i < a.params.size(); i++) {
                if (i > 0) sig.append(", ");
                sig.append(kindStr(a.params.get(i).kind()));
            }
            sig.append(")");
            // The texture becomes the icon key; render resolves it through the item registry and
            // opens an outlined card at this line.
            l.add(new HelpLine(COL_CODE, sig.toString(), a.texture));
            // Four-space indent plus COL_D; because the previous line has an icon, render gives
            // this line the faint entry-description background.
            if (!a.description.isEmpty()) l.add(new HelpLine(COL_D, "    " + a.description));
            l.add(new HelpLine(COL_D, ""));
        }
        return l;
    }

    /**
     * Same layout as buildActions, taken from the condition constants and filtered by the same
     * usability flag.
     */
    private static List<HelpLine> buildConditions() {
        List<HelpLine> l = new ArrayList<>();
        for (AddCondition c : AddCondition.values()) {
            if (!c.canBeUsed) continue;
            StringBuilder sig = new StringBuilder(c.name).append("(");
            for (int i = 0; i < c.params.size(); i++) {
                if (i > 0) sig.append(", ");
                sig.append(kindStr(c.params.get(i).kind()));
            }
            sig.append(")");
            l.add(new HelpLine(COL_CODE, sig.toString(), c.texture));
            if (!c.description.isEmpty()) l.add(new HelpLine(COL_D, "    " + c.description));
            l.add(new HelpLine(COL_D, ""));
        }
        return l;
    }

    /**
     * Events have no parameter list, so the signature is just "event " plus the name; there is no
     * usability filter.
     */
    private static List<HelpLine> buildEvents() {
        List<HelpLine> l = new ArrayList<>();
        for (Event e : Event.values()) {
            l.add(new HelpLine(COL_CODE, "event " + e.name, e.texture));
            if (!e.description.isEmpty()) l.add(new HelpLine(COL_D, "    " + e.description));
            l.add(new HelpLine(COL_D, ""));
        }
        return l;
    }

    /**
     * Placeholders carry no icon, so this tab never opens cards; each signature ends with its
     * result type.
     */
    private static List<HelpLine> buildPlaceholders() {
        List<HelpLine> l = new ArrayList<>();
        for (Placeholder p : Placeholder.values()) {
            // For example, constTypes [LONG] with type STRING gives "ph.name(long) : string";
            // empty constTypes omit the parentheses: "ph.name : string".
            StringBuilder sig = new StringBuilder("ph.").append(p.name);
            if (!p.constTypes.isEmpty()) {
                sig.append("(");
                for (int i = 0; i < p.constTypes.size(); i++) {
                    if (i > 0) sig.append(", ");
                    sig.append(typeStr(p.constTypes.get(i)));
                }
                sig.append(")");
            }
            sig.append(" : ").append(typeStr(p.type));
            l.add(new HelpLine(COL_CODE, sig.toString()));
            if (!p.description.isEmpty()) l.add(new HelpLine(COL_D, "    " + p.description));
            l.add(new HelpLine(COL_D, ""));
        }
        return l;
    }

    /** Pixel height of a single line: headings and blank spacers differ from regular lines. */
    private static int lineH(HelpLine line) {
        // A heading is 22 px even with empty text, a blank dim line is 14 px, and everything else
        // (including blank COL_C/COL_CODE lines) is 16 px.
        if (line.color() == COL_H) return HEADER_LINE_H;
        if (line.color() == COL_D && line.text().isEmpty()) return SPACER_H;
        return LINE_H;
    }

    /**
     * Sum of all row heights; for example, a heading, two lines and a spacer give 22 + 16 + 16 +
     * 14 = 68. It is recomputed on every call and sets the scroll limit and scrollbar size.
     */
    private static int totalH(List<HelpLine> lines) {
        int h = 0;
        for (HelpLine l : lines) h += lineH(l);
        return h;
    }

    // ── Pre-built content per tab ─────────────────────────────────────────────────

    private static final Map<Tab, List<HelpLine>> TAB_LINES;
    static {
        // Runs once when the class loads, so the game-constant tabs reflect the enum contents at
        // that time; the map is keyed and iterated in Tab order.
        Map<Tab, List<HelpLine>> m = new EnumMap<>(Tab.class);
        m.put(Tab.GENERAL,      buildGeneral());
        m.put(Tab.SYNTAX,       buildSyntax());
        m.put(Tab.EXAMPLES,     buildExamples());
        m.put(Tab.ACTIONS,      buildActions());
        m.put(Tab.CONDITIONS,   buildConditions());
        m.put(Tab.EVENTS,       buildEvents());
        m.put(Tab.PLACEHOLDERS, buildPlaceholders());
        // The map is wrapped unmodifiable; all instances of the screen share these lists.
        TAB_LINES = Collections.unmodifiableMap(m);
    }

    // ── State ─────────────────────────────────────────────────────────────────────

    private final SyntaxHighlighter highlighter = new SyntaxHighlighter();
    /**
     * Picks which TAB_LINES list render, the selection code and the scroll handlers work on.
     */
    private Tab activeTab = Tab.GENERAL;
    /**
     * Pixel offset per tab, kept when switching tabs. Wheel and key handlers may store values out
     * of range; clampScroll in render writes the bounded value back.
     */
    private final Map<Tab, Integer> scrollPos = new EnumMap<>(Tab.class);

    // Tab button bounds (x, w) — computed in init()
    private static record TabButton(Tab tab, int x, int w) {}
    /**
     * Empty until init runs, so before that no tab is drawn or hit by a click.
     */
    private List<TabButton> tabButtons = Collections.emptyList();

    // Scrollbar drag state
    private boolean sbDragging = false;
    /**
     * Mouse Y and scroll offset captured when a thumb drag starts; drag movement is measured from
     * these, not frame to frame.
     */
    private int sbDragStartY;
    private int sbDragStartScroll;

    // Text selection state — anchor is where mouse was pressed, head is where it currently is.
    // A drag updates head; if anchor != head a selection exists.
    private int selAnchorLine = -1, selAnchorChar = -1;
    /**
     * Line indices point into the active tab's list and char indices are positions between
     * characters; -1 for a line means no selection.
     */
    private int selHeadLine   = -1, selHeadChar   = -1;
    /**
     * True only between the press that set the anchor and the button release; the selection itself
     * outlives it.
     */
    private boolean selecting  = false;
    /**
     * The tab the selection was made in; render and Ctrl+C ignore the selection unless it matches
     * activeTab.
     */
    private Tab selTab         = null;
    /**
     * Screen restored by the Back button.
     */
    private final Screen parent;

    // ── Constructors ──────────────────────────────────────────────────────────────

    public HelpScreen(Screen parent) {
        // Every tab is prefilled with 0 because the handlers unbox scrollPos.get(...) to int,
        // which would throw on a missing key.
        super(Component.literal("NeoHouse Help"));
        this.parent = parent;
        for (Tab t : Tab.values()) scrollPos.put(t, 0);
    }

    // ── Init & render ─────────────────────────────────────────────────────────────

    protected void init() {
        // Back returns to the saved parent screen; the X button below goes through onClose.
        addRenderableWidget(Button.builder(Component.literal("< Back"), b -> minecraft.setScreen(parent))
                .bounds(PAD, 5, 52, 18).build());
        addRenderableWidget(Button.builder(Component.literal("X").withStyle(ChatFormatting.RED), b -> onClose())
                .bounds(width - PAD - 18, 5, 18, 18).build());

        // Compute tab button positions
        List<TabButton> tabs = new ArrayList<>();
        // Tabs are laid out left to right from PAD, each label width + 14 px wide with a 2 px gap.
        // For example, a 40 px label makes a 54 px button and the next one starts at 16 + 54 + 2 =
        // 72.
        int x = PAD;
        for (Tab t : Tab.values()) {
            int w = font.width(t.label) + 14;
            tabs.add(new TabButton(t, x, w));
            x += w + 2;
        }
        // render and onMouseClicked both use these bounds, so the drawn tabs and their hit areas
        // always match.
        tabButtons = Collections.unmodifiableList(tabs);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Theme and opacity are read every frame, so config changes show without reopening the
        // screen.
        UITheme t = NeoHouseConfig.get().uiTheme;
        UIOpacity o = NeoHouseConfig.get().uiOpacity;
        // renderBackground is an empty override, so this gradient is the screen's background.
        g.fillGradient(0, 0, width, height, t.bgTop(o.bgAlpha), t.bgBottom(o.bgAlpha));

        // Header bar
        g.fill(0, 0, width, HEADER_H, t.panel(o.panelAlpha));
        // Logo and title sit at fixed x positions right of the 52 px Back button that starts at
        // PAD.
        RenderHelper.renderLogo(g, 72, 4, 18, t.accent());
        g.drawString(font, "NeoHouse \u2014 Help", 94, 9, 0xFFFFFFFF);

        // Accent line below header
        g.fill(0, HEADER_H, width, HEADER_H + 1, t.accent());

        // Tab buttons (manual rendering)
        int tabY = HEADER_H + 1;
        // Tabs are painted by hand instead of as widgets, and clicks are hit-tested against the
        // same rectangles in onMouseClicked.
        for (TabButton tb : tabButtons) {
            boolean active = tb.tab() == activeTab;
            // The same bounds test as onMouseClicked, so the hover look matches what a click would
            // select.
            boolean hover  = mouseX >= tb.x() && mouseX < tb.x() + tb.w()
                          && mouseY >= tabY    && mouseY < tabY + TAB_BTN_H;
            // The active tab gets the highlight colour, a hovered one the panel colour, and the
            // rest the surface colour, all fully opaque.
            int bg = active ? t.highlight(0xFF) :
                     hover  ? t.panel(0xFF) : t.surface(0xFF);
            g.fill(tb.x(), tabY, tb.x() + tb.w(), tabY + TAB_BTN_H, bg);
            // Centres the label; (20 - 8) / 2 = 6 puts the 8 px glyph height in the middle of the
            // row.
            int labelX = tb.x() + (tb.w() - font.width(tb.tab().label)) / 2;
            int labelY = tabY + (TAB_BTN_H - 8) / 2;
            int textColor = active ? 0xFFFFFF88 : hover ? 0xFFCCCCCC : 0xFF888899;
            g.drawString(font, tb.tab().label, labelX, labelY, textColor, false);
            // Active tab gets a 2 px accent underline inside the bottom of its button.
            if (active) g.fill(tb.x(), tabY + TAB_BTN_H - 2, tb.x() + tb.w(), tabY + TAB_BTN_H, t.accent());
        }

        // Accent line below tabs
        g.fill(0, tabY + TAB_BTN_H, width, tabY + TAB_BTN_H + 1, t.accent());

        // Render buttons
        super.render(g, mouseX, mouseY, partialTick);

        // ── Content area ──────────────────────────────────────────────────────────

        List<HelpLine> lines = TAB_LINES.get(activeTab);
        // Clamping here, before any drawing, turns offsets pushed out of range by the wheel or
        // keys into the nearest valid value for this frame and later ones.
        int scrollPx = clampScroll(lines);
        // The visible content height is from y=50 down to 4 px above the bottom edge; it is also
        // the scrollbar track height.
        int listH    = height - CONTENT_Y - 4;
        // Full content height, compared with listH to decide whether the scrollbar is drawn.
        int total    = totalH(lines);
        // contentRight leaves room for the scrollbar
        int contentRight = width - SB_W - SB_PAD - 2;

        // Background
        g.fill(0, CONTENT_Y, contentRight, height - 4, t.panel(0x33));

        // Compute normalized selection for this frame (null if no active selection)
        boolean hasSelThisTab = selTab == activeTab && selAnchorLine >= 0 && selHeadLine >= 0;
        // Selection is shown only for the tab it was made in and only once both ends are set.
        int[] sel = hasSelThisTab ? normalizedSel() : null;
        // An anchor equal to the head (a click without drag) counts as no selection and draws no
        // highlight.
        boolean selActive = sel != null && (sel[0] != sel[2] || sel[1] != sel[3]);

        // Scissor so lines don't paint over the header or scrollbar
        g.enableScissor(0, CONTENT_Y, contentRight, height - 4);

        // cumY is the screen Y of the current line's top; it starts above the content top by the
        // scroll offset.
        int cumY = CONTENT_Y - scrollPx;
        // -1 means no card is open. Otherwise it is the top Y of a run of icon lines (plus their
        // descriptions) that will get one shared outline.
        int cardTopY = -1;           // top Y of the current icon group card
        // Index i is also the selection line index, so selection compares against the unfiltered
        // list position.
        for (int i = 0; i < lines.size(); i++) {
            HelpLine line = lines.get(i);
            int lh = lineH(line);
            int nextY = cumY + lh;
            // Lines wholly above the content top are skipped, but cumY still advances so later
            // lines land at exact positions.
            if (nextY <= CONTENT_Y) { cumY = nextY; continue; }
            // Stops at the first line starting below the visible bottom; the final card outline
            // then uses this cumY as its bottom.
            if (cumY >= height - 4) break;

            int y      = cumY;
            int textX  = PAD;
            // Centres the 9 px text row: (16 - 9) / 2 = 3 for regular lines and (22 - 9) / 2 = 6
            // for headings.
            int textY  = y + (lh - 9) / 2;

            // ── Section heading ──────────────────────────────────────────────────
            if (line.color() == COL_H) {
                // Flush any open card outline
                if (cardTopY >= 0) { RenderHelper.renderOutline(g, PAD - 15, cardTopY, contentRight - 2, cumY - cardTopY, t.accentTint(0x44)); cardTopY = -1; }
                // Heading band across the content width, with a 3 px accent bar at x 0..3 (PAD -
                // 13 = 3).
                g.fill(0, y, contentRight, y + lh, t.panel(0xEE));
                g.fill(0, y, PAD - 13, y + lh, t.accent());
                // Separator line at the bottom of the heading row
                g.fill(PAD - 13, y + lh - 1, contentRight, y + lh, t.accentTint(0x55));
                // Heading text starts at PAD + 5; textXForLine returns the same value so selection
                // lines up.
                g.drawString(font, line.text(), PAD + 5, textY, line.color(), false);

            } else if (line.color() == COL_D && line.text().isEmpty()) {
                // Empty spacer — close any open card and draw a subtle separator
                // when the next line is an icon entry
                if (cardTopY >= 0) { RenderHelper.renderOutline(g, PAD - 15, cardTopY, contentRight - 2, cumY - cardTopY, t.accentTint(0x44)); cardTopY = -1; }
                // Checks the bounds first so the last line does not read past the list; the
                // divider is drawn only where the next entry has an icon.
                boolean nextIsIcon = i < lines.size() - 1 && lines.get(i + 1).icon() != null;
                if (nextIsIcon) {
                    int divY = y + lh / 2;
                    // A 1 px line at the middle of the spacer, inset by PAD + ICON_SIZE on both
                    // sides.
                    g.fill(PAD + ICON_SIZE, divY, contentRight - PAD - ICON_SIZE, divY + 1, t.accentTint(0x33));
                }

            } else {
                // Both code colours share the block background; only COL_CODE goes through the
                // highlighter.
                boolean isCodeBg   = line.color() == COL_C || line.color() == COL_CODE;
                boolean isCodeHL   = line.color() == COL_CODE;
                boolean hasIcon    = line.icon() != null;
                // Neighbour checks join consecutive code lines into one block. For example, three
                // COL_CODE lines in a row get a top border on the first only and a bottom border
                // on the third only.
                boolean prevCode   = i > 0 && (lines.get(i - 1).color() == COL_C || lines.get(i - 1).color() == COL_CODE);
                boolean nextCode   = i < lines.size() - 1 && (lines.get(i + 1).color() == COL_C || lines.get(i + 1).color() == COL_CODE);
                // Description line directly following an icon entry
                boolean isEntryDesc = line.color() == COL_D && !line.text().isEmpty()
                        && i > 0 && lines.get(i - 1).icon() != null;

                // Background + side bar
                if (isCodeBg) {
                    // The 2 px left accent bar is skipped on icon lines, where the item icon takes
                    // that place.
                    g.fill(0, y, contentRight, y + lh, t.surface(0xAA));
                    if (!hasIcon) g.fill(0, y, 2, y + lh, t.accentTint(0xCC));
                    // Top border on the first line of a code block
                    if (!prevCode) {
                        g.fill(0, y, contentRight, y + 1, t.accentTint(0x55));
                    }
                    // Bottom border on the last line of a code block
                    if (!nextCode) {
                        g.fill(0, y + lh - 1, contentRight, y + lh, t.accentTint(0x55));
                    }
                } else if (isEntryDesc) {
                    // Subtle background for description lines that follow an icon row
                    g.fill(0, y, contentRight, y + lh, t.surface(0x55));
                }

                // Icon for items with a texture so they have context
                if (hasIcon && !line.text().isEmpty()) {
                    // Open a new card if this is the first icon in a run
                    if (cardTopY < 0) cardTopY = y;
                    // Icon lines also take the code background because their colour is COL_CODE;
                    // the first icon line of a run sets cardTopY.
                    int iconY = y + (lh - ICON_SIZE) / 2;
                    // Text moves right by ICON_PAD (19 px) to clear the 16 px icon; textXForLine
                    // applies the same rule for selection.
                    renderIcon(g, line.icon(), PAD, iconY);
                    textX = PAD + ICON_PAD;
                }

                // Empty code lines skip the highlighter and fall through to a plain draw of the
                // empty string.
                if (isCodeHL && !line.text().isEmpty()) {
                    renderSyntaxLine(g, line.text(), textX, textY);
                } else {
                    g.drawString(font, line.text(), textX, textY, line.color(), false);
                }
            }

            // ── Selection highlight ──────────────────────────────────────────────
            if (selActive && i >= sel[0] && i <= sel[2]) {
                // Highlight edges are measured from the same text start that render used, with
                // char indices capped at the text length. A head dragged onto a shorter line then
                // stops at its end and does not throw.
                String txt = line.text();
                int txX = textXForLine(line);
                int hiL, hiR;
                // Selection within one line spans from the start char to the end char.
                if (i == sel[0] && i == sel[2]) {
                    hiL = txX + font.width(txt.substring(0, Math.min(sel[1], txt.length())));
                    hiR = txX + font.width(txt.substring(0, Math.min(sel[3], txt.length())));
                } else if (i == sel[0]) {
                    // First line of a multi-line selection runs from the start char to the right
                    // edge of the content.
                    hiL = txX + font.width(txt.substring(0, Math.min(sel[1], txt.length())));
                    hiR = contentRight;
                } else if (i == sel[2]) {
                    // Last line runs from x=0 up to the end char; lines in between are filled
                    // across the whole width.
                    hiL = 0;
                    hiR = txX + font.width(txt.substring(0, Math.min(sel[3], txt.length())));
                } else {
                    hiL = 0;
                    hiR = contentRight;
                }
                // A zero-width or reversed span draws nothing; the fill is semi-transparent so the
                // text stays readable.
                if (hiR > hiL) g.fill(hiL, y, hiR, y + lh, 0x664488FF);
            }

            cumY = nextY;
        }

        // Close any card that is still open at the end of the visible area
        if (cardTopY >= 0) {
            // A card still open when the loop ends (or stops at the bottom edge) is outlined down
            // to the top of the next undrawn line.
            RenderHelper.renderOutline(g, PAD - 15, cardTopY, contentRight - 2, cumY - cardTopY, t.accentTint(0x44));
        }

        // The scissor is turned off before the scrollbar because the scrollbar lies right of
        // contentRight, outside the clip.
        g.disableScissor();

        // ── Scrollbar ─────────────────────────────────────────────────────────────
        renderScrollbar(g, total, scrollPx, listH, t);
    }

    // ── Scrollbar ─────────────────────────────────────────────────────────────────

    private void renderScrollbar(GuiGraphics g, int total, int scrollPx, int trackH, UITheme t) {
        // No scrollbar when the content fits; the click and drag handlers also check total > listH
        // before acting on it.
        if (total <= trackH) return;
        int x       = width - SB_W - SB_PAD;
        int trackY  = CONTENT_Y;

        // Track
        g.fill(x, trackY, x + SB_W, trackY + trackH, 0x33FFFFFF);

        // Thumb
        int maxOff  = total - trackH;
        // Thumb length is in proportion to the visible share, at least 16 px. For example, trackH
        // 200 and total 800 give 50, and scrollPx 300 of maxOff 600 puts the thumb 150 * 300 / 600
        // = 75 px down the track.
        int thumbH  = Math.max(16, trackH * trackH / total);
        int thumbY  = trackY + (maxOff > 0 ? (trackH - thumbH) * scrollPx / maxOff : 0);
        // While dragging the thumb is light grey; otherwise it uses the theme's muted RGB with
        // alpha 0x99 (& binds before |).
        int thumbColor = sbDragging ? 0xCCDDDDDD : (0x99000000 | t.muted() & 0xFFFFFF);
        g.fill(x, thumbY, x + SB_W, thumbY + thumbH, thumbColor);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────────

    /** Returns the effective scroll position, clamped to the total content height. */
    private int clampScroll(List<HelpLine> lines) {
        // Limits the offset to 0..(total - visible), writes it back to scrollPos for the active
        // tab and returns it. Short content gives max 0.
        int listH = height - CONTENT_Y - 4;
        int max   = Math.max(0, totalH(lines) - listH);
        int cur   = scrollPos.get(activeTab);
        if (cur > max) {
            scrollPos.put(activeTab, max);
            return max;
        }
        if (cur < 0) { scrollPos.put(activeTab, 0); return 0; }
        return cur;
    }

    private void renderIcon(GuiGraphics g, String texture, int x, int y) {
        // A texture that does not resolve falls back to AIR and nothing is drawn, leaving just the
        // text indent.
        Item item = RegistryHelper.lookupItem(texture).orElse(Items.AIR);
        if (item == Items.AIR) return;
        PoseHelper.push(g);
        // Translating the pose lets the item draw at 0,0; the push and pop keep the transform from
        // leaking into later drawing.
        PoseHelper.translate(g, x, y);
        PoseHelper.scale(g, 1f, 1f);
        g.renderItem(new ItemStack(item), 0, 0);
        PoseHelper.pop(g);
    }

    // ── HIGHLIGHT line ────────────────────────────────────────────────────────────
    private void renderSyntaxLine(GuiGraphics g, String text, int x, int y) {
        // Draws the line left to right in runs, tracking curX in pixels and drawn in characters.
        // Text between spans is drawn in the theme's plain colour, and a span colour of 0 also
        // means plain.
        SyntaxTheme st = NeoHouseConfig.get().syntaxTheme;
        List<SyntaxHighlighter.Span> spList = highlighter.buildSpans(text);
        int curX  = x;
        int drawn = 0;
        for (SyntaxHighlighter.Span sp : spList) {
            // Spans are taken in list order. Clipping lo to drawn keeps overlapping spans from
            // redrawing characters, and a span that ends at or before drawn is skipped.
            int lo = Math.max(drawn, sp.start());
            // Clipping hi to the text length keeps spans that run past the end from breaking
            // substring.
            int hi = Math.min(text.length(), sp.end());
            if (lo >= hi) continue;
            if (lo > drawn) {
                String gap = text.substring(drawn, lo);
                g.drawString(font, gap, curX, y, st.plain, false);
                curX += font.width(gap);
                drawn = lo;
            }
            String seg = text.substring(drawn, hi);
            int col = sp.color() == 0 ? st.plain : sp.color();
            g.drawString(font, seg, curX, y, col, false);
            curX += font.width(seg);
            drawn = hi;
        }
        // Any text after the last span, or the whole line when there are no spans, is drawn plain.
        if (drawn < text.length()) g.drawString(font, text.substring(drawn), curX, y, st.plain, false);
    }
    // ── Selection helpers ─────────────────────────────────────────────────────────

    /** Returns the index of the visible line under mouseY, or -1 if outside the content area. */
    private int lineAtMouseY(List<HelpLine> lines, int scrollPx, double mouseY) {
        // Uses the same cumulative row heights as render, so a click maps to the line drawn under
        // it. A Y below the last line but still in the content area returns -1.
        if (mouseY < CONTENT_Y || mouseY >= height - 4) return -1;
        int cumY = CONTENT_Y - scrollPx;
        for (int i = 0; i < lines.size(); i++) {
            int lh = lineH(lines.get(i));
            if (mouseY >= cumY && mouseY < cumY + lh) return i;
            cumY += lh;
        }
        return -1;
    }

    /** Converts a pixel x position to the nearest inter-character index in text. */
    private int charAtX(String text, int textX, int clickX) {
        // Picks the boundary nearest the click using each character's midpoint. For "ab" with 6 px
        // glyphs, relX 2 gives 0, relX 4 gives 1 (below the 9 px midpoint of b) and relX 10 gives
        // 2. Clicks left of the text clamp to 0.
        int relX = Math.max(0, clickX - textX);
        for (int i = 1; i <= text.length(); i++) {
            // Both prefixes are measured again on each step, so the cost grows with the square of
            // the line length.
            int wPrev = font.width(text.substring(0, i - 1));
            int wCur  = font.width(text.substring(0, i));
            if (relX < (wPrev + wCur) / 2) return i - 1;
        }
        return text.length();
    }

    /** Returns the x coordinate where a line's text content starts (matches renderer logic). */
    private static int textXForLine(HelpLine line) {
        // Must mirror the textX logic in render; if the two differ, the highlight and the char
        // mapping shift sideways from the drawn text.
        if (line.color() == COL_H) return PAD + 5;
        // The icon indent applies only when the line has text, the same condition render uses
        // before drawing an icon.
        return (line.icon() != null && !line.text().isEmpty()) ? PAD + ICON_PAD : PAD;
    }

    /** Returns [startLine, startChar, endLine, endChar] — normalized so start ≤ end. */
    private int[] normalizedSel() {
        // Orders by line, then by char on the same line. For example, anchor (5,3) and head (2,7)
        // give [2,7,5,3]; equal ends return the anchor first.
        if (selAnchorLine < selHeadLine || (selAnchorLine == selHeadLine && selAnchorChar <= selHeadChar))
            return new int[]{selAnchorLine, selAnchorChar, selHeadLine, selHeadChar};
        else
            return new int[]{selHeadLine, selHeadChar, selAnchorLine, selAnchorChar};
    }
    /**
     * The empty body leaves the gradient painted at the top of render as the only background.
     */
    @Override public void renderBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    // ── Input ─────────────────────────────────────────────────────────────────────

    @Override
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        // Left-click order is text selection first, then the scrollbar; tab hits and the
        // superclass handler get every other click and every other button.
        if (button == 0) {
            List<HelpLine> lines = TAB_LINES.get(activeTab);
            // Uses the stored offset, which render has already clamped for the frame on screen.
            int scrollPx   = scrollPos.get(activeTab);
            int listH      = height - CONTENT_Y - 4;
            int total      = totalH(lines);
            int contentRight = width - SB_W - SB_PAD - 2;

            // Start text selection when clicking within the content area (left of scrollbar)
            if (mouseX >= 0 && mouseX < contentRight && mouseY >= CONTENT_Y && mouseY < height - 4) {
                // Any line under the pointer starts a selection, including headings and spacers.
                int idx = lineAtMouseY(lines, scrollPx, mouseY);
                if (idx >= 0) {
                    int ch = charAtX(lines.get(idx).text(), textXForLine(lines.get(idx)), (int) mouseX);
                    // Anchor and head start equal, so nothing is highlighted until a drag moves
                    // the head.
                    selAnchorLine = selHeadLine = idx;
                    selAnchorChar = selHeadChar = ch;
                    selTab = activeTab;
                    selecting = true;
                    return true;
                }
            }

            // Fall through: scrollbar handling
            if (total > listH) {
                // The hit column reaches 2 px past each side of the bar; its left edge lines up
                // with contentRight, so it does not overlap the selectable area.
                int sbX    = width - SB_W - SB_PAD;
                int trackY = CONTENT_Y;
                if (mouseX >= sbX - 2 && mouseX <= sbX + SB_W + 2) {
                    int maxOff = total - listH;
                    int thumbH = Math.max(16, listH * listH / total);
                    // Same thumb geometry as renderScrollbar, so the hit-test matches what is
                    // drawn.
                    int thumbY = trackY + (maxOff > 0 ? (listH - thumbH) * scrollPx / maxOff : 0);
                    if (mouseY >= thumbY && mouseY < thumbY + thumbH) {
                        // Begin drag
                        sbDragging = true;
                        // Records the drag origin; onMouseDragged converts movement from this
                        // point, not per event.
                        sbDragStartY     = (int) mouseY;
                        sbDragStartScroll = scrollPx;
                    } else if (mouseY >= trackY && mouseY < trackY + listH) {
                        // Jump so the thumb is centred on the click
                        int newScroll = (int) ((mouseY - trackY - (double) thumbH / 2) * maxOff / (listH - thumbH));
                        // Jumps so the thumb's centre lands on the click. For example, listH 200,
                        // thumbH 50 and maxOff 600 with a click 100 px down give (100 - 25) * 600
                        // / 150 = 300, then clamp to 0..maxOff.
                        scrollPos.put(activeTab, Math.max(0, Math.min(maxOff, newScroll)));
                    }
                    // Any left click in the scrollbar column is consumed, even above or below the
                    // track.
                    return true;
                }
            }
        }

        // Tab button hit-testing
        int tabY = HEADER_H + 1;
        // Content starts at y=50, below the tab row, so tab clicks never reach the selection
        // branch above.
        if (mouseY >= tabY && mouseY < tabY + TAB_BTN_H) {
            for (TabButton tb : tabButtons) {
                if (mouseX >= tb.x() && mouseX < tb.x() + tb.w()) {
                    activeTab = tb.tab();
                    // Switching tabs drops the selection so it cannot be copied or drawn against
                    // another tab's lines.
                    selHeadLine = selAnchorLine = -1; selTab = null; // clear selection on tab switch
                    return true;
                }
            }
        }

        // Anything not handled above, such as the Back and X buttons, goes to the base screen.
        return superMouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected boolean onMouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        // Text selection drag
        if (selecting && button == 0) {
            // While selecting, only the head moves. A pointer above the content snaps it to the
            // first line, and a pointer below the content or past the last line snaps it to the
            // last line.
            List<HelpLine> lines = TAB_LINES.get(activeTab);
            int scrollPx = scrollPos.get(activeTab);
            int lineIdx  = lineAtMouseY(lines, scrollPx, mouseY);
            if (lineIdx < 0) lineIdx = mouseY < CONTENT_Y ? 0 : lines.size() - 1;
            // Keeps the index within the list bounds before it is used.
            lineIdx = Math.max(0, Math.min(lines.size() - 1, lineIdx));
            selHeadLine = lineIdx;
            // The head char uses the same midpoint rule as the initial click, measured against
            // that line's own text start.
            selHeadChar = charAtX(lines.get(lineIdx).text(), textXForLine(lines.get(lineIdx)), (int) mouseX);
            return true;
        }
        // Turns pointer travel into scroll distance by the ratio of scrollable content to free
        // track. For example, maxOff 600 over a 150 px slide makes a 10 px drag scroll 40 px.
        if (sbDragging && button == 0) {
            List<HelpLine> lines = TAB_LINES.get(activeTab);
            int listH  = height - CONTENT_Y - 4;
            int total  = totalH(lines);
            int thumbH = Math.max(16, listH * listH / total);
            int maxOff = total - listH;
            int slideH = listH - thumbH;
            // When the thumb fills the whole track slideH is 0, and the drag is ignored instead of
            // dividing by zero.
            if (slideH > 0) {
                int delta = (int) (mouseY - sbDragStartY);
                int newScroll = sbDragStartScroll + delta * maxOff / slideH;
                scrollPos.put(activeTab, Math.max(0, Math.min(maxOff, newScroll)));
            }
            return true;
        }
        return superMouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    protected boolean onMouseReleased(double mouseX, double mouseY, int button) {
        // Release ends live tracking but keeps the selection for Ctrl+C, and it does not consume
        // the event.
        if (selecting && button == 0) selecting = false;   // selection stays; only stop live tracking
        // Ending a thumb drag consumes the release.
        if (sbDragging && button == 0) { sbDragging = false; return true; }
        return superMouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel input moves three lines per unit, with positive scrollY going up. It applies
        // anywhere on the screen and is not clamped here; render clamps it.
        scrollPos.put(activeTab, scrollPos.get(activeTab) - (int) (scrollY * LINE_H * 3));
        return true;
    }

    /**
     * Key handling order is copy first, then selection clearing, then scrolling keys, then the
     * superclass.
     */
    @Override
    protected boolean onKeyPressed(int key, int scan, int mods) {
        // Ctrl+C — copy selection to clipboard
        if (key == GLFW.GLFW_KEY_C && (mods & GLFW.GLFW_MOD_CONTROL) != 0
                && selTab == activeTab && selAnchorLine >= 0 && selHeadLine >= 0) {
            int[] sel = normalizedSel();
            if (sel[0] != sel[2] || sel[1] != sel[3]) {
                List<HelpLine> all = TAB_LINES.get(activeTab);
                StringBuilder sb = new StringBuilder();
                for (int i = sel[0]; i <= sel[2]; i++) {
                    if (i > sel[0]) sb.append('\n');
                    String txt = all.get(i).text();
                    // Char indices are capped at each line's length, as in the highlight code,
                    // because the head may lie on a shorter line.
                    int s = i == sel[0] ? Math.min(sel[1], txt.length()) : 0;
                    int e = i == sel[2] ? Math.min(sel[3], txt.length()) : txt.length();
                    sb.append(txt, s, e);
                }
                minecraft.keyboardHandler.setClipboard(sb.toString());
                return true;
            }
        }
        // Escape clears a non-empty selection before closing the screen
        if (key == GLFW.GLFW_KEY_ESCAPE && selAnchorLine >= 0
                && (selAnchorLine != selHeadLine || selAnchorChar != selHeadChar)) {
            // Escape with a visible selection just clears it and is consumed; a second Escape
            // reaches the superclass.
            selHeadLine = selAnchorLine = -1; selTab = null;
            return true;
        }

        // Scrolling keys store raw offsets, and render clamps them. For example, End stores the
        // full content height, which clamps to total - listH on the next frame.
        int cur = scrollPos.get(activeTab);
        List<HelpLine> lines = TAB_LINES.get(activeTab);
        int listH = height - CONTENT_Y - 4;
        switch (key) {
            case GLFW.GLFW_KEY_DOWN -> { scrollPos.put(activeTab, cur + LINE_H); return true; }
            case GLFW.GLFW_KEY_UP -> { scrollPos.put(activeTab, cur - LINE_H); return true; }
            // Page keys move by one visible content height.
            case GLFW.GLFW_KEY_PAGE_DOWN -> { scrollPos.put(activeTab, cur + listH); return true; }
            case GLFW.GLFW_KEY_PAGE_UP -> { scrollPos.put(activeTab, cur - listH); return true; }
            case GLFW.GLFW_KEY_HOME -> { scrollPos.put(activeTab, 0); return true; }
            case GLFW.GLFW_KEY_END -> { scrollPos.put(activeTab, totalH(lines)); return true; }
        }
        // Unhandled keys go to the base screen.
        return superKeyPressed(key, scan, mods);
    }

    /**
     * Returning false means the game is not paused while this screen is open in singleplayer.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
