/*
 * Implements a multiline script editor widget with syntax coloring, inline parameter-name hints,
 * autocomplete, error squiggles, find/replace and undo. All content lives in one StringBuilder
 * addressed by character offsets, with cursor and selAnchor bounding the selection; a line list
 * and offset table are derived from it lazily and dropped on every edit. Each edit pushes an undo
 * snapshot first, mutates the text, then calls onTextChanged, which clears the caches, rebuilds
 * highlight spans, recomputes suggestions (and find matches while the bar is open) and fires the
 * onChange callback. Rendering recomputes inline hints for every visible line and records the
 * suggestion panel and replace-button rectangles that the mouse handlers later hit-test, so those
 * clicks act on the layout of the previous frame.
 */
package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.compat.WidgetBase;
import com.teldavia.neohouse.compiler.enums.Param;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.UITheme;
import com.teldavia.neohouse.constants.AddAction;
import com.teldavia.neohouse.constants.AddCondition;
import com.teldavia.neohouse.constants.Event;
import com.teldavia.neohouse.constants.Placeholder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * Multiline syntax-highlighted script editor widget. Implements text editing, scrolling,
 * find/replace, autocomplete suggestions, inline parameter hints and syntax coloring.
 */
public class SyntaxEditorWidget extends WidgetBase {

    /** Describes an error region within the editor's text for inline squiggle rendering. */
    private record ErrorSpan(int line, int colStart, int tokenLen, String message) {}

    /** Holds all state for the find/replace bar (query fields, cursor positions, match list, etc.). */
    private static final class FindReplaceState {
        /**
         * Key and character routing test mode > 0 to give the bar first claim on input; rendering
         * tests mode == 2 to add the replace row and its buttons.
         */
        int mode = 0; // 0=closed, 1=find, 2=find+replace
        final StringBuilder query = new StringBuilder();
        final StringBuilder replace = new StringBuilder();
        /**
         * The selection is the range between cursor and selAnchor in either order; equal values
         * mean a bare caret. The replace field below keeps its own independent pair.
         */
        int cursor = 0, selAnchor = 0;         // within query
        int replaceCursor = 0, replaceSelAnchor = 0; // within replace
        /**
         * Chooses which field receives typed characters, clipboard commands and caret keys; Tab
         * flips it only in mode 2.
         */
        int focused = 0;                       // 0=find field, 1=replace field
        /**
         * Index into matches of the current hit, or -1 when there are none; updateFindMatches
         * resets it to the first match at or after the editor caret.
         */
        int matchIndex = -1;
        /**
         * Start offsets into text in ascending order. Because the search resumes one character
         * after each hit, matches can overlap: query "aa" in "aaa" yields 0 and 1.
         */
        final List<Integer> matches = new ArrayList<>();
        /**
         * Top-left corners of the two buttons as last drawn by renderFindBar; onMouseClicked
         * hit-tests against them, and -1 in the X fields marks the buttons as absent.
         */
        int btnReplaceX = -1, btnReplaceY = -1, btnReplaceAllX = -1, btnReplaceAllY = -1;
    }

    /**
     * Represents an inline hint to render before a specific column on a line.
     * Displayed as italic text (e.g. "param: ") before arguments per the user's setting.
     */
    private record InlineHint(int charOffset, String displayText, boolean isActive) {}

    /**
     * The editor's only copy of the content; cursor, selection, spans, matches and error columns
     * are all offsets or columns into it. setValue and paste turn carriage returns into newlines,
     * so lines are split on the newline character alone.
     */
    private final StringBuilder  text        = new StringBuilder();
    /**
     * Offset of the caret, from 0 to text.length(); edits insert here, and the caret's row is the
     * one where hints can be marked active.
     */
    private int                  cursor      = 0;
    /**
     * Other end of the selection; most edits and plain moves set it equal to cursor, while
     * shift-moves and mouse drags leave it fixed so the range grows.
     */
    private int                  selAnchor   = 0;
    /**
     * Index of the first visible line; renderWidget clamps it each frame so a shrinking document
     * cannot leave the view past the end.
     */
    private int                  scrollLine  = 0;
    /**
     * Subtracted from every computed x; ensureCursorVisible and the shift-wheel path keep it at
     * zero or above.
     */
    private int                  scrollX     = 0;   // horizontal scroll offset in pixels

    // Double-click tracking — time + position so we can detect a fast second click on the same spot
    private long lastClickTime = 0;
    /**
     * Offset of the last text click; a click in the suggestion panel sets it to -1 so a following
     * text click cannot count as a double-click.
     */
    private int  lastClickPos  = -1;

    // Line-offset cache — invalidated on every text mutation; avoids re-splitting the text per render frame
    private List<String> lineCache   = null;
    /**
     * Only getCachedOffsets reads this; other callers build a fresh offset table from getLines.
     */
    private int[]        offsetCache = null;

    /**
     * Replaced by a new list rather than cleared on every update, so each error setter starts from
     * an empty set.
     */
    private List<ErrorSpan> errorSpans = new ArrayList<>();
    /**
     * A non-null value is what makes the error bar appear; errorBarH returns 0 without it, giving
     * the code area the full height.
     */
    private String  errorMsg = null;
    /**
     * Switches squiggles, row tint, gutter numbers and the error bar between the warning and error
     * color sets.
     */
    private boolean warnMode = false;
    /**
     * Run at the end of onTextChanged after every edit made inside the widget; setValue does not
     * run it.
     */
    private Runnable onChange;

    /**
     * Pixel height of one text row; also the row height of the error bar and the suggestion list,
     * and the divisor used to map a mouse y to a line.
     */
    private static final int LINE_H        = 10;
    /**
     * Width of the line-number gutter; codeX adds it, a 1px divider and PAD_X to find where column
     * 0 is drawn.
     */
    private static final int GUTTER_W      = 30;
    private static final int PAD_X         = 4;
    private static final int PAD_Y         = 2;
    private static final int ERROR_BAR_H_MIN = 14; // minimum error bar height (1-line min)
    /**
     * Index of the first wrapped error-bar row shown; the error setters reset it to 0, the wheel
     * changes it, and renderWidget clamps it to the wrapped length.
     */
    private int errorScroll = 0; // scroll offset for long error messages

    /**
     * Clamps the configured row limit to 1..20, so a setting of 0 shows one row and 50 shows
     * twenty.
     */
    private int errorBarMaxLines() {
        return Math.max(1, Math.min(20, NeoHouseConfig.get().errorBarMaxLines));
    }

    /**
     * Clamps the configured tab width to 1..16; setValue and paste expand tabs to this many
     * spaces, and Tab, dedent and block indent all work in this unit.
     */
    private int spacesPerTab() {
        return Math.max(1, Math.min(16, NeoHouseConfig.get().tabWidth));
    }

    // Scrollbar — thin draggable track on the right edge
    private static final int SB_W    = 4;   // track width (px)
    private static final int SB_PAD  = 2;   // gap between scrollbar and right edge
    /**
     * Set when a click lands on the thumb and cleared on mouse release; while true, drags move the
     * view instead of the caret and the thumb is drawn in its drag color.
     */
    private boolean sbDragging          = false;
    /**
     * Pointer y and scroll line at the start of a thumb drag; each drag event computes the new
     * scroll from these, not from the previous event, so rounding does not accumulate.
     */
    private int     sbDragStartY        = 0;
    private int     sbDragStartScrollLine = 0;

    // Find & Replace bar — mode: 0=closed, 1=find only, 2=find+replace
    private final FindReplaceState fr = new FindReplaceState();
    /**
     * Find bar width in pixels; the bar is right-aligned inside the widget and findFieldClickToCol
     * derives its field width estimate from it.
     */
    private static final int FIND_BAR_W  = 260;
    private static final int FIND_FIELD_H = 12;
    /**
     * Width of the Replace button; the Replace All button is drawn and hit-tested 10px wider.
     */
    private static final int FIND_BTN_W  = 60;

    // Syntax Highlighter
    private final SyntaxHighlighter highlighter = new SyntaxHighlighter();
    /**
     * Color spans for the whole text, rebuilt after each change. firstSpanTouching's binary search
     * and the forward walk in renderHighlightedLine both expect them ordered by position.
     */
    private List<SyntaxHighlighter.Span> spans = new ArrayList<>();

    // Undo / Redo
    private final EditorUndoManager undoManager = new EditorUndoManager();

    /**
     * Names offered in the dropdown, or null when no dropdown is shown; replaced on every caret
     * move or edit by updateSuggestions.
     */
    private String[] activeSuggestions  = null;
    private int      suggestionIndex    = 0;
    private int      suggestionScrollOffset = 0;     // first visible row in the dropdown
    /**
     * How many characters before the caret the chosen name replaces; set together with the list by
     * computeSuggestionsAtCursor.
     */
    private int      suggestionTypedLen = 0;
    /**
     * True when the list comes from a string argument, so applySuggestion closes the literal with
     * a quote.
     */
    private boolean  suggestionIsString = false;
    /**
     * Rows shown at once; longer lists scroll through suggestionScrollOffset.
     */
    private static final int MAX_VISIBLE_SUGGESTIONS = 8;

    /**
     * Panel rectangle as last drawn; suggPanelX is -1 while hidden, which turns off the click and
     * wheel hit tests.
     */
    private int suggPanelX = -1, suggPanelY = -1;
    private int suggPanelW = 0,  suggPanelH = 0;

    /**
     * Argument slot the caret sits in within paramHintFunc's call, or -1; the hint at that slot on
     * the caret line is drawn in the active color.
     */
    private int paramHintIndex = -1;
    private String paramHintFunc = null;

    // Scans the full file so hints work for user-defined functions, not just built-ins.
    private static final Pattern USER_FUNC_PAT =
        Pattern.compile("\\bfunction\\b\\s+(?:\\w+\\s+)?(\\w+)\\s*\\(([^)]*)\\)");

    /**
     * Matches "ph." plus any word characters at the very end of the text before the caret; group 1
     * is the partial name and may be empty, so "ph." alone offers every placeholder.
     */
    private static final Pattern PH_SUGGEST_PAT =
        Pattern.compile("ph\\.(\\w*)$");

    // Parameter names for ph.* placeholders.
    private static final Map<String, String[]> PH_PARAM_HINTS = Map.ofEntries(
        Map.entry("playerTeamPlayers",      new String[]{ "teamName: string" }),
        Map.entry("dateDayTimezone",        new String[]{ "timezone: string" }),
        Map.entry("dateMonthTimezone",      new String[]{ "timezone: string" }),
        Map.entry("dateYearTimezone",       new String[]{ "timezone: string" }),
        Map.entry("dateHourTimezone",       new String[]{ "timezone: string" }),
        Map.entry("dateMinuteTimezone",     new String[]{ "timezone: string" }),
        Map.entry("dateSecondsTimezone",    new String[]{ "timezone: string" }),
        Map.entry("randomWholeCapped",      new String[]{ "max: long" }),
        Map.entry("randomWholeRanged",      new String[]{ "min: long", "max: long" }),
        Map.entry("randomDecimalCapped",    new String[]{ "max: double" }),
        Map.entry("randomDecimalRanged",    new String[]{ "min: double", "max: double" })
    );

    /**
     * Starts with empty text, the caret at 0 and no error, suggestions or find bar; the widget
     * message is empty.
     */
    public SyntaxEditorWidget(int x, int y, int w, int h) {
        super(x, y, w, h, Component.empty());
    }

    // Public API

    public void setOnChange(Runnable r) { onChange = r; }

    /**
     * Returns the text as stored, so tabs and carriage returns passed to setValue come back
     * already converted.
     */
    public String getValue() { return text.toString(); }

    /**
     * Sets the editor content. Replaces all text, resets cursor/scroll state,
     * normalizes line endings and tabs, and rebuilds syntax highlight spans.
     */
    public void setValue(String s) {
        text.setLength(0);
        // Normalize line endings and tabs up front so every downstream consumer
        // (lastIndexOf, charAt indexing in findArgStartsInLine, etc.) sees the same
        // character layout the renderer/hit-tester does.
        String normalized = (s == null ? "" : s)
            .replace("\r\n", "\n").replace("\r", "\n")
            .replace("\t", " ".repeat(spacesPerTab()));
        text.append(normalized);
        cursor = 0;
        selAnchor = 0;
        scrollLine = 0;
        scrollX = 0;
        // The old line split no longer matches the new text.
        lineCache = null; offsetCache = null;
        // Unlike onTextChanged, this path leaves the undo history, suggestions, find matches and
        // the onChange callback alone.
        rebuildSpans();
    }

    /** Sets a single error span; a negative line only shows the message in the error bar. */
    public void setError(int line0, int colStart0, int tokenLen, String msg) {
        errorSpans = new ArrayList<>();
        // A negative line records no squiggle, but the message below still opens the error bar.
        if (line0 >= 0) errorSpans.add(new ErrorSpan(line0, colStart0, tokenLen, msg));
        errorMsg = msg;
        warnMode = false;
        // A new message starts at its first wrapped row.
        errorScroll = 0;
    }

    /**
     * Sets multiple error squiggles simultaneously. Each entry in {@code spans} corresponds to one error
     * at {@code [line, col, tokenLen]}. {@code messages} holds the per-error detail shown in the error bar;
     * errors without a message of their own fall back to {@code firstMsg}.
     */
    public void setErrors(List<int[]> spans, List<String> messages, String firstMsg) {
        errorSpans = new ArrayList<>();
        for (int i = 0; i < spans.size(); i++) {
            int[] s = spans.get(i);
            // When messages is shorter than spans, later errors share firstMsg: three spans with
            // one message give errors 2 and 3 the text of firstMsg.
            String msg = i < messages.size() ? messages.get(i) : firstMsg;
            // Entries with a negative line are dropped as squiggles; the bar still shows firstMsg.
            if (s[0] >= 0) errorSpans.add(new ErrorSpan(s[0], s[1], s[2], msg));
        }
        errorMsg = firstMsg;
        warnMode = false;
        errorScroll = 0;
    }

    /** Yellow "warning" variant of {@link #setErrors}. */
    public void setWarnings(List<int[]> spans, List<String> messages, String firstMsg) {
        setErrors(spans, messages, firstMsg);
        // Must follow setErrors, which resets warnMode to false.
        warnMode = true; // tint squiggles yellow instead of red
    }

    public void clearError() {
        // Clearing errorMsg removes the error bar, so the code area regains its full height on the
        // next render.
        errorSpans = new ArrayList<>();
        errorMsg = null;
        warnMode = false;
        errorScroll = 0;
    }

