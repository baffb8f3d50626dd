/*
 * Edits the mod's settings in a three-tab screen and writes them to the config object only when
 * the screen is left. The constructor copies every setting from NeoHouseConfig.get() into the
 * screen's own fields. init then builds only the active tab's widgets and records the row
 * positions that render and the mouse handlers read back. Enum settings use hand-drawn dropdown
 * lists and opacity a hand-drawn slider, both driven through openDropdown, the per-list scroll
 * offsets and sliderDragging. Switching tabs stores the visible widgets' values before rebuilding,
 * and save does the same before clamping the numbers and calling the config's save.
 */
package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.compat.ScreenBase;
import com.teldavia.neohouse.compat.TooltipHelper;
import com.teldavia.neohouse.config.GlobalCallMode;
import com.teldavia.neohouse.config.MultiCallMode;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.OverrideMode;
import com.teldavia.neohouse.config.RecursionMode;
import com.teldavia.neohouse.config.SyntaxTheme;
import com.teldavia.neohouse.config.UIOpacity;
import com.teldavia.neohouse.config.UITheme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import org.jetbrains.annotations.NotNull;

/**
 * Full-screen settings editor with tabs.
 * Changes are saved when the user clicks Back, the X, or presses Escape.
 */
public class ConfigScreen extends ScreenBase {

    /**
     * Layout sizes in pixels. Each settings row is ROW_H tall. Its widget sits 5 px and its label
     * 7 px below the row top, so the 14-px widgets and the label text share a line.
     */
    private static final int PAD      = 10;
    private static final int HEADER_H = 28;
    private static final int TAB_H    = 20;
    /**
     * TAB_Y works out to 28 + 4 = 32, so the tab strip spans y 32 to 52, just under the 28-px
     * header and its accent line.
     */
    private static final int TAB_Y    = HEADER_H + 4;
    private static final int ROW_H    = 24;
    private static final int LABEL_W  = 220;
    private static final int BOX_W    = 60;
    private static final int BOX_H    = 14;

    /**
     * Each name's position is its tab's index. tabX places tab i in column i, and TAB_COMPILER,
     * TAB_IDE and TAB_UI must match this order for clicks and layout to agree.
     */
    private static final String[] TAB_NAMES = {"Compiler", "IDE", "UI"};
    private static final int TAB_COMPILER = 0;
    private static final int TAB_IDE      = 1;
    private static final int TAB_UI       = 2;
    /**
     * Kept across rebuildWidgets, so init knows which tab's widgets to build.
     */
    private int activeTab = TAB_COMPILER;

    // Numeric settings
    private static final String[] INT_KEYS = {"clickDelay", "actionTimeoutTicks", "tabWidth", "errorBarMaxLines"};
    /**
     * INT_LABELS, INT_TIPS and INT_TABS are read with the same index as INT_KEYS, so all four
     * arrays must keep the same length and order.
     */
    private static final String[] INT_LABELS = {
        "Delay after click (ticks):",
        "Action timeout (ticks):",
        "Tab width (spaces):",
        "Max error lines:"
    };
    private static final String[] INT_TIPS = {
        "How long to wait after each UI click (in game ticks). Lower = faster but might break.",
        "How many ticks to wait for a screen or anvil to respond before timing out. Increase if lagging.",
        "Number of spaces inserted per Tab and used for auto-indent in the code editor (1-16, default: 4).",
        "Maximum number of lines shown in the editor's error bar before it becomes scrollable (1-20, default: 5)."
    };
    /** Which tab each numeric setting belongs to (parallel to INT_KEYS). */
    private static final int[] INT_TABS = {TAB_COMPILER, TAB_COMPILER, TAB_IDE, TAB_IDE};

    // Boolean settings
    private static final String[] BOOL_KEYS = {"showArgumentHints", "showArgumentRecommendations", "autoIndent", "showScriptMob"};
    /**
     * BOOL_LABELS and BOOL_TIPS are parallel to BOOL_KEYS. Indices 0 to 2 are shown on the IDE tab
     * and index 3 on the UI tab. init, captureActiveTab and render use those numbers directly, so
     * reordering these arrays moves settings between tabs.
     */
    private static final String[] BOOL_LABELS = {
        "Show argument hints:",
        "Show argument recommendations:",
        "Auto-indent on Enter:",
        "Show mob while running:"
    };
    private static final String[] BOOL_TIPS = {
        "Show the expected argument types when writing inside function calls.",
        "Show autocomplete suggestions for string argument values.",
        "Automatically match the indentation of the previous line on Enter.",
        "Display a mob above the progress overlay while a script is running as a companion!"
    };

    /**
     * Numbers are held as the raw text typed into the boxes, not as ints. Half-typed or invalid
     * input therefore survives a tab switch and is only parsed and clamped in save.
     */
    private final String[] intValues = new String[INT_KEYS.length];
    private final boolean[] boolValues = new boolean[BOOL_KEYS.length];
    /**
     * Pending choices for the enum settings. Dropdown clicks and the slider change these fields;
     * the config object itself is only written in save.
     */
    private SyntaxTheme activeTheme;
    private UITheme activeUITheme;
    private UIOpacity activeOpacity;
    private OverrideMode activeOverrideMode;
    private MultiCallMode activeMultiCallMode;
    private RecursionMode activeRecursionMode;
    private GlobalCallMode activeGlobalCallMode;

    /**
     * Widgets of the tab built most recently. Slots for other tabs may still hold widgets from an
     * earlier build, which is why captureActiveTab reads only the slots of the active tab.
     */
    private final EditBox[] intBoxes = new EditBox[INT_KEYS.length];
    private final Checkbox[] boolBtns = new Checkbox[BOOL_KEYS.length];

    // -- Dropdowns -----------------------------------------------------------
    private static final int DROP_NONE       = -1;
    private static final int DROP_SYNTAX     = 0;
    private static final int DROP_UITHEME    = 1;
    private static final int DROP_MOB        = 2;
    private static final int DROP_OVERRIDE   = 3;
    private static final int DROP_MULTICALL  = 4;
    private static final int DROP_RECURSION  = 5;
    private static final int DROP_GLOBALCALL = 6;
    /**
     * At most one list is open at a time: the value is one of the DROP_* ids, or DROP_NONE.
     * switchTab resets it, so a list from another tab is never drawn.
     */
    private int openDropdown = DROP_NONE;

    /**
     * Index of the first visible row in each dropdown list. Each is set when its list opens and
     * changed by the mouse wheel, and stays between 0 and the item count minus the list's row
     * limit.
     */
    private int dropScrollSyntax     = 0;
    private int dropScrollUITheme    = 0;
    private int dropScrollMob        = 0;
    private int dropScrollOverride   = 0;
    private int dropScrollMultiCall  = 0;
    private int dropScrollRecursion  = 0;
    private int dropScrollGlobalCall = 0;

