/*
 * Fluent builder that records a flat, ordered list of client actions (slot clicks, chat, anvil and
 * sign input, searches, screen waits and closes) and wraps it into one GroupAction via get. Most
 * steps follow an input with a WaitForAction for the expected screen and then a configured tick
 * delay, so each interaction settles before the next begins. Branching helpers either pick a
 * sub-builder when the sequence is built, or hand sub-builder groups to a SearchAction as its
 * found and not-found continuations.
 */
package com.teldavia.neohouse.utils;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.actions.actiontypes.AnvilAction;
import com.teldavia.neohouse.actions.actiontypes.ChatAction;
import com.teldavia.neohouse.actions.actiontypes.CloseScreenAction;
import com.teldavia.neohouse.actions.actiontypes.CreativeGiveAction;
import com.teldavia.neohouse.actions.actiontypes.EmptyAction;
import com.teldavia.neohouse.actions.actiontypes.GroupAction;
import com.teldavia.neohouse.actions.actiontypes.SearchAction;
import com.teldavia.neohouse.actions.actiontypes.SignAction;
import com.teldavia.neohouse.actions.actiontypes.SlotAction;
import com.teldavia.neohouse.actions.actiontypes.WaitForAction;
import com.teldavia.neohouse.actions.actiontypes.WaitTicksAction;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.constants.AddAction;
import com.teldavia.neohouse.constants.AddCondition;
import com.teldavia.neohouse.constants.Others;
import com.teldavia.neohouse.constants.StringLimits;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.world.item.Item;

public class ActionBuilder {
    /**
     * Steps in the order they will run; each builder method appends to this list and returns this
     * for chaining.
     */
    private final List<Action> actions = new ArrayList<>();

    /**
     * Builds a fresh wait step on each call, reading the configured click delay at the moment the
     * step is added.
     */
    private static WaitTicksAction clickDelay() {
        return new WaitTicksAction(NeoHouseConfig.get().clickDelay);
    }

    /**
     * Clicks the slot, then waits for a container screen before pausing.
     */
    public ActionBuilder clickSlotAndWait(int slot, boolean leftClick) {
        actions.add(new SlotAction(slot, leftClick));
        actions.add(new WaitForAction(ContainerScreen.class, true));
        actions.add(clickDelay());
        return this;
    }

    public ActionBuilder customItem(String itemId) {
        // This is checked when the sequence is built, not when it runs; with no player nothing is
        // appended and the exception reaches the caller.
        if (Minecraft.getInstance().player == null) throw new IllegalStateException("Cannot build a custom-item action with no player in the world.");
        actions.add(new CreativeGiveAction(itemId));
        actions.add(clickDelay());
        actions.add(new SlotAction(1, true, true));
        actions.add(new WaitForAction(ContainerScreen.class, true));
        actions.add(clickDelay());
        actions.add(new CreativeGiveAction(null));
        return this;
    }

    public ActionBuilder sendChatAndWait(String s) {
        actions.add(new ChatAction(s));
        actions.add(new WaitForAction(ContainerScreen.class, true));
        actions.add(clickDelay());
        return this;
    }

    public ActionBuilder chatInput(String string, int slot) {
        // Longer text is cut to its first StringLimits.CHAT_TEXT characters; e.g. with a limit of
        // 5, "abcdefg" becomes "abcde". The anvil and sign methods below cap their text the same
        // way.
        String capped = string.length() > StringLimits.CHAT_TEXT ? string.substring(0, StringLimits.CHAT_TEXT) : string;
        actions.add(new SlotAction(slot, true));
        // Order matters: click, wait, delay, and only then type, so the chat text is sent after
        // the click has been handled; a container screen is awaited again afterwards.
        actions.add(new WaitForAction(ContainerScreen.class, false));
        actions.add(clickDelay());
        actions.add(new ChatAction(capped));
        actions.add(new WaitForAction(ContainerScreen.class, true));
        actions.add(clickDelay());
        return this;
    }

    public ActionBuilder anvilInput(String string, int slot) {
        String capped = string.length() > StringLimits.ANVIL_TEXT ? string.substring(0, StringLimits.ANVIL_TEXT) : string;
        actions.add(new SlotAction(slot, true));
        // Waits for the anvil screen itself before typing, then for a container screen to come
        // back after the AnvilAction.
        actions.add(new WaitForAction(AnvilScreen.class, true, true));
        actions.add(clickDelay());
        actions.add(new AnvilAction(capped));
        actions.add(new WaitForAction(ContainerScreen.class, true));
        actions.add(clickDelay());
        return this;
    }

