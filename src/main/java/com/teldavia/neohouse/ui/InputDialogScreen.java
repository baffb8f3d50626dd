/*
 * Shows a centred modal box over a dimmed copy of the parent screen, either with a text field or
 * with only OK and Cancel. Both constructors reduce the callback to one Consumer, so confirm()
 * follows a single path: it passes the trimmed text, or an empty string in confirm mode, and then
 * returns to the parent only if the callback did not switch screens itself. init sizes the box
 * from the prompt and places the widgets, and render recomputes the same origin from the stored
 * size so the frame lines up with them.
 */
package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.compat.ScreenBase;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.UIOpacity;
import com.teldavia.neohouse.config.UITheme;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * Modal dialog screen.
 *
 * <ul>
 *   <li>Input mode ({@link #InputDialogScreen(String, String, Screen, Consumer)})
 *       — shows a text field for the user to type a value.</li>
 *   <li>Confirm mode ({@link #InputDialogScreen(String, Screen, Runnable)})
 *       — no text field, just OK/Cancel.</li>
 * </ul>
 */
public class InputDialogScreen extends ScreenBase {

    private final String prompt;
    private final String defaultValue;
    private final Screen parent;
    private final Consumer<String> onConfirm;
    /**
     * Decides whether init creates inputBox and which height formula applies.
     */
    private final boolean confirmOnly;

    /**
     * Stays null in confirm mode; confirm() checks for that before reading it.
     */
    private EditBox inputBox;

    /**
     * Set in init and reused by render to place the frame and title bar.
     */
    private int dialogW;
    private int dialogH;
    private static final int MIN_W = 200;
    private static final int PAD = 8;
    private static final int INPUT_H = 18;
    private static final int BTN_H = 20;
    private static final int TITLE_H = 18;
    private static final int LINE_H = 10;

    /** Input mode: prompt, defaultValue, parent, onConfirm accepts the typed string. */
    public InputDialogScreen(String prompt, String defaultValue,
            Screen parent, Consumer<String> onConfirm) {
        super(Component.literal("Input"));
        this.prompt = prompt;
        this.defaultValue = defaultValue;
        this.parent = parent;
        this.onConfirm = onConfirm;
        this.confirmOnly = false;
    }

    /** Confirm mode: onConfirm is run as a Runnable with no user input. */
    public InputDialogScreen(String prompt, Screen parent, Runnable onConfirm) {
        super(Component.literal("Confirm"));
        this.prompt = prompt;
        this.defaultValue = "";
        this.parent = parent;
        // Wraps the Runnable so confirm() can treat both modes as a Consumer; the string it
        // receives is discarded.
        this.onConfirm = ignored -> onConfirm.run();
        this.confirmOnly = true;
    }

    private String[] promptLines() {
        // The -1 limit keeps trailing empty parts, so a prompt ending in a newline gets an extra
        // blank line: a one-line prompt plus newline yields two lines and a 20-pixel prompt area.
        return prompt.split("\n", -1);
    }

    @Override
    protected void init() {
        String[] lines = promptLines();
        int promptH = lines.length * LINE_H;
        dialogW = MIN_W;
        // Widest line plus padding on both sides and 4 spare pixels, never under MIN_W; a
        // 250-pixel line gives 270.
        for (String l : lines)
            dialogW = Math.max(dialogW, font.width(l) + PAD * 2 + 4);
        // Clamped after the max, so on screens narrower than 240 the box ends up narrower than
        // MIN_W.
        dialogW = Math.min(dialogW, this.width - 40);

        // Input mode gets an extra text row, confirm mode doesn't.
        if (confirmOnly) {
            // For a one-line prompt this is 18 + 8 + 10 + 8 + 20 + 8 = 72; input mode adds the
            // 18-pixel field and another 8-pixel gap, giving 98.
            dialogH = TITLE_H + 8 + promptH + 8 + BTN_H + 8;
        } else {
            dialogH = TITLE_H + 8 + promptH + 8 + INPUT_H + 8 + BTN_H + 8;
        }

        int x = (this.width - dialogW) / 2;
        int y = (this.height - dialogH) / 2;
        // Top of the gap under the prompt, from which both the field and the buttons are placed.
        int afterPrompt = y + TITLE_H + 8 + promptH;

        // Only create the input box in input mode.
        if (!confirmOnly) {
            inputBox = new EditBox(font, x + PAD, afterPrompt + 8,
                    dialogW - PAD * 2, INPUT_H, Component.empty());
            // Longest value the field accepts.
            inputBox.setMaxLength(256);
            inputBox.setValue(defaultValue);
            addRenderableWidget(inputBox);
            // Focused at open so typing goes straight into the field.
            setInitialFocus(inputBox);
        }

        // Buttons sit directly under the prompt in confirm mode, or under the field in input mode.
        int btnY = confirmOnly ? afterPrompt + 8 : afterPrompt + 8 + INPUT_H + 8;
        // Three PAD gaps (left, middle, right) split the remaining width between two buttons: a
        // 200-wide box gives (200 - 24) / 2 = 88 each.
        int btnW = (dialogW - PAD * 3) / 2;

        addRenderableWidget(Button.builder(
                Component.literal("\u2713 OK").withStyle(ChatFormatting.GREEN),
                btn -> confirm())
                .bounds(x + PAD, btnY, btnW, BTN_H).build());

        addRenderableWidget(Button.builder(
                Component.literal("\u2717 Cancel").withStyle(ChatFormatting.RED),
                btn -> cancel())
                .bounds(x + PAD * 2 + btnW, btnY, btnW, BTN_H).build());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void render(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = (this.width - dialogW) / 2;
        int y = (this.height - dialogH) / 2;
        int cx = x + dialogW / 2;

        // The parent is drawn first with the mouse at -1, -1 so none of its widgets show a hover
        // state beneath the dialog.
        if (parent != null)
            parent.render(g, -1, -1, partialTick);

        UITheme t = NeoHouseConfig.get().uiTheme;
        UIOpacity o = NeoHouseConfig.get().uiOpacity;
        // Shifting dimAlpha into the top byte gives black at that alpha in ARGB, which shades the
        // parent.
        g.fill(0, 0, this.width, this.height, o.dimAlpha << 24);

        g.fill(x, y, x + dialogW, y + dialogH, t.dialog(o.panelAlpha));
        RenderHelper.renderOutline(g, x, y, dialogW, dialogH, t.accent());

        String titleLabel = confirmOnly ? "Confirm" : "Input";
        g.fill(x, y, x + dialogW, y + TITLE_H, t.panel(0xFF));
        // One-pixel accent line on the bottom row of the title bar.
        g.fill(x, y + TITLE_H - 1, x + dialogW, y + TITLE_H, t.accent());
        g.drawCenteredString(font, titleLabel, cx, y + 5, t.muted());

        String[] pl = promptLines();
        // Uses the same offsets and LINE_H as promptH in init, so the text fills exactly the space
        // reserved above the field or buttons.
        for (int i = 0; i < pl.length; i++)
            g.drawCenteredString(font, pl[i], cx, y + TITLE_H + 8 + i * LINE_H, 0xFFCCCCCC);

        // Called last so the field and buttons are drawn over the panel.
        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Kept empty because render draws the parent, the dim layer and the panel itself.
     */
    @Override
    public void renderBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected boolean onKeyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter confirms in both modes; Escape cancels.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // Enter is handled here before the field sees it, so it confirms even while the user
            // is typing.
            confirm();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Escape returns to the parent without calling onConfirm.
            cancel();
            return true;
        }
        // Other keys reach the focused field through the base class.
        return superKeyPressed(keyCode, scanCode, modifiers);
    }

    private void confirm() {
        // The current screen is captured before the callback runs so a screen switch made inside
        // the callback can be detected.
        Screen before = Minecraft.getInstance().screen;
        onConfirm.accept(inputBox != null ? inputBox.getValue().trim() : "");
        // If the callback didn't navigate, fall back to parent.
        if (Minecraft.getInstance().screen == before)
            Minecraft.getInstance().setScreen(parent);
    }

    private void cancel() {
        // Also reached when confirm's callback leaves the screen unchanged; setScreen(null) closes
        // the GUI if there is no parent.
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