    /**
     * Parallel arrays filled once in loadState, both in display-name order. mobIds holds the
     * registry ids that save stores, and mobNames the names the list shows. selectedMobIdx indexes
     * into both.
     */
    private String[] mobIds;
    private String[] mobNames;
    private int selectedMobIdx = 0;

    private int widgetX;
    /**
     * An open list shows up to DROP_MAX_ROWS rows, or MOB_DROP_MAX_ROWS for the mob list. Each row
     * is DROP_ITEM_H tall, with 2 px of padding at top and bottom, so an 8-row list is 8 × 12 + 4
     * = 100 px high. The *DropY fields are the button tops set by init, and each list starts
     * DROP_H below its button.
     */
    private static final int DROP_W = 130, DROP_H = 14, DROP_ITEM_H = 12, DROP_MAX_ROWS = 8, MOB_DROP_MAX_ROWS = 10;
    private int syntaxDropY, uiThemeDropY, overrideDropY, multiCallDropY, recursionDropY, globalCallDropY, mobDropY;

    /**
     * Slider geometry, set by init on the UI tab. A press on the track sets sliderDragging, and
     * any mouse release clears it. Drag events keep moving the knob even when the pointer leaves
     * the track.
     */
    private int sliderX, sliderY, sliderW;
    private boolean sliderDragging = false;
    private static final int SLIDER_H = 8, KNOB_W = 8, KNOB_H = 8;

    /**
     * Label text positions from the last init. render and the tooltip hit tests read them, and
     * only the active tab's values are current.
     */
    private final int[] intLabelY  = new int[INT_KEYS.length];
    private final int[] boolLabelY = new int[BOOL_KEYS.length];
    private int overrideLabelY, multiCallLabelY, recursionLabelY, globalCallLabelY, syntaxLabelY, uiThemeLabelY, opacityLabelY, mobLabelY;

    /**
     * Set only when the IDE tab is built: the preview panel starts 4 px below the last numeric
     * row.
     */
    private int previewY;
    private static final int PREVIEW_H = 80;

    private final Screen parent;

    /**
     * loadState runs here rather than in init. A tab switch calls rebuildWidgets, which rebuilds
     * the widgets from the pending values instead of reloading the saved config and losing edits.
     */
    public ConfigScreen(Screen parent) {
        super(Component.literal("NeoHouse Config"));
        this.parent = parent;
        loadState();
    }

    /**
     * Copies each setting from the config into the screen's fields. The switch cases name the same
     * keys as the arrays above. A key added there also needs a case here and in save; otherwise
     * its box starts as empty text, which save skips as unparsable, or its checkbox starts ticked.
     */
    private void loadState() {
        NeoHouseConfig cfg = NeoHouseConfig.get();
        for (int i = 0; i < INT_KEYS.length; i++) {
            intValues[i] = switch (INT_KEYS[i]) {
                case "clickDelay"           -> String.valueOf(cfg.clickDelay);
                case "actionTimeoutTicks"   -> String.valueOf(cfg.actionTimeoutTicks);
                case "tabWidth"             -> String.valueOf(cfg.tabWidth);
                case "errorBarMaxLines"     -> String.valueOf(cfg.errorBarMaxLines);
                default                     -> "";
            };
        }
        for (int i = 0; i < BOOL_KEYS.length; i++) {
            boolValues[i] = switch (BOOL_KEYS[i]) {
                case "showArgumentHints"           -> cfg.showArgumentHints;
                case "showArgumentRecommendations" -> cfg.showArgumentRecommendations;
                case "autoIndent"                  -> cfg.autoIndent;
                case "showScriptMob"               -> cfg.showScriptMob;
                default                            -> true;
            };
        }
        activeTheme = cfg.syntaxTheme;
        activeUITheme = cfg.uiTheme;
        activeOpacity = cfg.uiOpacity;
        activeOverrideMode = cfg.overrideMode;
        activeMultiCallMode = cfg.multiCallMode;
        activeRecursionMode = cfg.recursionMode;
        activeGlobalCallMode = cfg.globalCallMode;

        // Build mob list
        List<EntityType<?>> entityTypes = new ArrayList<>();
        // Entity types in the MISC category are left out of the mob list; every other registered
        // type is listed.
        for (EntityType<?> et : BuiltInRegistries.ENTITY_TYPE) {
            if (et.getCategory() != MobCategory.MISC) {
                entityTypes.add(et);
            }
        }
        // Sorted by translated display name, so the list order follows the game language, not the
        // registry id.
        entityTypes.sort(Comparator.comparing(entityType -> entityType.getDescription().getString()));

        mobIds = new String[entityTypes.size()];
        mobNames = new String[entityTypes.size()];
        String currentMobId = cfg.scriptMobId;
        selectedMobIdx = 0;
        for (int i = 0; i < entityTypes.size(); i++) {
            EntityType<?> et = entityTypes.get(i);
            Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(et);
            // A type with no registry key gets the fallback id, but its name still comes from the
            // type itself.
            mobIds[i] = key != null ? key.toString() : "minecraft:pig";
            mobNames[i] = et.getDescription().getString();
            // If the configured id matches no listed type, selectedMobIdx stays 0. The first mob
            // in name order is then shown, and save writes it unless the list is empty.
            if (mobIds[i].equals(currentMobId)) {
                selectedMobIdx = i;
            }
        }
    }