    /**
     * Shorthand: search by text only, with left click, no item filter and no found or not-found
     * branches.
     */
    public ActionBuilder search(String text) {
        return search(text, null, true, null, null);
    }

    public ActionBuilder search(String text, Item itemType, boolean leftClick, ActionBuilder onFound, ActionBuilder onNotFound) {
        // A null branch builder becomes a null continuation; otherwise each branch builder is
        // collapsed into one GroupAction with get.
        actions.add(new SearchAction(text, itemType, leftClick, onFound != null ? onFound.get() : null, onNotFound != null ? onNotFound.get() : null));
        actions.add(clickDelay());
        return this;
    }

    /**
     * Passes AnvilScreen.class and a follow-up group that, after a delay, types the capped
     * anvilText and waits for a container screen; there is no not-found branch.
     */
    public ActionBuilder searchForAnvil(String text, String anvilText) {
        String capped = anvilText.length() > StringLimits.ANVIL_TEXT ? anvilText.substring(0, StringLimits.ANVIL_TEXT) : anvilText;
        actions.add(new SearchAction(null, text, null, true, AnvilScreen.class, new ActionBuilder()
                .append(clickDelay())
                .append(new AnvilAction(capped))
                .append(new WaitForAction(ContainerScreen.class, true))
                .append(clickDelay())
                .get(), null));
        return this;
    }

    /**
     * Same shape as searchForAnvil, but with ContainerScreen.class, an extra false flag and a
     * ChatAction as the follow-up.
     */
    public ActionBuilder searchForChat(String text, String chatText) {
        String capped = chatText.length() > StringLimits.CHAT_TEXT ? chatText.substring(0, StringLimits.CHAT_TEXT) : chatText;
        actions.add(new SearchAction(null, text, null, true, ContainerScreen.class, false, new ActionBuilder()
                .append(clickDelay())
                .append(new ChatAction(capped))
                .append(new WaitForAction(ContainerScreen.class, true))
                .append(clickDelay())
                .get(), null));
        return this;
    }

    /**
     * Same shape again, with AbstractSignEditScreen.class and a SignAction; searchText picks the
     * entry, and signText, capped at StringLimits.SIGN_TEXT, is what gets typed.
     */
    public ActionBuilder signInput(String searchText, String signText) {
        String capped = signText.length() > StringLimits.SIGN_TEXT ? signText.substring(0, StringLimits.SIGN_TEXT) : signText;
        actions.add(new SearchAction(null, searchText, null, true, AbstractSignEditScreen.class, new ActionBuilder()
                .append(clickDelay())
                .append(new SignAction(capped))
                .append(new WaitForAction(ContainerScreen.class, true))
                .append(clickDelay())
                .get(), null));
        return this;
    }

    /**
     * Opens the /function menu and searches for name; when hasUIOpen is true, the current screen
     * is closed first and followed by a delay.
     */
    public ActionBuilder gotoFunction(boolean hasUIOpen, String name, boolean leftClick) {
        if (hasUIOpen) {
            actions.add(new CloseScreenAction());
            actions.add(clickDelay());
        }
        actions.add(new ChatAction("/function"));
        actions.add(new WaitForAction(ContainerScreen.class, true));
        actions.add(clickDelay());
        actions.add(new SearchAction(null, name, null, leftClick, null, null));
        actions.add(clickDelay());
        return this;
    }

    /**
     * Like gotoFunction, but opens /command and searches for the name with a leading slash, e.g.
     * "spawn" is searched as "/spawn".
     */
    public ActionBuilder gotoCommand(boolean hasUIOpen, String name, boolean leftClick) {
        if (hasUIOpen) {
            actions.add(new CloseScreenAction());
            actions.add(clickDelay());
        }
        actions.add(new ChatAction("/command"));
        actions.add(new WaitForAction(ContainerScreen.class, true));
        actions.add(clickDelay());
        actions.add(new SearchAction("/" + name, null, leftClick, null, null));
        actions.add(clickDelay());
        return this;
    }