    /** True if the given line contains any error span (used for gutter line-number tinting). */
    private boolean isErrorLine(int li) {
        // Linear over all spans; called for each visible row during rendering, twice per row.
        for (ErrorSpan es : errorSpans) if (es.line() == li) return true;
        return false;
    }

    /**
     * Returns the error message that applies to the current selection / cursor, or null if none.
     * Prefers spans that overlap the selection; falls back to spans on the cursor's line.
     */
    private String getActiveErrorMsg() {
        if (errorSpans.isEmpty()) return null;
        int selLo = Math.min(cursor, selAnchor);
        int selHi = Math.max(cursor, selAnchor);
        List<String> lines = getLines();
        // Built fresh because error spans are stored as line and column, not as offsets.
        int[] offs = buildLineOffsets(lines);
        // First pass: span that overlaps the selection range directly
        for (ErrorSpan es : errorSpans) {
            // Spans pointing past the current line count are ignored, since the text can change
            // after errors were set.
            if (es.line() < 0 || es.line() >= lines.size()) continue;
            int spanStart = offs[es.line()] + es.colStart();
            int spanEnd   = spanStart + Math.max(1, es.tokenLen());
            if (selLo < spanEnd && selHi >= spanStart) return es.message();
        }
        // Fallback: message for the cursor's line even when there's no selection on the token
        int[] curLC = offsetToLC(Math.max(selLo, cursor - 1), lines);
        // Takes the first span listed for that line.
        for (ErrorSpan es : errorSpans) if (es.line() == curLC[0]) return es.message();
        return null;
    }

    private int errorBarH() {
        // No message means no bar and zero height.
        if (errorMsg == null) return 0;
        Font font = Minecraft.getInstance().font;
        // Wrap the message the bar shows (the caret's error, else the first) at width-8, cap at
        // configured line limit, then add padding
        String shown = getActiveErrorMsg();
        // Uses the same text and width as renderWidget so the bar height fits what is drawn.
        List<String> wrapped = wrapErrorMsg(font, width - 8, shown != null ? shown : errorMsg);
        int shownLines = Math.min(wrapped.size(), errorBarMaxLines());
        // Each shown row adds LINE_H, plus 4px padding overall: three rows give 34px, while one
        // row gives the 14px minimum.
        return Math.max(ERROR_BAR_H_MIN, shownLines * LINE_H + 4);
    }