    /**
     * Builds only the active tab's widgets and records each row position for that tab. Each row
     * adds ROW_H to y, so rows stack in the order written here. render and the mouse handlers
     * branch on the same tab tests to find them.
     */
    @Override
    protected void init() {
        // All widgets start in one column at x 10 + 220 = 230, to the right of the 220-px label
        // column.
        widgetX = PAD + LABEL_W;
        // The first row's top is 32 + 20 + 6 = 58, 6 px below the tab strip.
        int y = TAB_Y + TAB_H + 6;

        if (activeTab == TAB_COMPILER) {
            // Override behaviour
            overrideDropY = y + 5;
            overrideLabelY = y + 7;
            y += ROW_H;

            // Multi-call mode
            multiCallDropY = y + 5;
            multiCallLabelY = y + 7;
            y += ROW_H;

            // Recursion mode
            recursionDropY = y + 5;
            recursionLabelY = y + 7;
            y += ROW_H;

            // Global call rules
            globalCallDropY = y + 5;
            globalCallLabelY = y + 7;
            y += ROW_H;

            y = addIntBoxesForTab(TAB_COMPILER, y);

        } else if (activeTab == TAB_IDE) {
            // First 3 boolean settings
            for (int i = 0; i < 3; i++) {
                // Checkboxes get an empty caption. render draws their labels at boolLabelY, in
                // line with the other rows' labels.
                boolLabelY[i] = y + 7;
                boolBtns[i] = addRenderableWidget(Checkbox.builder(Component.empty(), font)
                        .pos(widgetX, y + 5).selected(boolValues[i]).build());
                y += ROW_H;
            }
            // Syntax theme
            syntaxDropY = y + 5;
            syntaxLabelY = y + 7;
            y += ROW_H;
            // This tab's numeric rows come after the syntax theme row. addIntBoxesForTab returns
            // the y below the last one, which sets where the preview starts.
            y = addIntBoxesForTab(TAB_IDE, y);
            previewY = y + 4;

        } else { // TAB_UI
            uiThemeDropY = y + 5;
            uiThemeLabelY = y + 7;
            y += ROW_H;

            sliderX = widgetX;
            sliderW = DROP_W;
            // Centres the 8-px track in its 24-px row: y + (24 − 8) / 2 = y + 8.
            sliderY = y + (ROW_H - SLIDER_H) / 2;
            opacityLabelY = y + 7;
            y += ROW_H;

            // "Show mob" checkbox at index 3
            boolLabelY[3] = y + 7;
            // Only the fourth boolean lives on this tab; the first three are built on the IDE tab.
            boolBtns[3] = addRenderableWidget(Checkbox.builder(Component.empty(), font)
                    .pos(widgetX, y + 5).selected(boolValues[3]).build());
            y += ROW_H;

            // Script mob dropdown
            mobDropY = y + 5;
            mobLabelY = y + 7;
            y += ROW_H;
        }

        // Both header buttons save and then return to the parent screen. Their top is (28 − 18) /
        // 2 = 5, which centres them in the header. The X button is placed from the screen's right
        // edge.
        addRenderableWidget(Button.builder(Component.literal("< Back"), b -> closeAndSave())
                .bounds(PAD, (HEADER_H - 18) / 2, 52, 18).build());
        addRenderableWidget(Button.builder(
                Component.literal("X").withStyle(ChatFormatting.RED), b -> closeAndSave())
                .bounds(width - PAD - 18, (HEADER_H - 18) / 2, 18, 18).build());
    }

    /**
     * Adds one row for each numeric setting whose INT_TABS entry equals tab, in INT_KEYS order,
     * and returns the y just below the last row added. If none match, startY comes back unchanged.
     * Each box is filled from intValues rather than the config, so unsaved edits reappear.
     */
    private int addIntBoxesForTab(int tab, int startY) {
        int y = startY;
        for (int i = 0; i < INT_KEYS.length; i++) {
            if (INT_TABS[i] != tab) continue;
            intLabelY[i] = y + 7;
            EditBox box = new EditBox(font, widgetX, y + 5, BOX_W, BOX_H, Component.empty());
            // Five characters at most, so any digit string typed here parses without overflowing
            // an int.
            box.setMaxLength(5);
            box.setValue(intValues[i]);
            intBoxes[i] = box;
            addRenderableWidget(box);
            y += ROW_H;
        }
        return y;
    }

    // Stash active-tab edits into the state arrays so values survive a rebuild
    private void captureActiveTab() {
        // Reads only the widgets that belong to activeTab, and the null checks cover slots never
        // built. Because it goes by activeTab, switchTab must call it before changing the tab, and
        // save calls it first so the visible tab's edits are included.
        if (activeTab == TAB_COMPILER) {
            for (int i = 0; i < INT_KEYS.length; i++) {
                if (INT_TABS[i] == TAB_COMPILER && intBoxes[i] != null) intValues[i] = intBoxes[i].getValue();
            }
        } else if (activeTab == TAB_IDE) {
            for (int i = 0; i < INT_KEYS.length; i++) {
                if (INT_TABS[i] == TAB_IDE && intBoxes[i] != null) intValues[i] = intBoxes[i].getValue();
            }
            for (int i = 0; i < 3; i++) {
                if (boolBtns[i] != null) boolValues[i] = boolBtns[i].selected();
            }
        } else {
            if (boolBtns[3] != null) boolValues[3] = boolBtns[3].selected();
        }
    }

    /**
     * Clicking the tab already shown does nothing. Otherwise edits are stored and any open list is
     * closed. Then rebuildWidgets clears all widgets and calls init for the new tab.
     */
    private void switchTab(int tab) {
        if (tab == activeTab) return;
        captureActiveTab();
        activeTab = tab;
        openDropdown = DROP_NONE;
        rebuildWidgets();
    }

    /**
     * Splits the width minus padding into three equal columns. For a 400-px screen, (400 − 20) / 3
     * = 126, so tab 1 starts at x 136. Tabs are drawn 2 px narrower, but a click in that gap still
     * selects the tab.
     */
    private int tabWidth() {
        return (width - PAD * 2) / TAB_NAMES.length;
    }

    private int tabX(int i) {
        return PAD + i * tabWidth();
    }

