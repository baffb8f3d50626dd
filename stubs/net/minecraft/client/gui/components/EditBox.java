// Stand-in of Minecraft's EditBox for the NeoHouse build: a one-line text field with a cursor, editing keys,
// a length limit and a responder told of every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Keeps a one-line value with a single cursor and no selection, and every edit goes through
 * changeValue, which clamps the cursor and calls the responder. Unlike Minecraft's EditBox, there
 * is no input filter, no clipboard or select-all keys and no word-wise movement.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) changeValue(value.substring(0, maxLength));
    }

    public void setValue(String text) {
        changeValue(text.length() > maxLength ? text.substring(0, maxLength) : text);
        cursor = value.length();
    }

    public String getValue() {
        return value;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    private void changeValue(String newValue) {
        value = newValue;
        cursor = Math.min(cursor, value.length());
        if (responder != null) responder.accept(value);
    }

    public void insertText(String text) {
        String inserted = text.substring(0, Math.min(text.length(), maxLength - value.length()));
        if (inserted.isEmpty()) return;
        int at = cursor;
        changeValue(value.substring(0, at) + inserted + value.substring(at));
        cursor = at + inserted.length();
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !active || Character.isISOControl(event.codepoint())) return false;
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !active) return false;
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    int at = cursor - 1;
                    changeValue(value.substring(0, at) + value.substring(cursor));
                    cursor = at;
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) changeValue(value.substring(0, cursor) + value.substring(cursor + 1));
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Columns come from the fixed Font.CHAR_WIDTH with no scroll offset, while Minecraft's
        // EditBox measures the displayed text with the font.
        cursor = Math.min(value.length(), Math.max(0, (int) (event.x() - getX() - 4) / Font.CHAR_WIDTH));
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && hint != null) graphics.drawString(font, hint, getX() + 4, getY(), -1, true);
        else graphics.drawString(font, value, getX() + 4, getY(), -1);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {}
}