    /** Wraps a long error message at the given pixel width. Only uses the first meaningful line. */
    private List<String> wrapErrorMsg(Font font, int maxW, String msg) {
        // Pick the first non-empty line.
        String line = firstMeaningfulLine(msg);
        List<String> result = new ArrayList<>();
        // The -1 limit keeps empty pieces, so runs of spaces come back as extra spaces when words
        // are rejoined.
        String[] words = line.split(" ", -1);
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            // The first word of each row is placed even if it alone is wider than maxW; words are
            // not split.
            if (sb.isEmpty()) {
                sb.append(w);
            } else {
                String candidate = sb + " " + w;
                // Measures the row as it would be with the next word; if too wide, the current row
                // is closed and the word starts the next one.
                if (font.width(candidate) > maxW) {
                    result.add(sb.toString());
                    sb = new StringBuilder(w);
                } else {
                    sb.append(" ").append(w);
                }
            }
        }
        if (!sb.isEmpty()) result.add(sb.toString());
        // Guarantees at least one row so callers can index the result.
        if (result.isEmpty()) result.add("");
        return result;
    }

    // Rendering

    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float pt) {
        Font font = Minecraft.getInstance().font;
        int x0 = getX(), y0 = getY();
        int errorH = errorBarH();
        // The error bar, when present, takes its space from the bottom of the widget.
        int codeH  = height - errorH;

        UITheme t = NeoHouseConfig.get().uiTheme;
        g.fill(x0, y0, x0 + width, y0 + codeH, 0xE01E1E1E);          // background
        g.fill(x0, y0, x0 + GUTTER_W, y0 + codeH, 0xE0252526);      // gutter background
        g.fill(x0 + GUTTER_W, y0, x0 + GUTTER_W + 1, y0 + codeH, t.accent()); // gutter divider

        List<String> lines = getLines();
        // Rows that fit between top and bottom padding: a 100px code area gives (100 - 4) / 10 =
        // 9, and at least 1.
        int visLines = Math.max(1, (codeH - 2 * PAD_Y) / LINE_H);
        // Clamped here because edits can shrink the document below the current scroll position.
        scrollLine = clampScrollLine(scrollLine, lines.size(), visLines);

        // Built once per frame and shared by all rows for the match and selection math.
        int[] lineOffsets = buildLineOffsets(lines);
        int[] curLC       = offsetToLC(cursor, lines);
        boolean hasSel    = cursor != selAnchor;

        // Right edge of the text area, leaving room for the scrollbar.
        int codeAreaRight = x0 + width - PAD_X - SB_W;
        int endLine = Math.min(scrollLine + visLines, lines.size());
        // Clips highlight fills, text and squiggles to the code area so horizontally scrolled
        // content does not paint over the gutter or scrollbar.
        g.enableScissor(x0 + GUTTER_W + 1, y0, codeAreaRight, y0 + codeH);
        for (int li = scrollLine; li < endLine; li++) {
            // Top y of the row, counted from the first visible line.
            int ry = y0 + PAD_Y + (li - scrollLine) * LINE_H;
            String line      = lines.get(li);
            int    lineStart = lineOffsets[li];

            // Only the focused caret row gets the active-slot marker; other rows pass no function
            // name so none of their hints are marked.
            String activeFunc = (isFocused() && li == curLC[0]) ? paramHintFunc : null;
            int    activeIdx  = (isFocused() && li == curLC[0]) ? paramHintIndex : -1;
            // Hints are recomputed every frame for every visible row; they push later characters
            // right, so every pixel position below goes through lineColToPixelX with this list.
            List<InlineHint> lineHints = computeLineHints(lines, li, activeFunc, activeIdx);

            // Red/yellow tint the entire row for any error line; the message bar shows details for the caret's line.
            if (isErrorLine(li)) {
                int rowTint = warnMode ? 0x44FFCC33 : 0x44FF3333;
                g.fill(x0 + GUTTER_W + 1, ry - 1, x0 + width, ry + LINE_H - 1, rowTint);
            }

            // Each visible row checks every match, so cost grows with rows times matches.
            if (fr.mode > 0 && !fr.matches.isEmpty() && !fr.query.isEmpty()) {
                int qLen = fr.query.length();
                for (int mi = 0; mi < fr.matches.size(); mi++) {
                    int matchOff = fr.matches.get(mi);
                    int matchEnd = matchOff + qLen;
                    int rowEnd   = lineStart + line.length();
                    // Selects matches that overlap this row; a match crossing a newline is drawn
                    // as one piece per row.
                    if (matchEnd > lineStart && matchOff < rowEnd) {
                        // Columns of the overlapping part: a match at offset 18 of length 5 on a
                        // row starting at 15 with 6 characters gives columns 3 to 6.
                        int hi0 = Math.max(matchOff, lineStart) - lineStart;
                        int hi1 = Math.min(matchEnd, rowEnd) - lineStart;
                        int sx  = codeX() + lineColToPixelX(font, line, hi0, lineHints) - scrollX;
                        int ex  = codeX() + lineColToPixelX(font, line, hi1, lineHints) - scrollX;
                        // The current match uses a stronger fill than the others.
                        int color = (mi == fr.matchIndex) ? 0x88FFAA00 : 0x55CCAA00;
                        g.fill(sx, ry - 1, ex, ry + LINE_H - 1, color);
                    }
                }
            }

            if (hasSel) {
                int selLo = Math.min(cursor, selAnchor);
                int selHi = Math.max(cursor, selAnchor);
                int rowEnd   = lineStart + line.length();
                // Clamps the selection to this row: selLo 5, selHi 25 on a row at offset 10 with 8
                // characters gives columns 0 to 8, the whole row; the newline itself is not
                // painted.
                int hi0 = Math.max(selLo, lineStart) - lineStart;
                int hi1 = Math.min(selHi, rowEnd) - lineStart;
                // Rows outside the selection yield hi0 >= hi1 and are skipped.
                if (hi0 < hi1) {
                    int sx = codeX() + lineColToPixelX(font, line, hi0, lineHints) - scrollX;
                    int ex = codeX() + lineColToPixelX(font, line, hi1, lineHints) - scrollX;
                    g.fill(sx, ry - 1, ex, ry + LINE_H - 1, 0x664477AA);
                }
            }

            // Text is drawn after the fills so highlights sit behind it.
            renderHighlightedLine(g, font, line, lineStart, codeX() - scrollX, ry, lineHints);

            // Squiggly underline under each error span on this line (yellow for warnings, red for errors)
            for (ErrorSpan es : errorSpans) {
                // Spans with a negative column or non-positive length get the row tint but no
                // underline.
                if (es.line() != li || es.colStart() < 0 || es.tokenLen() <= 0) continue;
                // The underline is clipped to the line's text, and skipped if it starts at or past
                // the end.
                int uLo = Math.min(es.colStart(), line.length());
                int uHi = Math.min(es.colStart() + es.tokenLen(), line.length());
                if (uHi <= uLo) continue;
                int ux0  = codeX() + lineColToPixelX(font, line, uLo, lineHints) - scrollX;
                int ux1  = codeX() + lineColToPixelX(font, line, uHi, lineHints) - scrollX;
                int uy   = ry + LINE_H - 2;
                int uCol = warnMode ? 0xFFFFAA33 : 0xFFFF4444;
                for (int wx = ux0; wx < ux1; wx++) {
                    // Each pixel column is raised or lowered by one pixel according to the parity
                    // of its x, which draws the zigzag.
                    g.fill(wx, uy + (wx % 2), wx + 1, uy + (wx % 2) + 1, uCol);
                }
            }

            // The caret is drawn only while focused, with its column clamped to the line length.
            if (isFocused() && li == curLC[0]) {
                int col = Math.min(curLC[1], line.length());
                int cx  = codeX() + lineColToPixelX(font, line, col, lineHints) - scrollX;
                // Wall-clock blink: the caret shows while the milliseconds divided by 530 is even,
                // so it toggles every 530 ms.
                if ((System.currentTimeMillis() / 530) % 2 == 0) {
                    g.fill(cx, ry - 1, cx + 1, ry + LINE_H - 1, 0xFFCCCCCC);
                }
            }
        }
        g.disableScissor();

        // Draw line numbers after scissor is removed so they are never clipped away
        for (int li = scrollLine; li < endLine; li++) {
            int ry = y0 + PAD_Y + (li - scrollLine) * LINE_H;
            String num = String.valueOf(li + 1);
            // Right-aligned 3px left of the gutter divider; error lines get the warning or error
            // color.
            g.drawString(font, num, x0 + GUTTER_W - font.width(num) - 3, ry,
                isErrorLine(li) ? (warnMode ? 0xFFFFCC66 : 0xFFFF6666) : 0xFF636363, false);
        }

        // Draws only when the document is taller than the view.
        renderScrollbar(g, x0, y0, codeH, lines.size(), visLines, t);

        if (errorMsg != null) {
            String displayMsg = getActiveErrorMsg();
            // Shows the caret's error when one applies, otherwise the message set last.
            if (displayMsg == null) displayMsg = errorMsg;
            int ey  = y0 + codeH;
            int barBg   = warnMode ? 0xEE3B3111 : 0xEE3B1111;
            int barLine = warnMode ? 0xFFAAAA33 : 0xFFAA3333;
            int barText = warnMode ? 0xFFFFDD88 : 0xFFFF8888;
            g.fill(x0, ey, x0 + width, ey + errorH, barBg);
            g.fill(x0, ey, x0 + width, ey + 1, barLine);
            List<String> wrapped = wrapErrorMsg(font, width - 8, displayMsg);
            // With 5 wrapped rows and a limit of 3, maxScroll is 2; clamping here repairs any
            // value the wheel handler left out of range.
            int maxScroll = Math.max(0, wrapped.size() - errorBarMaxLines());
            errorScroll = Math.max(0, Math.min(errorScroll, maxScroll));
            int shownLines = Math.min(wrapped.size(), errorBarMaxLines());
            for (int i = 0; i < shownLines; i++) {
                int wi = errorScroll + i;
                // Guards the case where fewer wrapped rows remain than the bar has room for.
                if (wi >= wrapped.size()) break;
                g.drawString(font, wrapped.get(wi), x0 + 4, ey + 3 + i * LINE_H, barText, false);
            }
            // Scroll indicators
            if (errorScroll > 0)           g.drawString(font, "▲", x0 + width - 10, ey + 3, 0xFFFFCC66, false);
            if (errorScroll < maxScroll)   g.drawString(font, "▼", x0 + width - 10, ey + errorH - LINE_H - 1, 0xFFFFCC66, false);
        }

        // Border
        int border = t.accent();
        // A 1px accent frame around the whole widget, drawn after the code and error bar so
        // neither covers it.
        g.fill(x0,             y0,             x0 + width,     y0 + 1,         border);
        g.fill(x0,             y0 + height-1,  x0 + width,     y0 + height,    border);
        g.fill(x0,             y0,             x0 + 1,         y0 + height,    border);
        g.fill(x0 + width - 1, y0,             x0 + width,     y0 + height,    border);

        // Find bar and suggestions are painted last so they overlay the code; renderSuggestions
        // also records the panel rectangle used by the mouse handlers.
        renderFindBar(g, font);
        renderSuggestions(g, font, x0, y0, lines);
    }

    private void renderScrollbar(GuiGraphics g, int x0, int y0, int codeH, int totalLines, int visLines, UITheme t) {
        // Nothing to scroll when every line fits.
        if (totalLines <= visLines) return;
        int trackX = x0 + width - SB_W - SB_PAD;
        g.fill(trackX, y0, trackX + SB_W, y0 + codeH, 0x33FFFFFF);
        int maxOff = totalLines - visLines;
        // Thumb height is proportional to the visible share with an 8px minimum: codeH 100 with 9
        // of 30 lines visible gives 30px, maxOff 21, and at scrollLine 7 the thumb top is 70 * 7 /
        // 21 = 23px down.
        int thumbH = Math.max(8, codeH * visLines / totalLines);
        int thumbY = y0 + (maxOff > 0 ? (codeH - thumbH) * scrollLine / maxOff : 0);
        // An idle thumb takes the theme's muted RGB with a fixed alpha; a dragged thumb uses a
        // fixed color.
        int color  = sbDragging ? 0xCCDDDDDD : (0x99000000 | (t.muted() & 0xFFFFFF));
        g.fill(trackX, thumbY, trackX + SB_W, thumbY + thumbH, color);
    }

    /**
     * Screen x of column 0 before horizontal scroll: gutter, its 1px divider, then left padding.
     */
    private int codeX() { return getX() + GUTTER_W + 1 + PAD_X; }

    /** Returns the first non-empty trimmed line of a (possibly multiline) message. */
    private static String firstMeaningfulLine(String s) {
        // Returns the trimmed whole string when every line is blank, which is then empty.
        for (String part : s.split("\n")) {
            String t = part.trim();
            if (!t.isEmpty()) return t;
        }
        return s.trim();
    }

    // Inline Hint System

    /**
     * Computes all inline hints for a given line, called fresh each frame.
     * Merges two sources: (1) same-line hints for function calls that close on the same line,
     * and (2) multi-line continuation hints for continuation lines of a multi-line call.
     * The result is sorted by charOffset so it can be consumed directly in render/layout loops.
     */
    private List<InlineHint> computeLineHints(List<String> allLines, int lineIndex,
                                               String activeFuncName, int activeParamIdx) {
        // With hints off every row gets an empty list, and all column-to-pixel mapping falls back
        // to plain text widths.
        if (!NeoHouseConfig.get().showArgumentHints) return List.of();
        String line = allLines.get(lineIndex);
        List<InlineHint> hints = new ArrayList<>();

        // Locate the '(' that follows a "function [type] name" declaration on this line.
        // Unnamed: function opens '('. Typed named: function int myFunc opens '('.
        // Untyped named: function myFunc opens '('. Skip that opening bracket in the call-site
        // scan below so hints are not painted onto parameter definitions.
        int functionDefParenPos = -1;
        // Only the first occurrence of the keyword on the line is examined.
        int fi = line.indexOf("function");
        if (fi >= 0) {
            // Skips spaces and up to two identifier words after the keyword, then spaces. For
            // "function int add(a, b)" k stops at the '(' after add, which is then excluded from
            // the call scan; for "function (" the words are empty and k stops at '('.
            int k = fi + "function".length();
            while (k < line.length() && line.charAt(k) == ' ') k++;
            while (k < line.length() && (Character.isLetterOrDigit(line.charAt(k)) || line.charAt(k) == '_')) k++;
            // Possible second word: either a type (int/string/...) or a function name
            if (k < line.length() && line.charAt(k) == ' ') {
                while (k < line.length() && line.charAt(k) == ' ') k++;
                while (k < line.length() && (Character.isLetterOrDigit(line.charAt(k)) || line.charAt(k) == '_')) k++;
            }
            while (k < line.length() && line.charAt(k) == ' ') k++;
            if (k < line.length() && line.charAt(k) == '(') functionDefParenPos = k;
        }

        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            // Nothing after a line comment gets hints.
            if (c == '/' && i + 1 < line.length() && line.charAt(i + 1) == '/') break; // //-comment
            // String literals are skipped whole so text inside them is not taken for calls; an
            // unterminated string consumes the rest of the line.
            if (c == '"') {
                i++;
                while (i < line.length() && line.charAt(i) != '"') i++;
                if (i < line.length()) i++;
                continue;
            }
            if (Character.isLetter(c) || c == '_') {
                int nameStart = i;
                while (i < line.length() && (Character.isLetterOrDigit(line.charAt(i)) || line.charAt(i) == '_')) i++;
                int j = i;
                while (j < line.length() && line.charAt(j) == ' ') j++;
                // A name followed by optional spaces and '(' is treated as a call, unless that '('
                // belongs to the declaration found above.
                if (j < line.length() && line.charAt(j) == '(' && j != functionDefParenPos) {
                    String funcName = line.substring(nameStart, i);
                    List<String> paramLabels = resolveParamNames(funcName);
                    if (paramLabels != null && !paramLabels.isEmpty()) {
                        List<Integer> argStarts = findArgStartsInLine(line, j + 1);
                        // Pairs the k-th argument with the k-th label; surplus arguments or labels
                        // get nothing. If randomWholeRanged resolves to its placeholder labels,
                        // "randomWholeRanged(1, 9)" gets "min: " before 1 and "max: " before 9.
                        for (int k = 0; k < Math.min(argStarts.size(), paramLabels.size()); k++) {
                            String label = paramLabels.get(k);
                            int colon = label.indexOf(':');
                            // Labels have the form "name: type"; only the part before the colon is
                            // shown.
                            String name = (colon >= 0 ? label.substring(0, colon) : label).trim();
                            boolean isActive = funcName.equals(activeFuncName) && k == activeParamIdx;
                            hints.add(new InlineHint(argStarts.get(k), name + ": ", isActive));
                        }
                    }
                    // Resuming just after '(' rather than after the argument list lets nested
                    // calls inside the arguments get their own hints.
                    i = j + 1; // advance past '(' so nested calls are still scanned
                }
                continue;
            }
            i++;
        }

        // Adds hints for a call opened on an earlier line; uses the cached offsets because this
        // runs for every visible row each frame.
        List<InlineHint> contHints = computeContinuationHints(
            allLines, lineIndex, getCachedOffsets(), activeFuncName, activeParamIdx);
        if (!contHints.isEmpty()) {
            hints.addAll(contHints);
            // Sorted after merging because drawSegment and lineColToPixelX consume hints in
            // ascending column order.
            hints.sort(Comparator.comparingInt(InlineHint::charOffset));
        }
        return hints;
    }

    /**
     * Computes hints for continuation lines of a multi-line call.
     * Finds the unclosed '(' that covers this line by walking backward with bracket-depth
     * tracking, then determines which argument index this line starts at by walking forward.
     */
    private List<InlineHint> computeContinuationHints(List<String> allLines, int lineIndex, int[] offs,
                                                        String activeFuncName, int activeParamIdx) {
        int lineStart = offs[lineIndex];
        // The first line cannot continue a call from an earlier line.
        if (lineStart == 0) return List.of();
        String fullText = text.toString();

        // Walk backward to find the unclosed '(' whose arg list we're currently inside.
        int depth = 0, funcParenPos = -1;
        // Walks back from the end of the previous line; each ')' must be matched by a '(' before
        // an unmatched '(' is accepted as the open call. A quote skips back to the previous quote.
        for (int i = lineStart - 1; i >= 0; i--) {
            char c = fullText.charAt(i);
            if (c == '"') { i--; while (i >= 0 && fullText.charAt(i) != '"') i--; continue; }
            if (c == ')') depth++;
            else if (c == '(' && depth > 0) depth--;
            else if (c == '(') { funcParenPos = i; break; }
        }
        // No open parenthesis before this line means it is not a continuation.
        if (funcParenPos < 0) return List.of();

        int nameEnd = funcParenPos;
        while (nameEnd > 0 && fullText.charAt(nameEnd - 1) == ' ') nameEnd--;
        // The identifier right before '(' (spaces between are allowed) is the function name; a '('
        // with no name before it, such as a grouping parenthesis, yields no hints.
        int nameStart = nameEnd;
        while (nameStart > 0 && (Character.isLetterOrDigit(fullText.charAt(nameStart - 1))
                || fullText.charAt(nameStart - 1) == '_')) nameStart--;
        if (nameStart >= nameEnd) return List.of();
        String funcName = fullText.substring(nameStart, nameEnd);

        List<String> paramLabels = resolveParamNames(funcName);
        if (paramLabels == null || paramLabels.isEmpty()) return List.of();

        // Walk forward from '(' to lineStart to figure out what argIndex we're entering.
        int argIndex = 0, scanDepth = 0;
        boolean atArgStart = true;
        // Counts top-level commas from the '(' to this line's start, tracking all three bracket
        // kinds. "foo(a," then a newline leaves argIndex 1 with atArgStart true, so the next line
        // is labelled with the second parameter; "foo(a" leaves argIndex 0 and atArgStart false,
        // so its next line gets no start label.
        for (int i = funcParenPos + 1; i < lineStart; i++) {
            char c = fullText.charAt(i);
            // A string counts as argument content; its body is skipped to the closing quote.
            if (c == '"') { atArgStart = false; i++; while (i < lineStart && fullText.charAt(i) != '"') i++; }
            else if (c == '(' || c == '[' || c == '{') { scanDepth++; atArgStart = false; }
            else if (c == ')' || c == ']' || c == '}') {
                if (scanDepth == 0) return List.of(); // closed already — not a continuation
                scanDepth--;
            } else if (c == ',' && scanDepth == 0) { argIndex++; atArgStart = true; }
            else if (c != ' ' && c != '\n' && c != '\r' && c != '\t') { atArgStart = false; }
        }

        List<InlineHint> hints = new ArrayList<>();
        String curLine = allLines.get(lineIndex);
        // Column of the first non-space character, where a start-of-line hint goes.
        int col = 0;
        while (col < curLine.length() && curLine.charAt(col) == ' ') col++;

        // The line starts a fresh argument (not a ')'): label it with the current argIndex.
        if (atArgStart && col < curLine.length() && curLine.charAt(col) != ')') {
            // Reached only when the line starts a fresh argument that does not begin with ')';
            // slots past the known parameters get no label.
            if (argIndex < paramLabels.size()) {
                String label = paramLabels.get(argIndex);
                int colon = label.indexOf(':');
                String name = (colon >= 0 ? label.substring(0, colon) : label).trim();
                boolean isActive = funcName.equals(activeFuncName) && argIndex == activeParamIdx;
                hints.add(new InlineHint(col, name + ": ", isActive));
            }
            // Don't advance argIndex: the hint already points at what to type next.
        }

        // Scan the line for commas and closing brackets to place hints at subsequent args.
        while (col < curLine.length()) {
            // The depth count carried over from the forward walk keeps commas inside nested
            // brackets from being taken as separators on this line too.
            char c = curLine.charAt(col);
            if (c == '"') { col++; while (col < curLine.length() && curLine.charAt(col) != '"') col++; if (col < curLine.length()) col++; continue; }
            if (c == '(' || c == '[' || c == '{') { scanDepth++; col++; continue; }
            if (c == ')' || c == ']' || c == '}') {
                if (scanDepth == 0) break; // unbalanced close completes the call
                scanDepth--; col++; continue;
            }
            if (c == ',' && scanDepth == 0) {
                argIndex++; col++;
                // Skip whitespace; if next is ')' the call is done, no hint needed.
                while (col < curLine.length() && curLine.charAt(col) == ' ') col++;
                // A trailing comma followed by ')' or the line end gets no hint, and neither does
                // an index past the known labels.
                if (col < curLine.length() && curLine.charAt(col) != ')' && argIndex < paramLabels.size()) {
                    String label = paramLabels.get(argIndex);
                    int colon = label.indexOf(':');
                    String name = (colon >= 0 ? label.substring(0, colon) : label).trim();
                    boolean isActive = funcName.equals(activeFuncName) && argIndex == activeParamIdx;
                    hints.add(new InlineHint(col, name + ": ", isActive));
                }
                continue;
            }
            col++;
        }

        return hints;
    }

    /**
     * Returns a list of character offsets (column positions within the line) where each top-level argument
     * of a function call begins, scanning forward from {@code start}. The offset is the column of the first
     * non-space character of each arg slot, i.e. exactly where a hint should be inserted. Stops at the
     * matching ')' that closes the call.
     */
    private List<Integer> findArgStartsInLine(String line, int start) {
        List<Integer> result = new ArrayList<>();
        // Trace for "f( a, (b,c), d)" from 2: starts are 3, 6 and 13; the comma inside (b,c) is
        // nested and ignored, and the final ')' ends the scan. "f()" yields nothing.
        int i = start, depth = 0;
        // Skip leading spaces to find the first arg start
        while (i < line.length() && line.charAt(i) == ' ') i++;
        // An immediately closing ')' means there are no arguments.
        if (i < line.length() && line.charAt(i) != ')') result.add(i);
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == '"') { i++; while (i < line.length() && line.charAt(i) != '"') i++; if (i < line.length()) i++; continue; }
            if (c == '(' || c == '[' || c == '{') { depth++; i++; continue; }
            // A closing bracket at depth 0 ends the call; brackets of all three kinds share one
            // depth counter.
            if (c == ')' || c == ']' || c == '}') { if (depth == 0) break; depth--; i++; continue; }
            if (c == ',' && depth == 0) {
                // Spaces after a comma are skipped so the hint sits against the argument text.
                i++;
                while (i < line.length() && line.charAt(i) == ' ') i++;
                if (i < line.length() && line.charAt(i) != ')') result.add(i);
                continue;
            }
            i++;
        }
        return result;
    }

    /**
     * Converts a logical character column within a line to an absolute pixel X, accounting for
     * any inline hints that shift later characters rightward.
     */
    private int lineColToPixelX(Font font, String line, int col, List<InlineHint> hints) {
        // Adds widths of text segments and of every hint whose offset is below col. For line
        // "ab,cd" with hint "y: " at 3, col 4 gives width("ab,") + width("y: ") + width("c"). A
        // hint at exactly col is not counted, so a caret there is drawn to the left of the hint
        // text.
        int charPos = 0, pixW = 0;
        for (InlineHint h : hints) {
            if (h.charOffset() >= col) break;
            int segEnd = Math.min(h.charOffset(), line.length());
            if (segEnd > charPos) { pixW += font.width(line.substring(charPos, segEnd)); charPos = segEnd; }
            pixW += font.width(h.displayText());
        }
        int segEnd = Math.min(col, line.length());
        if (segEnd > charPos) pixW += font.width(line.substring(charPos, segEnd));
        return pixW;
    }

    /**
     * Inverse of {@link #lineColToPixelX}: maps an absolute pixel X (relative to the line's left
     * edge, already adjusted for scrollX) back to a logical character column.
     * The midpoint-of-glyph rule is applied: if relX falls in the left half of a character's
     * rendered width, the cursor lands before it; the right half means it lands after.
     */
    private int pixelXToLineCol(Font font, String line, int relX, List<InlineHint> hints) {
        // Walks glyphs and hints left to right; a click in the left half of a glyph lands before
        // it. With 6px glyphs and no hints, relX 3 gives column 0 and relX 4 gives column 1.
        int charPos = 0, pixConsumed = 0;
        for (InlineHint h : hints) {
            // Advance char-by-char up to (not including) the hint offset
            for (; charPos < Math.min(h.charOffset(), line.length()); charPos++) {
                int cw = font.width(String.valueOf(line.charAt(charPos)));
                if (pixConsumed + (cw + 1) / 2 >= relX) return charPos;
                pixConsumed += cw;
            }
            // Hint lies past the end of the line
            if (charPos < h.charOffset()) break;
            // Inside or after the hint's pixel span?
            int hw = font.width(h.displayText());
            if (pixConsumed + hw > relX) return h.charOffset(); // inside hint → snap to its start
            pixConsumed += hw;
        }
        for (; charPos < line.length(); charPos++) {
            int cw = font.width(String.valueOf(line.charAt(charPos)));
            if (pixConsumed + (cw + 1) / 2 >= relX) return charPos;
            pixConsumed += cw;
        }
        // Clicks past the last glyph put the caret at the line end.
        return line.length();
    }

    /**
     * Renders a line with syntax highlighting AND inline parameter-name hints injected at their
     * character offsets. Hints are drawn italic in a muted theme color.
     */
    private void renderHighlightedLine(GuiGraphics g, Font font, String line, int lineStart,
                                        int x, int y, List<InlineHint> hints) {
        // curX, charDrawn and hintPtr are threaded through each drawSegment call so characters and
        // hints are drawn once each, left to right.
        int lineEnd = lineStart + line.length(), curX = x, charDrawn = 0, hintPtr = 0;
        // Starts at the first span that ends after the line start instead of scanning all spans
        // from the beginning.
        for (int si = firstSpanTouching(lineStart); si < spans.size(); si++) {
            SyntaxHighlighter.Span sp = spans.get(si);
            if (sp.start() >= lineEnd) break;
            // Clips the span to this line; lo is raised to charDrawn so overlapping spans do not
            // repaint characters already drawn.
            int lo = Math.max(0, Math.min(sp.start() - lineStart, line.length()));
            int hi = Math.max(lo, Math.min(sp.end()   - lineStart, line.length()));
            lo = Math.max(lo, charDrawn);

            // Text between spans is drawn in the default color.
            if (lo > charDrawn) {
                int[] r = drawSegment(g, font, line, charDrawn, lo, 0xFFD4D4D4, hints, hintPtr, curX, y);
                curX = r[0]; charDrawn = r[1]; hintPtr = r[2];
            }
            if (hi > charDrawn) {
                // A span color of 0 means the default text color.
                int spanColor = sp.color() == 0 ? 0xFFD4D4D4 : sp.color();
                int[] r = drawSegment(g, font, line, charDrawn, hi, spanColor, hints, hintPtr, curX, y);
                curX = r[0]; charDrawn = r[1]; hintPtr = r[2];
            }
        }
        // Uncolored tail after the last span on the line.
        if (charDrawn < line.length())
            drawSegment(g, font, line, charDrawn, line.length(), 0xFFD4D4D4, hints, hintPtr, curX, y);
    }

    /**
     * Draws a character range [from, to) of a line, splitting it at any inline hint positions
     * and drawing those in italic muted. Returns {new curX, charDrawn=to, nextHintPtr}.
     */
    private int[] drawSegment(GuiGraphics g, Font font, String line, int from, int to, int color,
                               List<InlineHint> hints, int hintPtr, int curX, int y) {
        int pos = from;
        while (hintPtr < hints.size()) {
            InlineHint hint = hints.get(hintPtr);
            int hOff = hint.charOffset();
            if (hOff >= to) break;
            // Hints before this segment are stepped over so the pointer does not stall on them.
            if (hOff < from) { hintPtr++; continue; }

            // Draw [pos, hOff) with the caller's color
            if (hOff > pos) {
                String seg = line.substring(pos, hOff);
                g.drawString(font, seg, curX, y, color, false);
                curX += font.width(seg);
                pos = hOff;
            }
            // Draw inline hint in italic — active hint gets full muted; others get divider color
            String ht = hint.displayText();
            UITheme t = NeoHouseConfig.get().uiTheme;
            // The hint for the caret's current argument uses the theme's muted color; the rest use
            // the divider color.
            int htColor = hint.isActive() ? t.muted() : t.divider();
            g.drawString(font, Component.literal(ht).withStyle(ChatFormatting.ITALIC), curX, y, htColor, false);
            curX += font.width(ht);
            hintPtr++;
        }
        // Draw whatever remains of this token after the last inline hint
        if (to > pos && pos <= line.length()) {
            int drawEnd = Math.min(to, line.length());
            if (drawEnd > pos) {
                String seg = line.substring(pos, drawEnd);
                g.drawString(font, seg, curX, y, color, false);
                curX += font.width(seg);
            }
        }
        // Reports to as drawn even when it was clipped to the line length.
        return new int[]{ curX, to, hintPtr };
    }

    // Syntax Highlighting

    private void rebuildSpans() {
        // Highlights the entire text from scratch on every change.
        spans = highlighter.buildSpans(text.toString());
    }

    /**
     * Returns the index of the first span whose end > lineStart,
     * enabling per-line binary-search to skip spans above the viewport.
     */
    private int firstSpanTouching(int lineStart) {
        // Lower-bound search on span ends: for ends 5, 12, 20 and lineStart 12 it returns 2, since
        // a span ending exactly at the line start does not touch it. Returns spans.size() when
        // every span ends earlier.
        int lo = 0, hi = spans.size();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (spans.get(mid).end() <= lineStart) lo = mid + 1;
            else hi = mid;
        }
        return lo;
    }

    // Input Handling

    @Override
    protected boolean onKeyPressed(int key, int scan, int mods) {
        boolean ctrl  = (mods & GLFW.GLFW_MOD_CONTROL) != 0;
        boolean shift = (mods & GLFW.GLFW_MOD_SHIFT)   != 0;

        // The find bar gets first claim on keys while open; keys it does not handle, such as Up,
        // Down and the Page keys, fall through to the editor.
        if (fr.mode > 0 && handleFindBarKey(key, mods)) return true;

        // Ctrl+F and Ctrl+R open the bar in find or find-and-replace mode.
        if (ctrl && key == GLFW.GLFW_KEY_F) { openFind();    return true; }
        if (ctrl && key == GLFW.GLFW_KEY_R) { openReplace(); return true; }

        // Suggestion navigation — intercepted before normal editing keys when the dropdown is open
        if (!ctrl && !shift && activeSuggestions != null && activeSuggestions.length > 0) {
            // Plain Tab, Up, Down and Escape act on the dropdown while it has entries; with Ctrl
            // or Shift held they reach the editor.
            if (key == GLFW.GLFW_KEY_TAB) {
                applySuggestion();
                return true;
            }
            if (key == GLFW.GLFW_KEY_UP) {
                // Wraps around: Up on the first entry selects the last, Down on the last returns
                // to the first; the scroll window follows.
                suggestionIndex = (suggestionIndex - 1 + activeSuggestions.length) % activeSuggestions.length;
                clampSuggestionScroll();
                return true;
            }
            if (key == GLFW.GLFW_KEY_DOWN) {
                suggestionIndex = (suggestionIndex + 1) % activeSuggestions.length;
                clampSuggestionScroll();
                return true;
            }
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                dismissSuggestions();
                return true;
            }
        }

        // Ctrl shortcuts; unlisted Ctrl combinations fall through to the plain-key switch below.
        if (ctrl) {
            switch (key) {
                case GLFW.GLFW_KEY_A: selectAll();          return true;
                case GLFW.GLFW_KEY_C: copySelection();      return true;
                case GLFW.GLFW_KEY_V: pasteClipboard();     return true;
                case GLFW.GLFW_KEY_X: cutSelection();       return true;
                // Ctrl+Shift+Z and Ctrl+Y both redo.
                case GLFW.GLFW_KEY_Z: if (shift) redo(); else undo(); return true;
                case GLFW.GLFW_KEY_Y: redo(); return true;
                case GLFW.GLFW_KEY_LEFT:  moveWordLeft(shift);  return true;
                case GLFW.GLFW_KEY_RIGHT: moveWordRight(shift); return true;
                case GLFW.GLFW_KEY_HOME:  moveCursor(0, shift); return true;
                case GLFW.GLFW_KEY_END:   moveCursor(text.length(), shift); return true;
                case GLFW.GLFW_KEY_BACKSPACE: deleteWordBackward(); return true;
            }
        }
        switch (key) {
            // Enter goes through insertChar so auto-indent applies.
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER: insertChar('\n');
                return true;
            // With a selection Tab indents or dedents every selected line; without one, Shift+Tab
            // removes leading spaces and Tab inserts spaces to the configured width.
            case GLFW.GLFW_KEY_TAB:
                if (hasSelection()) {
                    if (shift) dedentSelection(); else indentSelection();
                } else if (shift) dedent(); else insertString(" ".repeat(spacesPerTab()));
                return true;
            case GLFW.GLFW_KEY_BACKSPACE: deleteBackward();  return true;
            case GLFW.GLFW_KEY_DELETE:    deleteForward();   return true;
            case GLFW.GLFW_KEY_LEFT:      moveHoriz(-1, shift); return true;
            case GLFW.GLFW_KEY_RIGHT:     moveHoriz(1,  shift); return true;
            case GLFW.GLFW_KEY_UP:        moveVert(-1, shift);  return true;
            case GLFW.GLFW_KEY_DOWN:      moveVert(1,  shift);  return true;
            // Page keys move by one screen of rows, keeping the column where the target line
            // allows.
            case GLFW.GLFW_KEY_PAGE_UP:   moveVert(-visibleLines(), shift); return true;
            case GLFW.GLFW_KEY_PAGE_DOWN: moveVert(visibleLines(), shift);  return true;
            case GLFW.GLFW_KEY_HOME:      moveToLineEdge(true, shift);  return true;
            case GLFW.GLFW_KEY_END:       moveToLineEdge(false, shift); return true;
        }
        // Unhandled keys are reported as such so other handlers can use them.
        return false;
    }

    @Override
    protected boolean onCharTyped(char c, int mods) {
        // Control characters are rejected; newlines arrive through the Enter key path instead.
        if (c < 32 || c == 127) return false;
        // All typed characters go to the find bar while it is open.
        if (fr.mode > 0) return handleFindBarChar(c);
        insertChar(c);
        return true;
    }

    @Override
    protected boolean onMouseClicked(double mx, double my, int btn) {
        // Clicks outside drop focus and hide the dropdown, and are not consumed.
        if (!isMouseOver(mx, my)) {
            setFocused(false);
            activeSuggestions = null;
            return false;
        }
        // Button rectangles come from the last renderFindBar call; the Replace All box is 10px
        // wider to match how it is drawn.
        if (fr.mode == 2 && btn == 0) {
            int btnH = FIND_FIELD_H - 1; // 11px tall
            if (fr.btnReplaceX >= 0
                    && mx >= fr.btnReplaceX && mx < fr.btnReplaceX + FIND_BTN_W
                    && my >= fr.btnReplaceY && my < fr.btnReplaceY + btnH) {
                replaceOne(); return true;
            }
            if (fr.btnReplaceAllX >= 0
                    && mx >= fr.btnReplaceAllX && mx < fr.btnReplaceAllX + FIND_BTN_W + 10
                    && my >= fr.btnReplaceAllY && my < fr.btnReplaceAllY + btnH) {
                replaceAll(); return true;
            }
        }
        // Recomputes the count label exactly as renderFindBar does, because its width decides how
        // wide the query field is.
        if (fr.mode > 0 && btn == 0) {
            Font font = Minecraft.getInstance().font;
            int x0 = getX(), y0 = getY();
            int bx = x0 + width - FIND_BAR_W - 2;
            int by = y0 + 2;
            String countLabel = fr.query.isEmpty() ? "" :
                fr.matches.isEmpty() ? "no matches" :
                (fr.matchIndex + 1) + "/" + fr.matches.size();
            int labelW = countLabel.isEmpty() ? 0 : font.width(countLabel) + 4;
            int fieldW = FIND_BAR_W - 12 - labelW;
            int fy = by + 4, fx = bx + 4;
            if (mx >= fx && mx < fx + fieldW
                    && my >= fy && my < fy + FIND_FIELD_H) {
                fr.focused = 0;
                // Places the field caret where clicked and clears that field's selection; 2px is
                // the text inset inside the field.
                int col = findFieldClickToCol(font, fr.query, (int)(mx - fx - 2), fr.cursor);
                fr.cursor = fr.selAnchor = col;
                return true;
            }
            if (fr.mode == 2) {
                int ry = fy + FIND_FIELD_H + 4;
                if (mx >= fx && mx < fx + fieldW
                        && my >= ry && my < ry + FIND_FIELD_H) {
                    fr.focused = 1;
                    int col = findFieldClickToCol(font, fr.replace, (int)(mx - fx - 2), fr.replaceCursor);
                    fr.replaceCursor = fr.replaceSelAnchor = col;
                    return true;
                }
            }
        }
        int x0 = getX(), y0 = getY();
        int errorH = errorBarH();
        int codeH = height - errorH;
        List<String> lines = getLines();
        int visLines = Math.max(1, (codeH - 2 * PAD_Y) / LINE_H);
        // Scrollbar hits are checked only when it is drawn; the hit area extends 2px beyond each
        // side of the track.
        if (lines.size() > visLines) {
            int trackX = x0 + width - SB_W - SB_PAD;
            if (mx >= trackX - 2 && mx <= trackX + SB_W + 2 && my >= y0 && my < y0 + codeH) {
                int maxOff = lines.size() - visLines;
                int thumbH = Math.max(8, codeH * visLines / lines.size());
                // Thumb geometry repeats renderScrollbar's formula; maxOff is at least 1 here
                // since the lines exceed visLines.
                int thumbY = y0 + (codeH - thumbH) * scrollLine / maxOff;
                if (my >= thumbY && my < thumbY + thumbH) {
                    sbDragging           = true;
                    sbDragStartY         = (int) my;
                    sbDragStartScrollLine = scrollLine;
                } else {
                    // Clicking the track centers the thumb on the pointer: with codeH 100, a 30px
                    // thumb and maxOff 21, a click 50px down gives (50 - 15) * 21 / 70 = 10.
                    int newScroll = (int)((my - y0 - thumbH / 2.0) * maxOff / Math.max(1, codeH - thumbH));
                    scrollLine = Math.max(0, Math.min(maxOff, newScroll));
                }
                return true;
            }
        }
        if (activeSuggestions != null && suggPanelX >= 0
                && mx >= suggPanelX && mx < suggPanelX + suggPanelW
                && my >= suggPanelY && my < suggPanelY + suggPanelH) {
            // Account for the 2px top padding and 10px row height when resolving the actual index
            int row = ((int)my - suggPanelY - 2) / LINE_H;
            int si  = row + suggestionScrollOffset;
            if (si >= 0 && si < activeSuggestions.length) {
                long now = System.currentTimeMillis();
                // A second click within 500 ms on the already highlighted row applies it;
                // otherwise the click only moves the highlight.
                boolean dbl = now - lastClickTime < 500 && si == suggestionIndex;
                // Resets lastClickPos so the next click in the text cannot pair with this one as a
                // double-click.
                lastClickTime = now; lastClickPos = -1;
                if (dbl) applySuggestion(); else suggestionIndex = si;
            }
            return true;
        }
        // Any click on the text area takes focus before the caret is placed.
        setFocused(true);
        int pos = hitToOffset((int) mx, (int) my);
        if (pos >= 0) {
            long now = System.currentTimeMillis();
            // A double-click needs the same offset within 500 ms, and selects the word under it.
            boolean isDoubleClick = now - lastClickTime < 500 && pos == lastClickPos;
            lastClickTime = now;
            lastClickPos  = pos;
            if (isDoubleClick) {
                selectWordAt(pos);
            } else {
                cursor    = pos;
                selAnchor = pos;
            }
        }
        // Refreshes the dropdown and the active parameter for the new caret position.
        updateSuggestions();
        return true;
    }

    @Override
    protected boolean onMouseDragged(double mx, double my, int btn, double dx, double dy) {
        // Thumb drag: the pointer delta since the press is scaled by maxOff / slideH. With slideH
        // 70 and maxOff 21, a 35px drag adds 10 lines to the starting scroll.
        if (sbDragging && btn == 0) {
            int errorH  = errorBarH();
            int codeH   = height - errorH;
            List<String> lines = getLines();
            int visLines = Math.max(1, (codeH - 2 * PAD_Y) / LINE_H);
            int thumbH  = Math.max(8, codeH * visLines / lines.size());
            int maxOff  = Math.max(0, lines.size() - visLines);
            int slideH  = codeH - thumbH;
            if (slideH > 0) {
                int delta = (int)(my - sbDragStartY);
                scrollLine = Math.max(0, Math.min(maxOff, sbDragStartScrollLine + delta * maxOff / slideH));
            }
            return true;
        }
        // Text drag moves only the caret; selAnchor stays where the press placed it, so the
        // selection extends.
        if (btn == 0 && isFocused()) {
            int pos = hitToOffset((int) mx, (int) my);
            if (pos >= 0) {
                cursor = Math.max(0, Math.min(pos, text.length()));
                ensureCursorVisible();
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onMouseReleased(double mx, double my, int btn) {
        // Ends a thumb drag; other releases go to the base handler.
        if (sbDragging && btn == 0) { sbDragging = false; return true; }
        return superMouseReleased(mx, my, btn);
    }

    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        if (!isMouseOver(mx, my)) return false;

        // The wheel over the error bar moves the message one row per event, with a positive dy
        // decreasing the index; the range is clamped at the next render.
        if (errorMsg != null) {
            int errorH = errorBarH();
            int barTop = getY() + height - errorH;
            if (my >= barTop && my < getY() + height) {
                errorScroll -= (int) Math.signum(dy);
                return true;
            }
        }

        // The dropdown scrolls only when it has more entries than fit.
        if (activeSuggestions != null && activeSuggestions.length > MAX_VISIBLE_SUGGESTIONS
                && suggPanelX >= 0
                && mx >= suggPanelX && mx < suggPanelX + suggPanelW
                && my >= suggPanelY && my < suggPanelY + suggPanelH) {
            int maxOff = activeSuggestions.length - MAX_VISIBLE_SUGGESTIONS;
            suggestionScrollOffset = Math.max(0, Math.min(maxOff,
                suggestionScrollOffset - (int) Math.signum(dy)));
            return true;
        }

        // Shift+wheel scrolls horizontally in 20px steps; only the sign of dy matters.
        if (RenderHelper.hasShiftDown()) {
            scrollX = Math.max(0, scrollX - (int) Math.signum(dy) * 20);
            return true;
        }
        // Otherwise one line per wheel event, clamped to the document.
        scrollLine = clampScrollLine(scrollLine - (int) Math.signum(dy), getLines().size(), visibleLines());
        return true;
    }

    // Editing Operations

    private void insertChar(char c) {
        String autoIndentStr = "";
        // Indent is copied from the caret's line before any edit: with "    foo" and the caret at
        // its end, Enter inserts a newline followed by four spaces.
        if (c == '\n' && NeoHouseConfig.get().autoIndent) {
            List<String> lines = getLines();
            int[] lc = offsetToLC(cursor, lines);
            String curLine = lines.get(lc[0]);
            int ws = 0;
            while (ws < curLine.length() && curLine.charAt(ws) == ' ') ws++;
            if (ws > 0) autoIndentStr = curLine.substring(0, ws);
        }
        // One snapshot covers the whole keystroke, so a single undo removes both the newline and
        // its indent.
        pushUndo();
        // Typing over a selection replaces it.
        if (hasSelection()) deleteSelectionInternal();
        text.insert(cursor, c);
        cursor++;
        selAnchor = cursor;
        if (!autoIndentStr.isEmpty()) {
            text.insert(cursor, autoIndentStr);
            cursor += autoIndentStr.length();
            selAnchor = cursor;
        }
        onTextChanged();
    }

    private void insertString(String s) {
        // An empty string changes nothing and pushes no undo step.
        if (s.isEmpty()) return;
        pushUndo();
        if (hasSelection()) deleteSelectionInternal();
        text.insert(cursor, s);
        cursor += s.length();
        selAnchor = cursor;
        onTextChanged();
    }

    private void dedent() {
        List<String> lines = getLines();
        int[] lc   = offsetToLC(cursor, lines);
        int[] offs = buildLineOffsets(lines);
        String line = lines.get(lc[0]);
        // Removes up to one tab width of leading spaces from the caret's line, wherever the caret
        // is in it; with width 4, "  x" loses 2 and a caret at column 3 moves to column 1.
        int remove = 0;
        for (int i = 0; i < Math.min(spacesPerTab(), line.length()) && line.charAt(i) == ' '; i++) remove++;
        if (remove == 0) return;
        pushUndo();
        int lineStart = offs[lc[0]];
        text.delete(lineStart, lineStart + remove);
        // A caret inside the removed spaces lands at the line start.
        cursor = Math.max(lineStart, cursor - remove);
        selAnchor = cursor;
        onTextChanged();
    }

    private void indentSelection() {
        List<String> lines = getLines();
        int[] offs = buildLineOffsets(lines);
        int selLo = Math.min(cursor, selAnchor);
        int selHi = Math.max(cursor, selAnchor);
        int firstLine = offsetToLC(selLo, lines)[0];
        int[] hiLC    = offsetToLC(selHi, lines);
        // A selection ending at column 0 of a later line excludes that line.
        int lastLine  = (hiLC[1] == 0 && hiLC[0] > firstLine) ? hiLC[0] - 1 : hiLC[0];
        String indent = " ".repeat(spacesPerTab());
        pushUndo();
        // Inserting from the last line upward keeps the offsets in offs valid for the lines still
        // to be processed.
        for (int li = lastLine; li >= firstLine; li--) text.insert(offs[li], indent);
        // Both ends are shifted using the offsets from before the insert.
        cursor    = shiftByLineIndent(cursor,    offs, firstLine, lastLine);
        selAnchor = shiftByLineIndent(selAnchor, offs, firstLine, lastLine);
        onTextChanged();
    }

    /** Shifts {@code pos} by the indent inserted on every indented line that starts before it. */
    private int shiftByLineIndent(int pos, int[] offs, int firstLine, int lastLine) {
        int shift = 0;
        for (int li = firstLine; li <= lastLine && offs[li] < pos; li++) shift += spacesPerTab();
        return Math.min(pos + shift, text.length());
    }

    private void dedentSelection() {
        List<String> lines = getLines();
        int[] offs = buildLineOffsets(lines);
        int selLo = Math.min(cursor, selAnchor);
        int selHi = Math.max(cursor, selAnchor);
        int firstLine = offsetToLC(selLo, lines)[0];
        int[] hiLC    = offsetToLC(selHi, lines);
        int lastLine  = (hiLC[1] == 0 && hiLC[0] > firstLine) ? hiLC[0] - 1 : hiLC[0];

        // Gather how many spaces each line will lose
        int[] removed = new int[lastLine - firstLine + 1];
        // Per-line count of leading spaces to drop, up to one tab width, taken from the lines
        // before any deletion.
        for (int li = firstLine; li <= lastLine; li++) {
            String lineStr = lines.get(li);
            int r = 0;
            for (int j = 0; j < Math.min(spacesPerTab(), lineStr.length()) && lineStr.charAt(j) == ' '; j++) r++;
            removed[li - firstLine] = r;
        }
        // Abort if nothing would change
        boolean anyRemoved = false;
        for (int r : removed) if (r > 0) { anyRemoved = true; break; }
        // Nothing to remove means no undo step and no change notification.
        if (!anyRemoved) return;

        pushUndo();
        // Deleting bottom-up keeps earlier offsets in offs valid.
        for (int li = lastLine; li >= firstLine; li--) {
            int r = removed[li - firstLine];
            if (r > 0) text.delete(offs[li], offs[li] + r);
        }
        // Adjust cursor and anchor for the removed characters
        cursor    = shiftByLineDedent(cursor,    offs, firstLine, lastLine, removed);
        selAnchor = shiftByLineDedent(selAnchor, offs, firstLine, lastLine, removed);
        onTextChanged();
    }

    /** Accounts for how many spaces were removed before {@code originalPos}. */
    private int shiftByLineDedent(int originalPos, int[] offs, int firstLine, int lastLine, int[] removed) {
        int totalRemovedBefore = 0;
        for (int li = firstLine; li <= lastLine; li++) {
            int r = removed[li - firstLine];
            int origLineOff = offs[li];
            // Lines are walked in order; once pos is before a line's original start, later lines
            // cannot affect it.
            if (originalPos < origLineOff) break;
            if (r == 0) continue;
            // A position inside removed spaces moves to the line start after earlier removals.
            // Width 4, lines starting at 0 and 10 each losing 4: original pos 12 is inside the
            // second zone and maps to 10 - 4 = 6, while pos 16 maps to 16 - 8 = 8.
            if (originalPos < origLineOff + r) return origLineOff - totalRemovedBefore; // inside removed zone
            totalRemovedBefore += r;
        }
        return Math.max(0, originalPos - totalRemovedBefore);
    }

    private void deleteBackward() {
        // A selection is deleted as a unit instead of one character.
        if (hasSelection()) { pushUndo(); deleteSelectionInternal(); onTextChanged(); return; }
        if (cursor <= 0) return;
        pushUndo();
        // Removes the character before the caret, including a newline, which joins two lines.
        text.deleteCharAt(cursor - 1);
        cursor--;
        selAnchor = cursor;
        onTextChanged();
    }

    private void deleteWordBackward() {
        if (hasSelection()) { pushUndo(); deleteSelectionInternal(); onTextChanged(); return; }
        if (cursor <= 0) return;
        // Deletes back to where Ctrl+Left would move.
        int start = wordLeftPos(cursor);
        if (start == cursor) return;
        pushUndo();
        text.delete(start, cursor);
        cursor = start;
        selAnchor = cursor;
        onTextChanged();
    }

    /** Returns the offset after moving one "word" to the left from {@code from}. */
    private int wordLeftPos(int from) {
        int pos = from;
        if (pos <= 0) return 0;
        // Skips whitespace backward, then a run of identifier characters or a run of punctuation.
        // In "foo  bar" from offset 8 the result is 5; from 5 it passes the two spaces and returns
        // 0.
        pos--;
        while (pos > 0 && isWordSeparator(text.charAt(pos))) pos--;
        // Which run is skipped depends on the first non-space character reached.
        if (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_') {
            while (pos > 0 && (Character.isLetterOrDigit(text.charAt(pos - 1)) || text.charAt(pos - 1) == '_')) pos--;
        } else {
            while (pos > 0 && !Character.isLetterOrDigit(text.charAt(pos - 1)) && !isWordSeparator(text.charAt(pos - 1))) pos--;
        }
        return pos;
    }

    private void deleteForward() {
        if (hasSelection()) { pushUndo(); deleteSelectionInternal(); onTextChanged(); return; }
        if (cursor >= text.length()) return;
        pushUndo();
        // The caret stays put; the following text moves up to it.
        text.deleteCharAt(cursor);
        onTextChanged();
    }

    /**
     * No undo snapshot or change notification here; callers push undo first and call onTextChanged
     * afterwards.
     */
    private void deleteSelectionInternal() {
        int lo = Math.min(cursor, selAnchor), hi = Math.max(cursor, selAnchor);
        text.delete(lo, hi);
        cursor = lo;
        selAnchor = lo;
    }

    private boolean hasSelection() { return cursor != selAnchor; }

    private void onTextChanged() {
        // Caches are cleared first, since spans, suggestions and matches below all read the new
        // text and its lines.
        lineCache = null; offsetCache = null;
        rebuildSpans();
        updateSuggestions();
        if (fr.mode > 0) updateFindMatches();
        if (onChange != null) onChange.run();
    }

    // Cursor movement

    private void moveCursor(int pos, boolean select) {
        // Clamps to the text so callers may pass out-of-range targets, such as moveHoriz at either
        // end.
        pos = Math.max(0, Math.min(pos, text.length()));
        cursor = pos;
        if (!select) selAnchor = pos;
        // Scrolls the caret into view and refreshes suggestions for the new position.
        ensureCursorVisible();
        updateSuggestions();
    }

    private void moveHoriz(int dir, boolean select) {
        // Without Shift, an arrow collapses a selection to its left or right end instead of
        // moving.
        if (!select && hasSelection()) {
            cursor = (dir < 0) ? Math.min(cursor, selAnchor) : Math.max(cursor, selAnchor);
            selAnchor = cursor;
            ensureCursorVisible();
            return;
        }
        moveCursor(cursor + dir, select);
    }

    private void moveVert(int lineDelta, boolean select) {
        List<String> lines = getLines();
        int[] lc      = offsetToLC(cursor, lines);
        int   target  = Math.max(0, Math.min(lc[0] + lineDelta, lines.size() - 1));
        // The column is clamped to the target line and not remembered, so passing through a
        // shorter line shortens it for later moves: column 10, then a 4-character line, then a
        // long line ends at column 4.
        int   col     = Math.min(lc[1], lines.get(target).length());
        int[] offs    = buildLineOffsets(lines);
        moveCursor(offs[target] + col, select);
    }

    private void moveToLineEdge(boolean home, boolean select) {
        List<String> lines = getLines();
        int[] lc   = offsetToLC(cursor, lines);
        int[] offs = buildLineOffsets(lines);
        // Home goes to column 0, not to the first non-space character.
        int pos = home ? offs[lc[0]] : offs[lc[0]] + lines.get(lc[0]).length();
        moveCursor(pos, select);
    }

    private void moveWordLeft(boolean select) {
        moveCursor(wordLeftPos(cursor), select);
    }

    private void moveWordRight(boolean select) {
        int pos = cursor, len = text.length();
        // Skips whitespace, then one run of identifier characters or one run of punctuation; the
        // outer loop exits after one pass.
        if (pos >= len) return;
        while (pos < len && isWordSeparator(text.charAt(pos))) pos++;
        while (pos < len) {
            if (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_') {
                while (pos < len && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) pos++;
            } else {
                while (pos < len && !Character.isLetterOrDigit(text.charAt(pos)) && !isWordSeparator(text.charAt(pos))) pos++;
            }
            break;
        }
        moveCursor(pos, select);
    }

    private static boolean isWordSeparator(char c) {
        return Character.isWhitespace(c) || c == '\n';
    }

    /** Double-click word selection: selects the identifier token the pos is on (letters/digits/_) */
    private void selectWordAt(int pos) {
        // Empty text has no word to select.
        int len = text.length();
        if (len == 0) return;
        // pos == length when clicked past the end of the text; use last char in that case
        int p = Math.max(0, Math.min(pos, len - 1));
        char ch = text.charAt(p);
        if (!Character.isLetterOrDigit(ch) && ch != '_') {
            cursor = pos; selAnchor = pos; // not on a token → collapse to click position
            return;
        }
        int lo = p;
        while (lo > 0 && (Character.isLetterOrDigit(text.charAt(lo - 1)) || text.charAt(lo - 1) == '_')) lo--;
        int hi = p;
        while (hi < len && (Character.isLetterOrDigit(text.charAt(hi)) || text.charAt(hi) == '_')) hi++;
        // Anchor at the word start and caret at its end, so Shift moves extend from the right.
        selAnchor = lo;
        cursor    = hi;
    }

    // Select / Copy / Paste / Undo / Redo

    private void selectAll() { selAnchor = 0; cursor = text.length(); }

    private void copySelection() {
        if (!hasSelection()) return;
        // Copies only a real selection; with none, the clipboard is untouched.
        int lo = Math.min(cursor, selAnchor), hi = Math.max(cursor, selAnchor);
        Minecraft.getInstance().keyboardHandler.setClipboard(text.substring(lo, hi));
    }

    private void cutSelection() {
        // With no selection Ctrl+X takes the whole caret line plus its newline; on the last line,
        // which has no trailing newline, only its text.
        if (!hasSelection()) {
            List<String> lines = getLines();
            int[] lc   = offsetToLC(cursor, lines);
            int[] offs = buildLineOffsets(lines);
            int lineStart = offs[lc[0]];
            int lineEnd   = lineStart + lines.get(lc[0]).length();
            if (lineEnd < text.length()) lineEnd++;
            selAnchor = lineStart; cursor = lineEnd;
        }
        // Copy happens before deletion so the clipboard gets the removed text.
        copySelection();
        pushUndo();
        deleteSelectionInternal();
        onTextChanged();
    }

    private void pasteClipboard() {
        String clip = Minecraft.getInstance().keyboardHandler.getClipboard();
        // An empty clipboard inserts nothing.
        if (clip.isEmpty()) return;
        // Normalized like setValue so pasted text matches the layout the renderer and hit tests
        // assume.
        clip = clip.replace("\r\n", "\n").replace("\r", "\n").replace("\t", " ".repeat(spacesPerTab()));
        insertString(clip);
    }

    /**
     * Records the whole text and caret before a change.
     */
    private void pushUndo() { undoManager.push(text.toString(), cursor); }

    private void undo() {
        // Hands the current text and caret to the manager with the request; null means nothing to
        // undo, and the editor stays as it is.
        EditorUndoManager.EditorState state = undoManager.undo(text.toString(), cursor);
        if (state == null) return;
        text.setLength(0); text.append(state.text());
        // The restored caret is clamped to the restored text and the selection is cleared.
        cursor = Math.min(state.cursor(), text.length());
        selAnchor = cursor;
        onTextChanged(); ensureCursorVisible();
    }

    private void redo() {
        EditorUndoManager.EditorState state = undoManager.redo(text.toString(), cursor);
        if (state == null) return;
        text.setLength(0); text.append(state.text());
        cursor = Math.min(state.cursor(), text.length());
        selAnchor = cursor;
        onTextChanged(); ensureCursorVisible();
    }

    // Scroll helpers

    private void ensureCursorVisible() {
        List<String> lines = getLines();
        int[] lc  = offsetToLC(cursor, lines);
        int   vis = visibleLines();
        // Minimal vertical scroll: a caret above the view becomes the top row, one below becomes
        // the bottom row.
        if (lc[0] < scrollLine)       scrollLine = lc[0];
        if (lc[0] >= scrollLine + vis) scrollLine = lc[0] - vis + 1;
        scrollLine = clampScrollLine(scrollLine, lines.size(), vis);

        // Horizontal: keep cursor inside visible area
        Font font = Minecraft.getInstance().font;
        String line = lines.get(lc[0]);
        // Uses the line's hints so the caret's x matches what is drawn.
        List<InlineHint> hints = computeLineHints(lines, lc[0], null, -1);
        int col = Math.min(lc[1], line.length());
        int cursorPx = lineColToPixelX(font, line, col, hints);
        // Width of the text area: widget width minus gutter, divider, both paddings, scrollbar and
        // one more padding, with a floor of 20px.
        int viewW = width - GUTTER_W - 1 - 2 * PAD_X - SB_W - PAD_X;
        if (viewW < 20) viewW = 20;
        if (cursorPx < scrollX)            scrollX = cursorPx;
        // Keeps a 4px margin at the right edge.
        if (cursorPx > scrollX + viewW - 4) scrollX = cursorPx - viewW + 4;
        if (scrollX < 0)                   scrollX = 0;
    }

    private int clampScrollLine(int s, int lineCount, int vis) {
        // Clamps to 0..lineCount - vis; a document shorter than the view always scrolls to 0.
        return Math.max(0, Math.min(s, Math.max(0, lineCount - vis)));
    }

    private int visibleLines() {
        // Same row-count formula as renderWidget, so scroll checks and rendering agree.
        int codeH = height - errorBarH();
        return Math.max(1, (codeH - 2 * PAD_Y) / LINE_H);
    }

    private int hitToOffset(int mx, int my) {
        Font font  = Minecraft.getInstance().font;
        List<String> lines = getLines();
        int[] offs = buildLineOffsets(lines);
        // Row under the pointer; clicks above or below the text clamp to the first or last line.
        int li = scrollLine + (my - (getY() + PAD_Y)) / LINE_H;
        li = Math.max(0, Math.min(li, lines.size() - 1));
        String line = lines.get(li);
        // Hints shift glyphs, so they must be part of the mapping; the active flag affects only
        // color, so null is passed.
        List<InlineHint> lineHints = computeLineHints(lines, li, null, -1);
        // Pixel x within the line, undoing codeX and the horizontal scroll.
        int relX = mx - codeX() + scrollX;
        int col  = pixelXToLineCol(font, line, relX, lineHints);
        return offs[li] + col;
    }

    // Line / offset utilities

    private List<String> getLines() {
        // Split once per text state; onTextChanged and setValue drop the cache.
        if (lineCache != null) return lineCache;
        List<String> out = new ArrayList<>();
        String s = text.toString();
        int start = 0;
        // Running to i == length adds the last line, so a trailing newline gives an empty final
        // line: "a" plus newline becomes ["a", ""], and empty text becomes [""].
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == '\n') {
                out.add(s.substring(start, i));
                start = i + 1;
            }
        }
        if (out.isEmpty()) out.add("");
        return lineCache = out;
    }

    private int[] buildLineOffsets(List<String> lines) {
        int[] offs = new int[lines.size()];
        int acc = 0;
        // Each line takes its length plus one for the newline: ["ab", "", "c"] gives 0, 3, 4.
        for (int i = 0; i < lines.size(); i++) { offs[i] = acc; acc += lines.get(i).length() + 1; }
        return offs;
    }

    /** Auxiliary for computeContinuationHints — always goes through cache so it avoids rebuilding. */
    private int[] getCachedOffsets() {
        // Reused until the next edit clears it.
        if (offsetCache != null) return offsetCache;
        return offsetCache = buildLineOffsets(getLines());
    }

    private int[] offsetToLC(int offset, List<String> lines) {
        int[] offs = buildLineOffsets(lines);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (offset >= offs[i]) return new int[]{ i, Math.min(offset - offs[i], lines.get(i).length()) };
        }
        return new int[]{ 0, 0 };
    }

    // Suggestions

    public boolean hasSuggestions() { return activeSuggestions != null && activeSuggestions.length > 0; }

    public void dismissSuggestions() {
        // Resets the list, highlight, scroll and panel position; the next caret move or edit can
        // show suggestions again.
        activeSuggestions = null;
        suggestionIndex   = 0;
        suggestionScrollOffset = 0;
        suggPanelX        = -1;
    }

    private void updateSuggestions() {
        // Carry the previous list so the highlighted index can be kept after the re-filter.
        String[] prev    = activeSuggestions;
        // The previous list and index let the highlight survive a refilter; equal length is taken
        // as the same list, and in that case the scroll offset is left as it was.
        int      prevIdx = suggestionIndex;
        activeSuggestions = computeSuggestionsAtCursor();
        if (activeSuggestions == null) {
            suggestionIndex        = 0;
            suggestionScrollOffset = 0;
        } else if (prev != null && prev.length == activeSuggestions.length) {
            // Same item count — keep the highlighted index.
            suggestionIndex = Math.min(prevIdx, activeSuggestions.length - 1);
        } else {
            // List was empty→populated or item count changed: reset everything.
            suggestionIndex        = 0;
            suggestionScrollOffset = 0;
        }
        // Also refreshes which argument slot is marked active.
        computeParamHint();
    }

    /**
     * Inspects the text before cursor and returns matching suggestions, or null if nothing applies.
     * Handles three cases: (1) event names after {@code event}, (2) placeholder names after
     * {@code ph.}, and (3) enum values inside a string argument of the enclosing function call.
     */
    private String[] computeSuggestionsAtCursor() {
        // Reset first so an early return leaves no stale length or string flag.
        suggestionTypedLen = 0;
        suggestionIsString = false;
        if (!NeoHouseConfig.get().showArgumentRecommendations) return null;
        List<String> lines = getLines();
        int[] lc = offsetToLC(cursor, lines);
        String lineText = lines.get(lc[0]);
        // Only text on the caret's line, before the caret, is considered.
        String beforeCursor = lineText.substring(0, lc[1]);

        // Case 1: event parameter — typing event names after "event "
        String trimmed  = beforeCursor.stripLeading();
        int    lastSpace= trimmed.lastIndexOf(' ');
        String lastWord = lastSpace >= 0 ? trimmed.substring(lastSpace + 1) : trimmed;
        String beforeLast = lastSpace >= 0 ? trimmed.substring(0, lastSpace).trim() : "";
        // Event names are suggested when the word before the last one is exactly "event" and the
        // last word runs up to the cursor. Example: with "event pla" before the cursor, the prefix
        // is "pla"; with "event pla " nothing is suggested.
        if (beforeLast.equals("event") && !lastWord.isEmpty()) {
            // Prefix match on event names, case-sensitive.
            String[] matches = Arrays.stream(Event.values())
                .map(e -> e.name).filter(n -> n.startsWith(lastWord)).toArray(String[]::new);
            // If no event name matches, the placeholder and string cases below are still tried.
            if (matches.length > 0) { suggestionTypedLen = lastWord.length(); return matches; }
        }

        // Case 2: ph.* placeholder — typing after "ph."
        Matcher phm = PH_SUGGEST_PAT.matcher(beforeCursor);
        // Placeholder names are offered when the text before the caret ends in "ph." plus a
        // partial name.
        if (phm.find()) {
            String partial = phm.group(1);
            String[] matches = Arrays.stream(Placeholder.values())
                .map(p -> p.name).filter(n -> n.startsWith(partial)).toArray(String[]::new);
            if (matches.length > 0) { suggestionTypedLen = partial.length(); return matches; }
        }

        // Case 3: typing inside a string argument — find the enclosing function call
        int quoteCount = 0;
        for (int i = 0; i < beforeCursor.length(); i++) if (beforeCursor.charAt(i) == '"') quoteCount++;
        // An odd count of quotes before the caret on this line means the caret is inside a string
        // literal.
        if (quoteCount % 2 == 0) return null; // not inside a string

        int    quotePos  = beforeCursor.lastIndexOf('"');
        String typedIn   = beforeCursor.substring(quotePos + 1);
        // typedIn is the partial string content; beforeQ is everything before the opening quote.
        String beforeQ   = beforeCursor.substring(0, quotePos);

        // Walk backward to find the enclosing '(' for the arg we are typing and count
        // top-level commas so we know which parameter slot we are in.
        // Braces are also tracked: a comma inside { ... } is not a parameter separator.
        int paramIndex = 0, depth = 0, braceDepth = 0, funcNameEnd = -1;
        // Walks back from the opening quote, skipping earlier strings, until an unmatched '(';
        // commas outside nested parentheses and braces count slots. For foo(1, {a, b}, followed by
        // an open quote, the caret is in slot 2.
        for (int i = beforeQ.length() - 1; i >= 0; i--) {
            char c = beforeQ.charAt(i);
            if (c == '"') { i--; while (i >= 0 && beforeQ.charAt(i) != '"') i--; continue; }
            if (c == '}') braceDepth++;
            else if (c == '{') braceDepth--;
            else if (c == ')') depth++;
            else if (c == '(' && depth > 0) depth--;
            else if (c == '(') { funcNameEnd = i; break; }
            else if (c == ',' && depth == 0 && braceDepth == 0) paramIndex++;
        }
        if (funcNameEnd < 0) return null;

        // Identifier immediately before the '(' is the function name
        String beforeParen = beforeQ.substring(0, funcNameEnd).stripTrailing();
        // The name is the run of letters and digits before '(' once trailing spaces are dropped.
        int nameStart = beforeParen.length();
        while (nameStart > 0 && Character.isLetterOrDigit(beforeParen.charAt(nameStart - 1))) nameStart--;
        String funcName = beforeParen.substring(nameStart);
        if (funcName.isEmpty()) return null;

        // Look up the enum values allowed for this parameter slot.
        String[] allowed = null;
        // Actions are tried before conditions; whenever the action lookup leaves allowed null, the
        // condition with the same name is consulted.
        AddAction action = AddAction.searchByName(funcName);
        if (action != null && paramIndex < action.params.size()) {
            allowed = action.params.get(paramIndex).enumValues();
        }
        if (allowed == null) {
            AddCondition cond = AddCondition.searchByName(funcName);
            if (cond != null && paramIndex < cond.params.size()) {
                allowed = cond.params.get(paramIndex).enumValues();
            }
        }
        if (allowed == null) return null;

        // Keeps only values starting with what was typed inside the quotes; none left means no
        // dropdown.
        String[] filtered = Arrays.stream(allowed).filter(s -> s.startsWith(typedIn)).toArray(String[]::new);
        if (filtered.length == 0) return null;
        suggestionTypedLen = typedIn.length();
        suggestionIsString = true;
        return filtered;
    }

    private void applySuggestion() {
        if (activeSuggestions == null || activeSuggestions.length == 0) return;
        // The index is clamped to the list length.
        String suggestion = activeSuggestions[Math.min(suggestionIndex, activeSuggestions.length - 1)];
        pushUndo();
        // Delete the partial word the user already typed
        int deleteFrom = cursor - suggestionTypedLen;
        // Removes the typed prefix so the full name replaces it: with "pla" typed, three
        // characters are deleted before the name is inserted.
        text.delete(deleteFrom, cursor);
        cursor = deleteFrom;
        // Auto-close the string literal with a closing quote only if one isn't already there
        String insert = suggestion + (suggestionIsString
            ? (cursor >= text.length() || text.charAt(cursor) != '"' ? "\"" : "") : "");
        // A closing quote is added for string suggestions only when the next character is not
        // already one.
        text.insert(cursor, insert);
        cursor += insert.length();
        selAnchor = cursor;
        // Recomputes suggestions for the new caret position as part of the change.
        onTextChanged();
    }

    /**
     * Determines the current active parameter of the enclosing function call via bracket
     * scanning (skipping string contents). Populates {@link #paramHintFunc} and {@link #paramHintIndex}.
     */
    private void computeParamHint() {
        paramHintIndex = -1;
        paramHintFunc  = null;
        List<String> lines = getLines();
        int[] lc = offsetToLC(cursor, lines);
        // Only the caret's line is scanned, so calls opened on earlier lines get no active slot.
        String beforeCursor = lines.get(lc[0]).substring(0, lc[1]);

        // Same backward scan as the string-argument suggestion case, but starting from the caret
        // itself.
        int paramIndex = 0, depth = 0, braceDepth = 0, funcNameEnd = -1;
        for (int i = beforeCursor.length() - 1; i >= 0; i--) {
            char c = beforeCursor.charAt(i);
            if (c == '"') { i--; while (i >= 0 && beforeCursor.charAt(i) != '"') i--; continue; }
            // Braces are tracked so that commas inside { ... } do not advance paramIndex.
            // This prevents an array/map like { a, b, c } used as one param
            // from shifting the hint for every subsequent param on the same line.
            if (c == '}') braceDepth++;
            else if (c == '{') braceDepth--;
            else if (c == ')') depth++;
            else if (c == '(' && depth > 0) depth--;
            else if (c == '(') { funcNameEnd = i; break; }
            else if (c == ',' && depth == 0 && braceDepth == 0) paramIndex++;
        }
        if (funcNameEnd < 0) return;

        String beforeParen = beforeCursor.substring(0, funcNameEnd).stripTrailing();
        int nameStart = beforeParen.length();
        // Here underscores are allowed in the name.
        while (nameStart > 0 && (Character.isLetterOrDigit(beforeParen.charAt(nameStart - 1))
                || beforeParen.charAt(nameStart - 1) == '_')) nameStart--;
        String funcName = beforeParen.substring(nameStart);
        if (funcName.isEmpty()) return;

        List<String> names = resolveParamNames(funcName);
        if (names == null || names.isEmpty()) return;

        paramHintFunc  = funcName;
        // A slot past the last parameter is capped to it, so extra arguments keep marking the last
        // parameter.
        paramHintIndex = Math.min(paramIndex, names.size() - 1);
    }

    /**
     * Looks up `name: desc` strings for the given function name across actions, conditions,
     * placeholders, and user-defined functions. Returns null if no hint is available.
     */
    private List<String> resolveParamNames(String funcName) {
        // Lookup order is actions, conditions, the placeholder table, then functions declared in
        // the text; the first kind that knows the name wins, even if it yields nothing.
        AddAction action = AddAction.searchByName(funcName);
        if (action != null) {
            List<String> labels = new ArrayList<>();
            for (Param p : action.params) labels.add(p.hintLabel());
            return labels.isEmpty() ? null : labels;
        }
        AddCondition cond = AddCondition.searchByName(funcName);
        if (cond != null) {
            List<String> labels = new ArrayList<>();
            for (Param p : cond.params) labels.add(p.hintLabel());
            return labels.isEmpty() ? null : labels;
        }
        String[] phHints = PH_PARAM_HINTS.get(funcName);
        if (phHints != null) return Arrays.asList(phHints);
        return scanUserFunction(funcName); // fallback: scan the document for user-defined functions
    }

    /** Scans the current document for a user-defined {@code function Name(...)} declaration and extracts its parameters. */
    private List<String> scanUserFunction(String funcName) {
        // Scans the whole text on each call, and resolveParamNames runs for every call name on
        // every visible row each frame.
        Matcher m = USER_FUNC_PAT.matcher(text);
        while (m.find()) {
            // The first declaration with this name is used.
            if (!m.group(1).equals(funcName)) continue;
            String ps = m.group(2).trim();
            // Empty parentheses yield an empty list, which callers treat as having no hints.
            if (ps.isEmpty()) return List.of();
            List<String> labels = new ArrayList<>();
            for (String part : ps.split(",")) {
                String[] toks = part.trim().split("\\s+");
                // A "type name" pair becomes "name: type"; a single word is kept as is. "function
                // int add(int a, b)" gives ["a: int", "b"].
                if (toks.length >= 2)       labels.add(toks[toks.length - 1] + ": " + toks[0]);
                else if (toks.length == 1)  labels.add(toks[0]);
            }
            return labels;
        }
        // Null when no declaration with this name is found.
        return null;
    }

    /** Adjusts {@code suggestionScrollOffset} so {@code suggestionIndex} is always within the visible window. */
    private void clampSuggestionScroll() {
        if (activeSuggestions == null) return;
        // Moves the window just enough to show the highlighted row, then clamps it: 20 entries,
        // index 12 and offset 0 give offset 5.
        int maxOff = Math.max(0, activeSuggestions.length - MAX_VISIBLE_SUGGESTIONS);
        if (suggestionIndex < suggestionScrollOffset) {
            suggestionScrollOffset = suggestionIndex;
        } else if (suggestionIndex >= suggestionScrollOffset + MAX_VISIBLE_SUGGESTIONS) {
            suggestionScrollOffset = suggestionIndex - MAX_VISIBLE_SUGGESTIONS + 1;
        }
        suggestionScrollOffset = Math.max(0, Math.min(maxOff, suggestionScrollOffset));
    }

    private void renderSuggestions(GuiGraphics g, Font font, int x0, int y0, List<String> lines) {
        UITheme t = NeoHouseConfig.get().uiTheme;
        // Hidden when empty or unfocused; the -1 marks the panel absent for hit tests.
        if (activeSuggestions == null || activeSuggestions.length == 0 || !isFocused()) {
            suggPanelX = -1; return;
        }
        int[] curLC = offsetToLC(cursor, lines);
        // Also hidden when the caret's line is scrolled out of view.
        if (curLC[0] < scrollLine || curLC[0] >= scrollLine + visibleLines()) {
            suggPanelX = -1; return;
        }
        String curLine = lines.get(curLC[0]);
        int col = Math.min(curLC[1], curLine.length());
        List<InlineHint> lineHints = computeLineHints(lines, curLC[0], null, -1);
        int cx = codeX() + lineColToPixelX(font, curLine, col, lineHints) - scrollX;
        // Panel top sits just below the caret row, at the caret's x.
        int cy = y0 + PAD_Y + (curLC[0] - scrollLine) * LINE_H + LINE_H;

        int start   = suggestionScrollOffset;
        int end     = Math.min(activeSuggestions.length, start + MAX_VISIBLE_SUGGESTIONS);
        int maxVis  = end - start;
        int panelW  = 40;
        // Width fits the widest entry in the whole list, not only the visible ones, so it stays
        // stable while scrolling; at least 40px.
        for (String s : activeSuggestions) panelW = Math.max(panelW, font.width(s) + 10);
        int panelH  = maxVis * LINE_H + 4;
        // Shifted left to fit inside the widget; if it would overflow the bottom it is placed
        // above the caret row instead.
        int px = Math.min(cx, x0 + width - panelW - 1), py = cy;
        if (py + panelH > y0 + height) py = cy - panelH - LINE_H;
        // Recorded for the click and wheel handlers.
        suggPanelX = px; suggPanelY = py; suggPanelW = panelW; suggPanelH = panelH;
        g.fill(px, py, px + panelW, py + panelH, t.dialog(0xF0));
        g.fill(px, py, px + panelW, py + 1, t.accent());
        g.fill(px, py + panelH - 1, px + panelW, py + panelH, t.panel(0xFF));
        g.fill(px, py, px + 1, py + panelH, t.accent());
        g.fill(px + panelW - 1, py, px + panelW, py + panelH, t.panel(0xFF));
        for (int si = start; si < end; si++) {
            int row = si - start;
            int sy = py + 2 + row * LINE_H;
            // Highlight fill for the selected entry.
            if (si == suggestionIndex) g.fill(px + 1, sy - 1, px + panelW - 1, sy + LINE_H - 1, t.accentTint(0x55));
            g.drawString(font, activeSuggestions[si], px + 4, sy, 0xFFD4D4D4, false);
        }
        // Scroll indicators
        if (activeSuggestions.length > MAX_VISIBLE_SUGGESTIONS) {
            if (start > 0)
                g.drawString(font, "▲", px + panelW - 9, py + 2, 0xFF888888, false);
            if (end < activeSuggestions.length)
                g.drawString(font, "▼", px + panelW - 9, py + panelH - LINE_H, 0xFF888888, false);
        }
    }

    // Find & Replace

    public void openFind() {
        // Selects the whole previous query so typing replaces it, then searches again.
        fr.mode = 1; fr.focused = 0; fr.selAnchor = 0; fr.cursor = fr.query.length();
        updateFindMatches();
    }

    public void openReplace() {
        fr.mode = 2; fr.focused = 0; fr.selAnchor = 0; fr.cursor = fr.query.length();
        updateFindMatches();
    }

    public void closeFindBar() {
        // The query text is kept for the next open; matches and button positions are cleared.
        fr.mode = 0; fr.matches.clear(); fr.matchIndex = -1;
        fr.btnReplaceX = -1; fr.btnReplaceAllX = -1;
    }

    public boolean isFindOpen() { return fr.mode > 0; }

    private void updateFindMatches() {
        fr.matches.clear(); fr.matchIndex = -1;
        if (fr.query.isEmpty()) return;
        // Lowercasing both sides makes the search case-insensitive.
        String src = text.toString().toLowerCase();
        String q   = fr.query.toString().toLowerCase();
        int i = 0;
        // Searching resumes one past each hit, so overlapping matches are all listed.
        while (i <= src.length() - q.length()) {
            int found = src.indexOf(q, i);
            if (found < 0) break;
            fr.matches.add(found);
            i = found + 1;
        }
        if (!fr.matches.isEmpty()) {
            // The current match is the first one at or after the editor caret, else the first in
            // the text.
            fr.matchIndex = 0;
            for (int k = 0; k < fr.matches.size(); k++) {
                if (fr.matches.get(k) >= cursor) { fr.matchIndex = k; break; }
            }
        }
    }

    private void findNext() {
        if (fr.matches.isEmpty()) return;
        // Steps with wraparound past the last match.
        fr.matchIndex = (fr.matchIndex + 1) % fr.matches.size();
        jumpToMatch(fr.matchIndex);
    }

    private void findPrev() {
        if (fr.matches.isEmpty()) return;
        fr.matchIndex = (fr.matchIndex - 1 + fr.matches.size()) % fr.matches.size();
        jumpToMatch(fr.matchIndex);
    }

    private void jumpToMatch(int idx) {
        if (idx < 0 || idx >= fr.matches.size()) return;
        int offset = fr.matches.get(idx);
        int len    = fr.query.length();
        // Selects the match with the caret at its end, then scrolls it into view.
        selAnchor  = offset;
        cursor     = offset + len;
        ensureCursorVisible();
    }

    private void replaceOne() {
        if (fr.matchIndex < 0 || fr.matchIndex >= fr.matches.size()) return;
        int offset = fr.matches.get(fr.matchIndex);
        int len    = fr.query.length();
        // Guards against a match list that points past the text.
        if (offset + len > text.length()) return;
        pushUndo();
        text.replace(offset, offset + len, fr.replace.toString());
        cursor = offset + fr.replace.length(); selAnchor = cursor;
        // onTextChanged already re-searches while the bar is open; the current match then becomes
        // the first hit at or after the replacement's end, which is jumped to below.
        onTextChanged(); updateFindMatches();
        if (!fr.matches.isEmpty()) {
            fr.matchIndex = Math.min(fr.matchIndex, fr.matches.size() - 1);
            jumpToMatch(fr.matchIndex);
        }
    }

    private void replaceAll() {
        if (fr.query.isEmpty()) return;
        // Refreshes matches first; only whether any exist is used.
        updateFindMatches();
        if (fr.matches.isEmpty()) return;
        pushUndo();
        String src  = text.toString();
        String q    = fr.query.toString().toLowerCase();
        String r    = fr.replace.toString();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Left to right and non-overlapping: query "aa" in "aaa" is replaced once, at 0. Matching
        // is case-insensitive against a lowercased copy.
        while (i < src.length()) {
            int found = src.toLowerCase().indexOf(q, i);
            if (found < 0) { sb.append(src, i, src.length()); break; }
            sb.append(src, i, found).append(r);
            i = found + q.length();
        }
        text.setLength(0); text.append(sb);
        // The caret keeps its offset, clamped to the new length, and the selection is cleared.
        cursor = Math.min(cursor, text.length()); selAnchor = cursor;
        onTextChanged(); updateFindMatches();
    }

    private boolean handleFindBarKey(int key, int mods) {
        boolean shift = (mods & GLFW.GLFW_MOD_SHIFT)   != 0;
        boolean ctrl  = (mods & GLFW.GLFW_MOD_CONTROL) != 0;

        if (key == GLFW.GLFW_KEY_ESCAPE) { closeFindBar(); return true; }

        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            // Enter in the replace field replaces the current match; in the find field it steps to
            // the next match, or the previous one with Shift.
            if (fr.focused == 1) replaceOne();
            else { if (shift) findPrev(); else findNext(); }
            return true;
        }
        if (key == GLFW.GLFW_KEY_TAB && fr.mode == 2) {
            // Tab switches fields only in replace mode; in find mode it reaches the editor.
            fr.focused = 1 - fr.focused; return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_H) { replaceAll(); return true; }
        // Ctrl+F focuses the query without leaving replace mode; Ctrl+R switches to replace mode
        // with the replace field focused.
        if (ctrl && key == GLFW.GLFW_KEY_F) { fr.focused = 0; fr.mode = Math.max(1, fr.mode); return true; }
        if (ctrl && key == GLFW.GLFW_KEY_R) { fr.mode = 2; fr.focused = 1; return true; }

        if (ctrl && key == GLFW.GLFW_KEY_C) { copyFindField();       return true; }
        if (ctrl && key == GLFW.GLFW_KEY_X) { cutFindField();        return true; }
        if (ctrl && key == GLFW.GLFW_KEY_V) { pasteFindField();      return true; }
        if (ctrl && key == GLFW.GLFW_KEY_A) { selectAllFindField();  return true; }

        // Edits act on local copies of the focused field's caret and anchor, written back after
        // the switch.
        StringBuilder active = fr.focused == 0 ? fr.query  : fr.replace;
        int curVal  = fr.focused == 0 ? fr.cursor       : fr.replaceCursor;
        int anchVal = fr.focused == 0 ? fr.selAnchor    : fr.replaceSelAnchor;
        boolean hasSel = (curVal != anchVal);
        boolean changed = false;

        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (hasSel) {
                    int lo = Math.min(curVal, anchVal), hi = Math.max(curVal, anchVal);
                    active.delete(lo, hi); curVal = anchVal = lo; changed = true;
                } else if (curVal > 0) { active.deleteCharAt(curVal - 1); curVal = anchVal = curVal - 1; changed = true; }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (hasSel) {
                    int lo = Math.min(curVal, anchVal), hi = Math.max(curVal, anchVal);
                    active.delete(lo, hi); curVal = anchVal = lo; changed = true;
                } else if (curVal < active.length()) { active.deleteCharAt(curVal); changed = true; }
            }
            case GLFW.GLFW_KEY_LEFT -> {
                if (!shift && hasSel) { curVal = anchVal = Math.min(curVal, anchVal); }
                else { curVal = ctrl ? findWordLeft(active, curVal) : Math.max(0, curVal - 1);
                       if (!shift) anchVal = curVal; }
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                if (!shift && hasSel) { curVal = anchVal = Math.max(curVal, anchVal); }
                else { curVal = ctrl ? findWordRight(active, curVal) : Math.min(active.length(), curVal + 1);
                       if (!shift) anchVal = curVal; }
            }
            case GLFW.GLFW_KEY_HOME -> { curVal = 0; if (!shift) anchVal = 0; }
            case GLFW.GLFW_KEY_END  -> { curVal = active.length(); if (!shift) anchVal = curVal; }
            // Other keys are not consumed and reach the editor.
            default -> { return false; }
        }
        if (fr.focused == 0) { fr.cursor = curVal; fr.selAnchor = anchVal; }
        else                 { fr.replaceCursor = curVal; fr.replaceSelAnchor = anchVal; }
        // Only query edits re-run the search.
        if (changed && fr.focused == 0) updateFindMatches();
        return true;
    }

    /** Converts a relative X pixel position within a find-bar field to a cursor column. */
    private int findFieldClickToCol(Font font, StringBuilder value, int relX, int cursorForScroll) {
        String s = value.toString();
        // Rebuilds the horizontal scroll renderFindField applies once the caret passes the visible
        // width, treating the field as if it had no count label beside it.
        int scrollOff = Math.max(0, font.width(s.substring(0, Math.min(cursorForScroll, s.length()))) - (FIND_BAR_W - 12 - 4) + 4);
        int targetX = relX + scrollOff;
        int px = 0;
        for (int i = 0; i < s.length(); i++) {
            int cw = font.width(String.valueOf(s.charAt(i)));
            // Midpoint rule as in pixelXToLineCol: a click in a glyph's left half lands before it.
            if (px + (cw + 1) / 2 >= targetX) return i;
            px += cw;
        }
        return s.length();
    }

    private int findWordLeft(StringBuilder s, int pos) {
        if (pos <= 0) return 0;
        // Skips separators, then a word, moving left; any non-identifier character counts as a
        // separator here.
        pos--;
        while (pos > 0 && !Character.isLetterOrDigit(s.charAt(pos - 1)) && s.charAt(pos - 1) != '_') pos--;
        while (pos > 0 && (Character.isLetterOrDigit(s.charAt(pos - 1)) || s.charAt(pos - 1) == '_')) pos--;
        return pos;
    }

    private int findWordRight(StringBuilder s, int pos) {
        // Skips separators, then a word, moving right.
        int len = s.length();
        while (pos < len && !Character.isLetterOrDigit(s.charAt(pos)) && s.charAt(pos) != '_') pos++;
        while (pos < len && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) pos++;
        return pos;
    }

    private void copyFindField() {
        StringBuilder active = fr.focused == 0 ? fr.query     : fr.replace;
        int cur = fr.focused == 0 ? fr.cursor       : fr.replaceCursor;
        int anc = fr.focused == 0 ? fr.selAnchor    : fr.replaceSelAnchor;
        // Nothing selected means nothing copied.
        if (cur == anc) return;
        int lo = Math.min(cur, anc), hi = Math.max(cur, anc);
        Minecraft.getInstance().keyboardHandler.setClipboard(active.substring(lo, hi));
    }

    private void cutFindField() {
        // Copies before deleting so the clipboard holds the removed text.
        copyFindField();
        StringBuilder active = fr.focused == 0 ? fr.query     : fr.replace;
        int cur = fr.focused == 0 ? fr.cursor       : fr.replaceCursor;
        int anc = fr.focused == 0 ? fr.selAnchor    : fr.replaceSelAnchor;
        if (cur == anc) return;
        int lo = Math.min(cur, anc), hi = Math.max(cur, anc);
        active.delete(lo, hi);
        // Only changes to the query re-run the search.
        if (fr.focused == 0) { fr.cursor = fr.selAnchor = lo; updateFindMatches(); }
        else                 { fr.replaceCursor = fr.replaceSelAnchor = lo; }
    }

    private void pasteFindField() {
        String clip = Minecraft.getInstance().keyboardHandler.getClipboard();
        if (clip == null || clip.isEmpty()) return;
        StringBuilder active = fr.focused == 0 ? fr.query     : fr.replace;
        int cur = fr.focused == 0 ? fr.cursor       : fr.replaceCursor;
        int anc = fr.focused == 0 ? fr.selAnchor    : fr.replaceSelAnchor;
        // Pasted text replaces the selection and is inserted as is, without the tab and
        // line-ending conversion used for the editor.
        if (cur != anc) { int lo = Math.min(cur, anc), hi = Math.max(cur, anc); active.delete(lo, hi); cur = lo; }
        active.insert(cur, clip); cur += clip.length();
        if (fr.focused == 0) { fr.cursor = fr.selAnchor = cur; updateFindMatches(); }
        else                 { fr.replaceCursor = fr.replaceSelAnchor = cur; }
    }

    private void selectAllFindField() {
        StringBuilder active = fr.focused == 0 ? fr.query : fr.replace;
        if (fr.focused == 0) { fr.selAnchor = 0; fr.cursor = active.length(); }
        else                 { fr.replaceSelAnchor = 0; fr.replaceCursor = active.length(); }
    }

    /** Called from onCharTyped when find bar is the routing target for the character. */
    private boolean handleFindBarChar(char c) {
        // Same filter as onCharTyped.
        if (c < 32 || c == 127) return false;
        StringBuilder active = fr.focused == 0 ? fr.query  : fr.replace;
        int cur = fr.focused == 0 ? fr.cursor       : fr.replaceCursor;
        int anc = fr.focused == 0 ? fr.selAnchor    : fr.replaceSelAnchor;
        // Typing over a selection replaces it.
        if (cur != anc) { int lo = Math.min(cur, anc), hi = Math.max(cur, anc); active.delete(lo, hi); cur = lo; }
        active.insert(cur, c); cur++;
        if (fr.focused == 0) { fr.cursor = fr.selAnchor = cur; updateFindMatches(); }
        else                 { fr.replaceCursor = fr.replaceSelAnchor = cur; }
        return true;
    }

    private void renderFindBar(GuiGraphics g, Font font) {
        if (fr.mode == 0) return;
        UITheme t = NeoHouseConfig.get().uiTheme;
        int x0 = getX(), y0 = getY();
        int rows = fr.mode == 2 ? 2 : 1;
        // Height is a 6px frame plus one 16px row per field, plus a button row in replace mode:
        // 22px in find mode and 54px with replace.
        int barH = 6 + rows * (FIND_FIELD_H + 4) + (fr.mode == 2 ? FIND_FIELD_H + 4 : 0);
        int bx = x0 + width - FIND_BAR_W - 2;
        int by = y0 + 2;

        g.fill(bx, by, bx + FIND_BAR_W, by + barH, t.dialog(0xF2));
        g.fill(bx, by, bx + FIND_BAR_W,  by + 1, t.accent());
        g.fill(bx, by, bx + 1, by + barH, t.accent());
        g.fill(bx + FIND_BAR_W - 1, by, bx + FIND_BAR_W, by + barH, t.accent());
        g.fill(bx, by + barH - 1, bx + FIND_BAR_W, by + barH, t.accent());

        // Find row — leaves room on the right for the match-count label
        String countLabel = fr.query.length() == 0 ? "" :
            fr.matches.isEmpty() ? "no matches" :
            (fr.matchIndex + 1) + "/" + fr.matches.size();
        int labelW = countLabel.isEmpty() ? 0 : font.width(countLabel) + 4;
        // The query field shrinks by the label's width so the count fits to its right.
        int fieldW = FIND_BAR_W - 12 - labelW;
        int fy = by + 4;
        renderFindField(g, font, t, bx + 4, fy, fieldW, fr.query, fr.cursor, fr.selAnchor, fr.focused == 0, "Find");
        if (!countLabel.isEmpty()) {
            // Separate colors for "no matches" and for a count.
            int countColor = fr.matches.isEmpty() ? 0xFFFF6666 : 0xFF88CC88;
            g.drawString(font, countLabel, bx + FIND_BAR_W - labelW - 2, fy + 2, countColor, false);
        }

        // Replace row (mode 2) + buttons
        if (fr.mode == 2) {
            int ry = fy + FIND_FIELD_H + 4;
            renderFindField(g, font, t, bx + 4, ry, fieldW, fr.replace, fr.replaceCursor, fr.replaceSelAnchor, fr.focused == 1, "Replace");
            // Buttons row
            int btnY   = ry + FIND_FIELD_H + 3;
            int btn1X  = bx + 4;
            int btn2X  = btn1X + FIND_BTN_W + 3;
            renderFindButton(g, font, t, btn1X, btnY, FIND_BTN_W, "Replace");
            renderFindButton(g, font, t, btn2X, btnY, FIND_BTN_W + 10, "Replace All");
            // Positions saved for onMouseClicked's next hit test.
            fr.btnReplaceX   = btn1X;    fr.btnReplaceY   = btnY;
            fr.btnReplaceAllX = btn2X;   fr.btnReplaceAllY = btnY;
        } else {
            // Find-only mode has no buttons; -1 disables their hit tests.
            fr.btnReplaceX = -1; fr.btnReplaceAllX = -1;
        }
    }

    private void renderFindButton(GuiGraphics g, Font font, UITheme t, int bx, int by, int bw, String label) {
        // One pixel shorter than a field, matching the click height used in onMouseClicked.
        int bh = FIND_FIELD_H - 1;
        g.fill(bx, by, bx + bw, by + bh, t.panel(0xFF));
        g.fill(bx, by,        bx + bw, by + 1,      t.accent());
        g.fill(bx, by,        bx + 1,  by + bh,     t.accent());
        g.fill(bx + bw - 1,   by,        bx + bw,   by + bh, t.accent());
        g.fill(bx, by + bh - 1, bx + bw, by + bh,   t.accent());
        int lw = font.width(label);
        // Label centered horizontally in the button.
        g.drawString(font, label, bx + (bw - lw) / 2, by + 2, 0xFFCCCCCC, false);
    }

    private void renderFindField(GuiGraphics g, Font font, UITheme t, int fx, int fy, int fieldW,
                                  StringBuilder value, int cur, int anchor, boolean focused, String placeholder) {
        g.fill(fx, fy, fx + fieldW, fy + FIND_FIELD_H, focused ? 0xFF2A2A3A : 0xFF222222);
        g.fill(fx, fy, fx + fieldW, fy + 1, focused ? t.accent() : t.divider());

        String display = value.toString();
        if (display.isEmpty()) {
            // An empty field shows the placeholder label and no caret.
            g.drawString(font, placeholder, fx + 2, fy + 2, 0xFF555555, false);
            return;
        }
        int maxW   = fieldW - 4;
        int curPx  = font.width(display.substring(0, Math.min(cur, display.length())));
        // Scrolls the text left once the caret passes the field's width, keeping it 4px from the
        // right edge.
        int scrollOff = Math.max(0, curPx - maxW + 4);

        // Clips scrolled text and the selection to the field.
        g.enableScissor(fx, fy, fx + fieldW, fy + FIND_FIELD_H);
        // Selection highlight
        if (focused && cur != anchor) {
            int lo = Math.min(cur, anchor), hi = Math.max(cur, anchor);
            int sx = fx + 2 + font.width(display.substring(0, Math.min(lo, display.length()))) - scrollOff;
            int ex = fx + 2 + font.width(display.substring(0, Math.min(hi, display.length()))) - scrollOff;
            g.fill(sx, fy + 1, ex, fy + FIND_FIELD_H - 1, 0x664477AA);
        }
        g.drawString(font, display, fx + 2 - scrollOff, fy + 2, 0xFFDDDDDD, false);
        // Caret
        if (focused && (System.currentTimeMillis() / 530) % 2 == 0) {
            // Blinks on the same 530 ms cycle as the editor caret.
            int cx = fx + 2 + curPx - scrollOff;
            g.fill(cx, fy + 1, cx + 1, fy + FIND_FIELD_H - 1, 0xFFCCCCCC);
        }
        g.disableScissor();
    }

    /**
     * Provides no narration entries.
     */
    protected void updateWidgetNarration(@NotNull NarrationElementOutput out) {}

}