    @Override
    protected boolean onMouseClicked(double mx, double my, int button) {
        // Order matters. An open list is tested first because it is drawn over the rows beneath
        // it. Then come the tabs, then the active tab's dropdown buttons and slider, and only then
        // superMouseClicked.
        int x = (int) mx, y = (int) my;

        // Close any open dropdown on outside click
        if (openDropdown != DROP_NONE) {
            // A click inside the open list is consumed whether or not it lands on an item. Only
            // the open list is tested, since only its position and scroll offset are current.
            if (openDropdown == DROP_SYNTAX && clickInList(x, y, DROP_SYNTAX)) return true;
            if (openDropdown == DROP_UITHEME && clickInList(x, y, DROP_UITHEME)) return true;
            if (openDropdown == DROP_MOB && clickInList(x, y, DROP_MOB)) return true;
            if (openDropdown == DROP_OVERRIDE && clickInList(x, y, DROP_OVERRIDE)) return true;
            if (openDropdown == DROP_MULTICALL && clickInList(x, y, DROP_MULTICALL)) return true;
            if (openDropdown == DROP_RECURSION && clickInList(x, y, DROP_RECURSION)) return true;
            if (openDropdown == DROP_GLOBALCALL && clickInList(x, y, DROP_GLOBALCALL)) return true;
            // A click outside the list closes it but is not consumed. The same click can still
            // pick a tab, open another dropdown or fall through.
            openDropdown = DROP_NONE;
        }

        // Tabs
        if (y >= TAB_Y && y < TAB_Y + TAB_H) {
            for (int i = 0; i < TAB_NAMES.length; i++) {
                if (x >= tabX(i) && x < tabX(i) + tabWidth()) {
                    switchTab(i);
                    return true;
                }
            }
        }

        // Per-tab widget interactions
        if (activeTab == TAB_COMPILER) {
            // Opening a list resets its scroll so the current choice sits near the middle.
            // Pressing the button of a list that is already open reopens it, because that list was
            // just closed above.
            if (hit(x, y, widgetX, overrideDropY, DROP_W, DROP_H)) {
                openDropdown = DROP_OVERRIDE;
                dropScrollOverride = centeredScroll(activeOverrideMode.ordinal(), OverrideMode.values().length);
                return true;
            }
            if (hit(x, y, widgetX, multiCallDropY, DROP_W, DROP_H)) {
                openDropdown = DROP_MULTICALL;
                dropScrollMultiCall = centeredScroll(activeMultiCallMode.ordinal(), MultiCallMode.values().length);
                return true;
            }
            if (hit(x, y, widgetX, recursionDropY, DROP_W, DROP_H)) {
                openDropdown = DROP_RECURSION;
                dropScrollRecursion = centeredScroll(activeRecursionMode.ordinal(), RecursionMode.values().length);
                return true;
            }
            if (hit(x, y, widgetX, globalCallDropY, DROP_W, DROP_H)) {
                openDropdown = DROP_GLOBALCALL;
                dropScrollGlobalCall = centeredScroll(activeGlobalCallMode.ordinal(), GlobalCallMode.values().length);
                return true;
            }
        } else if (activeTab == TAB_IDE) {
            if (hit(x, y, widgetX, syntaxDropY, DROP_W, DROP_H)) {
                openDropdown = DROP_SYNTAX;
                dropScrollSyntax = centeredScroll(activeTheme.ordinal(), SyntaxTheme.values().length);
                return true;
            }
        } else { // TAB_UI
            if (hit(x, y, widgetX, uiThemeDropY, DROP_W, DROP_H)) {
                openDropdown = DROP_UITHEME;
                dropScrollUITheme = centeredScroll(activeUITheme.ordinal(), UITheme.values().length);
                return true;
            }
            if (hit(x, y, widgetX, mobDropY, DROP_W, DROP_H)) {
                openDropdown = DROP_MOB;
                // The mob list shows 10 rows, so the shared 8-row centring is clamped again. With
                // 50 mobs and index 48 selected, centeredScroll gives min(44, 42) = 42, and
                // min(42, 40) = 40 then shows indices 40 to 49.
                dropScrollMob = Math.min(centeredScroll(selectedMobIdx, mobIds.length),
                        Math.max(0, mobIds.length - MOB_DROP_MAX_ROWS));
                return true;
            }
            // The press area reaches 4 px above and below the 8-px knob row, which makes the thin
            // track easier to grab. The knob jumps to the pressed spot at once, and later drags
            // follow the pointer.
            if (hit(x, y, sliderX, sliderY - 4, sliderW, KNOB_H + 8)) {
                applySlider(x);
                sliderDragging = true;
                return true;
            }
        }
        // Clicks the custom controls above did not use are passed on with the original double
        // coordinates.
        return superMouseClicked(mx, my, button);
    }

    @Override
    protected boolean onMouseDragged(double mx, double my, int button, double dx, double dy) {
        // While dragging, each drag event snaps the opacity to the step nearest the pointer's x;
        // the y position is ignored.
        if (sliderDragging) { applySlider((int) mx); return true; }
        return superMouseDragged(mx, my, button, dx, dy);
    }

    @Override
    protected boolean onMouseReleased(double mx, double my, int button) {
        // Any button release ends a drag, even a release that has nothing to do with the slider.
        sliderDragging = false;
        return superMouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        int x = (int) mx, y = (int) my;
        // Only the open list scrolls, and only while the pointer is over it; otherwise the event
        // goes to super. Each wheel event moves one row, whatever its size. signum(dy) is 1 for
        // wheel up, which lowers the offset toward the top of the list.
        if (openDropdown == DROP_SYNTAX) {
            int listY = syntaxDropY + DROP_H, listH = Math.min(DROP_MAX_ROWS, SyntaxTheme.values().length) * DROP_ITEM_H + 4;
            if (hit(x, y, widgetX, listY, DROP_W, listH)) {
                int max = Math.max(0, SyntaxTheme.values().length - DROP_MAX_ROWS);
                // Example with 12 items: max is 12 − 8 = 4. Scrolling down from offset 4 stays at
                // 4, and scrolling up from 0 stays at 0. With 8 or fewer items, max is 0 and
                // scrolling changes nothing.
                dropScrollSyntax = Math.max(0, Math.min(max, dropScrollSyntax - (int) Math.signum(dy)));
                return true;
            }
        }
        if (openDropdown == DROP_UITHEME) {
            int listY = uiThemeDropY + DROP_H, listH = Math.min(DROP_MAX_ROWS, UITheme.values().length) * DROP_ITEM_H + 4;
            if (hit(x, y, widgetX, listY, DROP_W, listH)) {
                int max = Math.max(0, UITheme.values().length - DROP_MAX_ROWS);
                dropScrollUITheme = Math.max(0, Math.min(max, dropScrollUITheme - (int) Math.signum(dy)));
                return true;
            }
        }
        if (openDropdown == DROP_OVERRIDE) {
            int listY = overrideDropY + DROP_H, listH = Math.min(DROP_MAX_ROWS, OverrideMode.values().length) * DROP_ITEM_H + 4;
            if (hit(x, y, widgetX, listY, DROP_W, listH)) {
                int max = Math.max(0, OverrideMode.values().length - DROP_MAX_ROWS);
                dropScrollOverride = Math.max(0, Math.min(max, dropScrollOverride - (int) Math.signum(dy)));
                return true;
            }
        }
        if (openDropdown == DROP_MULTICALL) {
            int listY = multiCallDropY + DROP_H, listH = Math.min(DROP_MAX_ROWS, MultiCallMode.values().length) * DROP_ITEM_H + 4;
            if (hit(x, y, widgetX, listY, DROP_W, listH)) {
                int max = Math.max(0, MultiCallMode.values().length - DROP_MAX_ROWS);
                dropScrollMultiCall = Math.max(0, Math.min(max, dropScrollMultiCall - (int) Math.signum(dy)));
                return true;
            }
        }
        if (openDropdown == DROP_RECURSION) {
            int listY = recursionDropY + DROP_H, listH = Math.min(DROP_MAX_ROWS, RecursionMode.values().length) * DROP_ITEM_H + 4;
            if (hit(x, y, widgetX, listY, DROP_W, listH)) {
                int max = Math.max(0, RecursionMode.values().length - DROP_MAX_ROWS);
                dropScrollRecursion = Math.max(0, Math.min(max, dropScrollRecursion - (int) Math.signum(dy)));
                return true;
            }
        }
        if (openDropdown == DROP_GLOBALCALL) {
            int listY = globalCallDropY + DROP_H, listH = Math.min(DROP_MAX_ROWS, GlobalCallMode.values().length) * DROP_ITEM_H + 4;
            if (hit(x, y, widgetX, listY, DROP_W, listH)) {
                int max = Math.max(0, GlobalCallMode.values().length - DROP_MAX_ROWS);
                dropScrollGlobalCall = Math.max(0, Math.min(max, dropScrollGlobalCall - (int) Math.signum(dy)));
                return true;
            }
        }
        // The mob list uses its own 10-row limit for both the hit area and the largest offset.
        if (openDropdown == DROP_MOB && mobIds != null) {
            int listY = mobDropY + DROP_H, listH = Math.min(MOB_DROP_MAX_ROWS, mobIds.length) * DROP_ITEM_H + 4;
            if (hit(x, y, widgetX, listY, DROP_W, listH)) {
                int max = Math.max(0, mobIds.length - MOB_DROP_MAX_ROWS);
                dropScrollMob = Math.max(0, Math.min(max, dropScrollMob - (int) Math.signum(dy)));
                return true;
            }
        }
        return super.mouseScrolled(mx, my, dx, dy);
    }