    /**
     * The condition and supplier run when the sequence is built, not when it runs; the supplier is
     * called only if condition is true, and its steps are copied in flat rather than wrapped in a
     * GroupAction.
     */
    public ActionBuilder onlyIf(boolean condition, Supplier<ActionBuilder> ifInside) {
        if (condition) {
            ActionBuilder branch = ifInside.get();
            actions.addAll(branch.actions);
        }
        return this;
    }

    /**
     * Exactly one supplier is called, chosen by condition at build time, and its steps are copied
     * into this list.
     */
    public ActionBuilder onlyIfElse(boolean condition, Supplier<ActionBuilder> ifInside, Supplier<ActionBuilder> elseInside) {
        ActionBuilder branch;
        if (condition) {
            branch = ifInside.get();
        } else {
            branch = elseInside.get();
        }
        actions.addAll(branch.actions);
        return this;
    }

    /**
     * Clicks the general add slot, waits, then searches for the display name; addCondition does
     * the same for conditions.
     */
    public ActionBuilder addAction(AddAction action) {
        return clickSlotAndWait(Others.GENERAL_ADD_H6, true).search(action.displayName);
    }

    public ActionBuilder addCondition(AddCondition condition) {
        return clickSlotAndWait(Others.GENERAL_ADD_H6, true).search(condition.displayName);
    }

    /**
     * Adds a close step with no following delay, unlike most other methods here.
     */
    public ActionBuilder closeAll() {
        actions.add(new CloseScreenAction());
        return this;
    }

    public ActionBuilder append(Action action) {
        actions.add(action);
        return this;
    }

    /**
     * Searches for name with leftClick false; if found, searches for "Delete Function" and clicks
     * the confirm slot, otherwise runs a single EmptyAction.
     */
    public ActionBuilder removeFunctionIfPresent(String name) {
        return search(name, null, false,
            new ActionBuilder()
                .search("Delete Function")
                .clickSlotAndWait(Others.GENERAL_CONFIRM, true),
            new ActionBuilder()
                .empty()
            );
    }

    /**
     * Same as removeFunctionIfPresent, but the name gets a leading slash and the delete entry is
     * "Delete Command".
     */
    public ActionBuilder removeCommandIfPresent(String name) {
        return search("/" + name, null, false,
            new ActionBuilder()
                .search("Delete Command")
                .clickSlotAndWait(Others.GENERAL_CONFIRM, true),
            new ActionBuilder()
                .empty()
        );
    }

    /**
     * Same as removeFunctionIfPresent, but the delete entry is "Delete Menu".
     */
    public ActionBuilder removeMenuIfPresent(String name) {
        return search(name, null, false,
            new ActionBuilder()
                .search("Delete Menu")
                .clickSlotAndWait(Others.GENERAL_CONFIRM, true),
            new ActionBuilder()
                .empty()
        );
    }

    /**
     * Unlike gotoFunction, this always closes the current screen first and adds no delay after the
     * final search.
     */
    public ActionBuilder gotoCustomMenu(String name, boolean leftClick) {
        actions.add(new CloseScreenAction());
        actions.add(clickDelay());
        actions.add(new ChatAction("/custommenu"));
        actions.add(new WaitForAction(ContainerScreen.class, true));
        actions.add(clickDelay());
        actions.add(new SearchAction(null, name, null, leftClick, null, null));
        return this;
    }

    public ActionBuilder copyContext() {
        // Same slot as pasteContext; copy clicks it with leftClick false, paste with true.
        actions.add(new SlotAction(Others.GENERAL_GO_COPY_PASTE_H6, false));
        actions.add(new WaitForAction(ContainerScreen.class, true));
        actions.add(clickDelay());
        return this;
    }

    public ActionBuilder pasteContext() {
        actions.add(new SlotAction(Others.GENERAL_GO_COPY_PASTE_H6, true));
        actions.add(new WaitForAction(ContainerScreen.class, true));
        actions.add(clickDelay());
        return this;
    }

    /**
     * A placeholder step, used as the not-found branch of the remove helpers.
     */
    public ActionBuilder empty() {
        actions.add(new EmptyAction());
        return this;
    }

    /**
     * Wraps the collected steps into one GroupAction; with no calls made, the group holds an empty
     * list.
     */
    public GroupAction get() {
        return new GroupAction(actions);
    }
}