    /**
     * Returns true whenever the point lies inside the list's box, so the caller consumes the
     * click. It changes a setting and closes the list only when the point is on a visible item.
     * Each branch gathers the list's top, item count, scroll offset and row limit; the final else
     * covers the mob list.
     */
    private boolean clickInList(int x, int y, int dropId) {
        int listY, total, scroll, maxRows;
        if (dropId == DROP_SYNTAX) {
            listY = syntaxDropY + DROP_H;
            total = SyntaxTheme.values().length;
            scroll = dropScrollSyntax;
            maxRows = DROP_MAX_ROWS;
        } else if (dropId == DROP_UITHEME) {
            listY = uiThemeDropY + DROP_H;
            total = UITheme.values().length;
            scroll = dropScrollUITheme;
            maxRows = DROP_MAX_ROWS;
        } else if (dropId == DROP_OVERRIDE) {
            listY = overrideDropY + DROP_H;
            total = OverrideMode.values().length;
            scroll = dropScrollOverride;
            maxRows = DROP_MAX_ROWS;
        } else if (dropId == DROP_MULTICALL) {
            listY = multiCallDropY + DROP_H;
            total = MultiCallMode.values().length;
            scroll = dropScrollMultiCall;
            maxRows = DROP_MAX_ROWS;
        } else if (dropId == DROP_RECURSION) {
            listY = recursionDropY + DROP_H;
            total = RecursionMode.values().length;
            scroll = dropScrollRecursion;
            maxRows = DROP_MAX_ROWS;
        } else if (dropId == DROP_GLOBALCALL) {
            listY = globalCallDropY + DROP_H;
            total = GlobalCallMode.values().length;
            scroll = dropScrollGlobalCall;
            maxRows = DROP_MAX_ROWS;
        } else {
            listY = mobDropY + DROP_H;
            total = mobIds != null ? mobIds.length : 0;
            scroll = dropScrollMob;
            maxRows = MOB_DROP_MAX_ROWS;
        }
        // Computes the size the same way drawDropList does, so the hit box matches the drawn box.
        int visible = Math.min(maxRows, total);
        int listH = visible * DROP_ITEM_H + 4;
        if (!hit(x, y, widgetX, listY, DROP_W, listH)) return false;

        // Rows start 2 px below listY. Example: listY 100, click y 115, scroll 3 gives (115 − 100
        // − 2) / 12 = 1, so item 4. A click in the top 2 px gives −1 or −2, which integer division
        // turns into 0, so it picks the first visible row.
        int itemIdx = (y - listY - 2) / DROP_ITEM_H + scroll;
        // A click in the bottom padding gives scroll + visible and fails this test. The click is
        // consumed, nothing changes, and the list stays open.
        if (itemIdx >= 0 && itemIdx < total && itemIdx < scroll + visible) {
            if (dropId == DROP_SYNTAX) {
                activeTheme = SyntaxTheme.values()[itemIdx];
            } else if (dropId == DROP_UITHEME) {
                activeUITheme = UITheme.values()[itemIdx];
            } else if (dropId == DROP_OVERRIDE) {
                activeOverrideMode = OverrideMode.values()[itemIdx];
            } else if (dropId == DROP_MULTICALL) {
                activeMultiCallMode = MultiCallMode.values()[itemIdx];
            } else if (dropId == DROP_RECURSION) {
                activeRecursionMode = RecursionMode.values()[itemIdx];
            } else if (dropId == DROP_GLOBALCALL) {
                activeGlobalCallMode = GlobalCallMode.values()[itemIdx];
            } else {
                // Enum lists map the row index to values() order, the same order render uses for
                // the names. The mob list stores the index into mobIds and mobNames.
                selectedMobIdx = itemIdx;
            }
            openDropdown = DROP_NONE;
        }
        return true;
    }

    private void applySlider(int mx) {
        UIOpacity[] vals = UIOpacity.values();
        // Maps the pointer to 0..1 along the stretch the knob's centre can reach, so the first and
        // last 4 px clamp to the ends. It then rounds to the nearest step. Example with a 130-px
        // track and five values: mx = sliderX + 65 gives 61 / 122 = 0.5, and round(0.5 × 4) = 2,
        // the middle value.
        float t = Math.max(0f, Math.min(1f, (float)(mx - sliderX - KNOB_W / 2) / (sliderW - KNOB_W)));
        activeOpacity = vals[Math.round(t * (vals.length - 1))];
    }

    private int centeredScroll(int selectedIdx, int totalCount) {
        // Opens the list with the selected row about mid-window: 4 rows above it when
        // DROP_MAX_ROWS is 8. The result is clamped to [0, total - rows] so short lists start at
        // 0. Example: index 10 of 20 gives min(6, 12) = 6. The mob list uses this too and clamps
        // the result again to its own MOB_DROP_MAX_ROWS rows.
        return Math.max(0, Math.min(selectedIdx - DROP_MAX_ROWS / 2, totalCount - DROP_MAX_ROWS));
    }

    /**
     * Half-open box test: the left and top edges count as inside, but x + w and y + h do not.
     */
    private static boolean hit(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Saves, then leaves to no screen at all, back to the game, instead of to the parent that Back
     * and X return to.
     */
    @Override
    public void onClose() {
        save();
        minecraft.setScreen(null);
    }

    private void closeAndSave() {
        save();
        minecraft.setScreen(parent);
    }

    /**
     * Stores the visible tab's edits, writes each pending value into the config, then calls its
     * save. Numbers are parsed one by one. Text that does not parse leaves that setting unchanged,
     * negatives become 0, and some keys are clamped further.
     */
    private void save() {
        captureActiveTab();
        NeoHouseConfig cfg = NeoHouseConfig.get();
        for (int i = 0; i < INT_KEYS.length; i++) {
            try {
                int v = Integer.parseInt(intValues[i].trim());
                if (v < 0) v = 0;
                if (INT_KEYS[i].equals("clickDelay")) cfg.clickDelay = v;
                // Examples: an action timeout of 5 is saved as 20. A tab width of "-3" becomes 0
                // and then 1. An error-line count of 40 becomes 20, and " 7 " is trimmed and saved
                // as 7.
                if (INT_KEYS[i].equals("actionTimeoutTicks")) cfg.actionTimeoutTicks = Math.max(20, v);
                if (INT_KEYS[i].equals("tabWidth")) cfg.tabWidth = Math.max(1, Math.min(16, v));
                if (INT_KEYS[i].equals("errorBarMaxLines")) cfg.errorBarMaxLines = Math.max(1, Math.min(20, v));
            } catch (NumberFormatException ignored) {}
        }
        for (int i = 0; i < BOOL_KEYS.length; i++) {
            switch (BOOL_KEYS[i]) {
                case "showArgumentHints": cfg.showArgumentHints = boolValues[i]; break;
                case "showArgumentRecommendations": cfg.showArgumentRecommendations = boolValues[i]; break;
                case "autoIndent": cfg.autoIndent = boolValues[i]; break;
                case "showScriptMob": cfg.showScriptMob = boolValues[i]; break;
            }
        }
        cfg.overrideMode = activeOverrideMode;
        cfg.multiCallMode = activeMultiCallMode;
        cfg.recursionMode = activeRecursionMode;
        cfg.globalCallMode = activeGlobalCallMode;
        // Only a valid index into the mob arrays is stored; otherwise the configured mob id is
        // left as it was.
        if (mobIds != null && selectedMobIdx >= 0 && selectedMobIdx < mobIds.length) {
            cfg.scriptMobId = mobIds[selectedMobIdx];
        }
        cfg.syntaxTheme = activeTheme;
        cfg.uiTheme = activeUITheme;
        cfg.uiOpacity = activeOpacity;
        cfg.save();
    }

    // -- Rendering ---------------------------------------------------------

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws in layers: background gradient, header, tabs, the active tab's labels and custom
        // controls, the vanilla widgets through super.render, then any open list. The tooltip
        // comes last, so it covers everything else.
        UITheme t = activeUITheme;
        UIOpacity o = activeOpacity;

        // Colours are taken from the pending theme and opacity, so a change shows at once, before
        // anything is saved.
        g.fillGradient(0, 0, width, height, t.bgTop(o.bgAlpha), t.bgBottom(o.bgAlpha));
        g.fill(0, 0, width, HEADER_H, t.panel(o.panelAlpha));
        RenderHelper.renderLogo(g, PAD + 56, 4, 18, t.accent());
        g.drawString(font, "NeoHouse \u2014 Config", PAD + 78, (HEADER_H - font.lineHeight) / 2, 0xFFFFFFFF);
        g.fill(0, HEADER_H, width, HEADER_H + 1, t.accent());

        drawTabs(g, t, mouseX, mouseY);

        String hoveredTip = null;

        if (activeTab == TAB_COMPILER) {
            // Override behaviour
            g.drawString(font, "Override on run:", PAD, overrideLabelY, 0xFFCCCCCC);
            // Tooltips trigger only over the label column, a box 220 px wide and 13 px tall
            // starting 2 px above the text, not over the widgets.
            if (hit(mouseX, mouseY, PAD, overrideLabelY - 2, LABEL_W, BOX_H - 1))
                hoveredTip = "Always Override: recreate all functions/events/commands/menus from scratch. Never Override: skip everything that already exists. Skip Const: only skip items marked with the 'const' keyword.";
            drawDropBtn(g, DROP_OVERRIDE, overrideDropY, activeOverrideMode.displayName, t, mouseX, mouseY);

            // Multi-call mode
            g.drawString(font, "Multi-call mode:", PAD, multiCallLabelY, 0xFFCCCCCC);
            if (hit(mouseX, mouseY, PAD, multiCallLabelY - 2, LABEL_W, BOX_H - 1))
                hoveredTip = "Off: no check. Warn: error if a function is called twice in one context. Fix: auto-create copies ($0, $1, ...) so each call uses a unique function name.";
            drawDropBtn(g, DROP_MULTICALL, multiCallDropY, activeMultiCallMode.displayName, t, mouseX, mouseY);

            // Recursion mode
            g.drawString(font, "Recursion:", PAD, recursionLabelY, 0xFFCCCCCC);
            if (hit(mouseX, mouseY, PAD, recursionLabelY - 2, LABEL_W, BOX_H - 1))
                hoveredTip = "How to handle functions that call themselves directly or indirectly. Off: allowed silently. Warn: allowed but reported. Error: compilation fails. Hypixel Housing does not officially support recursive functions.";
            drawDropBtn(g, DROP_RECURSION, recursionDropY, activeRecursionMode.displayName, t, mouseX, mouseY);

            // Global call rules
            g.drawString(font, "Global call rules:", PAD, globalCallLabelY, 0xFFCCCCCC);
            if (hit(mouseX, mouseY, PAD, globalCallLabelY - 2, LABEL_W, BOX_H - 1))
                hoveredTip = "How to handle a globally-called function (or loop) that itself contains 'global ...' calls. Off: allowed silently. Warn: allowed but reported. Error: compilation fails.";
            drawDropBtn(g, DROP_GLOBALCALL, globalCallDropY, activeGlobalCallMode.displayName, t, mouseX, mouseY);

            // Delay and other ints
            for (int i = 0; i < INT_KEYS.length; i++) {
                if (INT_TABS[i] != TAB_COMPILER) continue;
                g.drawString(font, INT_LABELS[i], PAD, intLabelY[i], 0xFFCCCCCC);
                if (hit(mouseX, mouseY, PAD, intLabelY[i] - 2, LABEL_W, BOX_H - 1))
                    hoveredTip = INT_TIPS[i];
            }

        } else if (activeTab == TAB_IDE) {
            // First 3 boolean checkboxes
            for (int i = 0; i < 3; i++) {
                g.drawString(font, BOOL_LABELS[i], PAD, boolLabelY[i], 0xFFCCCCCC);
                if (hit(mouseX, mouseY, PAD, boolLabelY[i] - 2, LABEL_W, BOX_H - 1))
                    hoveredTip = BOOL_TIPS[i];
            }
            // Syntax theme dropdown
            g.drawString(font, "Syntax theme:", PAD, syntaxLabelY, 0xFFCCCCCC);
            drawDropBtn(g, DROP_SYNTAX, syntaxDropY, activeTheme.displayName, t, mouseX, mouseY);
            // Tab width + error bar lines
            for (int i = 0; i < INT_KEYS.length; i++) {
                if (INT_TABS[i] != TAB_IDE) continue;
                g.drawString(font, INT_LABELS[i], PAD, intLabelY[i], 0xFFCCCCCC);
                if (hit(mouseX, mouseY, PAD, intLabelY[i] - 2, LABEL_W, BOX_H - 1))
                    hoveredTip = INT_TIPS[i];
            }
            // Preview panel
            int previewW = Math.min(320, width - PAD * 2);
            renderPreview(g, PAD, previewY, previewW);

        } else { // TAB_UI
            // UI theme dropdown
            g.drawString(font, "UI theme:", PAD, uiThemeLabelY, 0xFFCCCCCC);
            drawDropBtn(g, DROP_UITHEME, uiThemeDropY, activeUITheme.displayName, t, mouseX, mouseY);
            // Opacity slider
            g.drawString(font, "UI opacity:", PAD, opacityLabelY, 0xFFCCCCCC);
            drawOpacitySlider(g, t, mouseX, mouseY);
            // Show mob checkbox
            g.drawString(font, BOOL_LABELS[3], PAD, boolLabelY[3], 0xFFCCCCCC);
            if (hit(mouseX, mouseY, PAD, boolLabelY[3] - 2, LABEL_W, BOX_H - 1))
                hoveredTip = BOOL_TIPS[3];
            // Script mob dropdown
            g.drawString(font, "Script mob:", PAD, mobLabelY, 0xFFCCCCCC);
            // Falls back to the text "Fox" if the names are missing or the index is out of range.
            String mobLabel = (mobNames != null && selectedMobIdx < mobNames.length)
                    ? mobNames[selectedMobIdx] : "Fox";
            drawDropBtn(g, DROP_MOB, mobDropY, mobLabel, t, mouseX, mouseY);
        }

        // Vanilla widgets first, then dropdowns on top
        super.render(g, mouseX, mouseY, partialTick);

        // Names are rebuilt each frame from values(), so row i shows the value clickInList selects
        // for row i. The highlighted row is the pending choice's ordinal.
        if (openDropdown == DROP_SYNTAX) {
            String[] names = new String[SyntaxTheme.values().length];
            for (int i = 0; i < names.length; i++) names[i] = SyntaxTheme.values()[i].displayName;
            drawDropList(g, widgetX, syntaxDropY + DROP_H, names, activeTheme.ordinal(),
                    dropScrollSyntax, DROP_MAX_ROWS, t, mouseX, mouseY);
        } else if (openDropdown == DROP_UITHEME) {
            String[] names = new String[UITheme.values().length];
            for (int i = 0; i < names.length; i++) names[i] = UITheme.values()[i].displayName;
            drawDropList(g, widgetX, uiThemeDropY + DROP_H, names, activeUITheme.ordinal(),
                    dropScrollUITheme, DROP_MAX_ROWS, t, mouseX, mouseY);
        } else if (openDropdown == DROP_OVERRIDE) {
            String[] names = new String[OverrideMode.values().length];
            for (int i = 0; i < names.length; i++) names[i] = OverrideMode.values()[i].displayName;
            drawDropList(g, widgetX, overrideDropY + DROP_H, names, activeOverrideMode.ordinal(),
                    dropScrollOverride, DROP_MAX_ROWS, t, mouseX, mouseY);
        } else if (openDropdown == DROP_MULTICALL) {
            String[] names = new String[MultiCallMode.values().length];
            for (int i = 0; i < names.length; i++) names[i] = MultiCallMode.values()[i].displayName;
            drawDropList(g, widgetX, multiCallDropY + DROP_H, names, activeMultiCallMode.ordinal(),
                    dropScrollMultiCall, DROP_MAX_ROWS, t, mouseX, mouseY);
        } else if (openDropdown == DROP_RECURSION) {
            String[] names = new String[RecursionMode.values().length];
            for (int i = 0; i < names.length; i++) names[i] = RecursionMode.values()[i].displayName;
            drawDropList(g, widgetX, recursionDropY + DROP_H, names, activeRecursionMode.ordinal(),
                    dropScrollRecursion, DROP_MAX_ROWS, t, mouseX, mouseY);
        } else if (openDropdown == DROP_GLOBALCALL) {
            String[] names = new String[GlobalCallMode.values().length];
            for (int i = 0; i < names.length; i++) names[i] = GlobalCallMode.values()[i].displayName;
            drawDropList(g, widgetX, globalCallDropY + DROP_H, names, activeGlobalCallMode.ordinal(),
                    dropScrollGlobalCall, DROP_MAX_ROWS, t, mouseX, mouseY);
        } else if (openDropdown == DROP_MOB && mobNames != null) {
            drawDropList(g, widgetX, mobDropY + DROP_H, mobNames, selectedMobIdx,
                    dropScrollMob, MOB_DROP_MAX_ROWS, t, mouseX, mouseY);
        }

        // Drawn after the lists, so a tooltip sits on top of an open dropdown.
        if (hoveredTip != null) TooltipHelper.render(g, font, hoveredTip, mouseX, mouseY);
    }

    /**
     * Tab fills and outlines stop 2 px short of the next tab, leaving a gap. The active tab gets
     * the surface colour, an accent border and an underline; a hovered one gets a faint highlight.
     * A divider line runs under the whole strip.
     */
    private void drawTabs(GuiGraphics g, UITheme t, int mx, int my) {
        int tw = tabWidth();
        for (int i = 0; i < TAB_NAMES.length; i++) {
            int x = tabX(i);
            boolean active = (i == activeTab);
            boolean hov = hit(mx, my, x, TAB_Y, tw, TAB_H);
            int bg = active ? t.surface(0xFF) : (hov ? t.highlight(0x66) : 0x33000000);
            g.fill(x, TAB_Y, x + tw - 2, TAB_Y + TAB_H, bg);
            RenderHelper.renderOutline(g, x, TAB_Y, tw - 2, TAB_H, active ? t.accent() : 0xFF444466);
            if (active) g.fill(x, TAB_Y + TAB_H - 2, x + tw - 2, TAB_Y + TAB_H, t.accent());
            g.drawCenteredString(font, TAB_NAMES[i], x + (tw - 2) / 2, TAB_Y + 6,
                    active ? 0xFFFFFFFF : 0xFFAAAAAA);
        }
        g.fill(0, TAB_Y + TAB_H, width, TAB_Y + TAB_H + 1, t.divider());
    }

    /** Draw a dropdown button. {@code dropId} is one of the DROP_* constants. */
    private void drawDropBtn(GuiGraphics g, int dropId, int dropY, String shown, UITheme t, int mx, int my) {
        // The open state takes priority over hover: an open button keeps the highlight colour and
        // accent outline wherever the pointer is.
        boolean hov = hit(mx, my, widgetX, dropY, DROP_W, DROP_H);
        boolean open = (openDropdown == dropId);
        int bg = open ? t.highlight(0xFF) : (hov ? t.surface(0xFF) : 0xFF0F0F18);
        g.fill(widgetX, dropY, widgetX + DROP_W, dropY + DROP_H, bg);
        RenderHelper.renderOutline(g, widgetX, dropY, DROP_W, DROP_H, open ? t.accent() : 0xFF444466);
        // Label space is 130 − 12 − 8 = 110 px, which keeps text clear of the arrow drawn 11 px
        // from the right edge. Longer text is cut to fit and gets an ellipsis.
        int maxLabelW = DROP_W - 12 - 8;
        String label = font.width(shown) > maxLabelW ? font.plainSubstrByWidth(shown, maxLabelW) + "\u2026" : shown;
        g.drawString(font, label, widgetX + 4, dropY + 3, 0xFFDDDDDD, false);
        g.drawString(font, open ? "\u25B2" : "\u25BC", widgetX + DROP_W - 11, dropY + 3, 0xFF888899, false);
    }

    /** Draw a scrollable dropdown list. */
    private void drawDropList(GuiGraphics g, int x, int listY, String[] items, int selectedIdx,
                              int scroll, int maxRows, UITheme t, int mx, int my) {
        // Shows up to maxRows items, starting at scroll. The selected item gets a highlight fill
        // and accent text, and a hovered one a lighter fill. Up and down arrows appear only when
        // rows are hidden above or below.
        int visible = Math.min(maxRows, items.length);
        int listH = visible * DROP_ITEM_H + 4;
        g.fill(x, listY, x + DROP_W, listY + listH, 0xFF0F0F1A);
        RenderHelper.renderOutline(g, x, listY, DROP_W, listH, t.accent());
        for (int i = 0; i < visible; i++) {
            int idx = i + scroll;
            // Stops early if fewer items than visible remain after scroll, leaving the rest of the
            // box blank.
            if (idx >= items.length) break;
            int iy = listY + 2 + i * DROP_ITEM_H;
            boolean hov = hit(mx, my, x, iy, DROP_W, DROP_ITEM_H);
            boolean sel = (idx == selectedIdx);
            if (sel) {
                g.fill(x, iy, x + DROP_W, iy + DROP_ITEM_H, t.highlight(0xCC));
            } else if (hov) {
                g.fill(x, iy, x + DROP_W, iy + DROP_ITEM_H, t.surface(0xCC));
            }
            g.drawString(font, items[idx], x + 4, iy + 2,
                    sel ? t.accent() : 0xFFDDDDDD, false);
        }
        if (scroll > 0)
            g.drawString(font, "\u25B2", x + DROP_W - 10, listY + 2, 0xFFAAAAAA, false);
        if (scroll + visible < items.length)
            g.drawString(font, "\u25BC", x + DROP_W - 10, listY + listH - 10, 0xFFAAAAAA, false);
    }

    private void drawOpacitySlider(GuiGraphics g, UITheme t, int mx, int my) {
        UIOpacity[] vals = UIOpacity.values();
        int trackMidY = sliderY + KNOB_H / 2;
        int knobX = knobX();

        g.fill(sliderX, trackMidY - 1, sliderX + sliderW, trackMidY + 2, 0xFF333344);
        // The accent part of the track runs from its start to the knob's centre.
        g.fill(sliderX, trackMidY - 1, knobX + KNOB_W / 2, trackMidY + 2, t.accentTint(0xAA));
        for (int i = 0; i < vals.length; i++) {
            // Tick marks sit where the knob's centre lands for each step, from sliderX + 4 to
            // sliderX + sliderW − 4. With a 130-px track and five steps they fall at offsets 0,
            // 30, 61, 91 and 122, plus 4.
            int tx = sliderX + (i * (sliderW - KNOB_W) / (vals.length - 1)) + KNOB_W / 2;
            g.fill(tx, trackMidY - 2, tx + 1, trackMidY + 3, 0xFF666688);
        }
        boolean hov = hit(mx, my, sliderX, sliderY - 4, sliderW, KNOB_H + 8);
        int knobCol = (sliderDragging || hov) ? t.accent() : 0xFFCCCCDD;
        g.fill(knobX, sliderY, knobX + KNOB_W, sliderY + KNOB_H, knobCol);
        RenderHelper.renderOutline(g, knobX, sliderY, KNOB_W, KNOB_H, t.accent());
        g.drawString(font, activeOpacity.displayName, sliderX + sliderW + 6, sliderY, 0xFFCCCCCC, false);
    }

    /**
     * The inverse of applySlider. Ordinal 0 puts the knob's left edge at sliderX, and the last
     * ordinal puts it at sliderX + sliderW − KNOB_W. With five steps and a 130-px track, step 2
     * sits at sliderX + 2 × 122 / 4 = sliderX + 61.
     */
    private int knobX() {
        UIOpacity[] vals = UIOpacity.values();
        return sliderX + activeOpacity.ordinal() * (sliderW - KNOB_W) / (vals.length - 1);
    }

    // -- Preview panel -----------------------------------------------------

    private void renderPreview(GuiGraphics g, int x, int y, int w) {
        // Shows sample code coloured with the pending syntax theme, framed in the pending UI
        // theme's accent, so both choices can be judged before saving.
        g.fill(x, y, x + w, y + PREVIEW_H, 0xFF1A1A1A);
        RenderHelper.renderOutline(g, x, y, w, PREVIEW_H, activeUITheme.accent());
        // Seven lines, 10 px apart and starting 7 px down, end at y + 67, inside the 80-px panel.
        // Nested lines are indented by 8 px per level.
        int lineY = y + 7, lineH = 10, left = x + 8;
        drawCodeLine(g, left, lineY, activeTheme.comment, "// Comment");                                     lineY += lineH;
        drawCodeLine(g, left, lineY, activeTheme.keyword, "function ", activeTheme.plain, "greet() {");       lineY += lineH;
        drawCodeLine(g, left + 8, lineY, activeTheme.keyword, "if ", activeTheme.plain, "(", activeTheme.playerVar, "p", activeTheme.plain, ".", activeTheme.playerVar, "hp ", activeTheme.plain, "<= ", activeTheme.number, "10", activeTheme.plain, ") {"); lineY += lineH;
        drawCodeLine(g, left + 16, lineY, activeTheme.action, "message", activeTheme.plain, "(", activeTheme.string, "\"Low HP!\"", activeTheme.plain, ");"); lineY += lineH;
        drawCodeLine(g, left + 8, lineY, activeTheme.plain, "}");                                             lineY += lineH;
        drawCodeLine(g, left + 8, lineY, activeTheme.globalVar, "g", activeTheme.plain, ".", activeTheme.globalVar, "score", activeTheme.plain, " += ", activeTheme.number, "1", activeTheme.plain, ";"); lineY += lineH;
        drawCodeLine(g, left, lineY, activeTheme.plain, "}");
    }

    /**
     * parts must alternate an Integer colour and a String. Each piece is drawn where the last one
     * ended, using the font's measured width.
     */
    private void drawCodeLine(GuiGraphics g, int x, int y, Object... parts) {
        int cx = x;
        for (int i = 0; i < parts.length; i += 2) {
            // The cast unboxes the Integer that the varargs call boxed. A pair given in the wrong
            // order fails with a ClassCastException, and an odd count runs past the end of the
            // array.
            int color = (int) parts[i];
            String text = (String) parts[i + 1];
            g.drawString(font, text, cx, y, color);
            cx += font.width(text);
        }
    }

    /**
     * Does nothing, so any call to it leaves the gradient that render paints itself uncovered.
     */
    @Override
    public void renderBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    /**
     * Returning false keeps the game running behind this screen in single-player.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
