/*
 * Runs the /nh commands end to end. Each test writes .nh files into the temporary game directory,
 * types commands into chat, and checks the chat lines and the packets the server recorded. House
 * plays the server's menus: its onReceive hook queues a reply to each command or click packet.
 * play() runs those replies between client ticks until the script has ended, so each new menu is
 * already open when the client ticks again. Deletions are confirmed by typing into the dialog that
 * the command opens and pressing Enter.
 */
package com.teldavia.neohouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.mojang.brigadier.suggestion.Suggestion;
import com.teldavia.neohouse.compiler.ScriptRunner;
import com.teldavia.neohouse.constants.Event;
import com.teldavia.neohouse.constants.others.CommandInputs;
import com.teldavia.neohouse.constants.others.CustomMenuInputs;
import com.teldavia.neohouse.constants.others.FunctionInputs;
import com.teldavia.neohouse.utils.SequenceManager;

import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The /nh commands that run scripts and change the house, and the cancel key. */
class CommandsTest extends HostTest {

    /**
     * Housing's side of the menus these commands use. It answers each packet before the client's
     * next tick; list entries start at slot 10 and the create button is slot 50.
     */
    private final class House {
        /**
         * The three lists the list menu shows, chosen by kind. Tests fill them before a run and
         * check them after it.
         */
        final List<String> functions = new ArrayList<>();
        final List<String> commands = new ArrayList<>();
        final List<String> menus = new ArrayList<>();
        /** Each event's actions, by its slot in /eventaction. */
        final Map<Integer, List<String>> events = new HashMap<>();
        /**
         * Queued replies. play() swaps in a fresh list before running them, so replies queued by a
         * running reply wait for the next pass.
         */
        private List<Runnable> replies = new ArrayList<>();
        /**
         * Name of the menu on screen, which click() switches on. It is "" after a close packet,
         * and then clicks fall to the empty default branch.
         */
        private String at = "";
        /**
         * The command word without its slash, e.g. "function" from "/function". It picks the list
         * that list() returns.
         */
        private String kind = "";
        /**
         * The entry chosen by a right-click in the list, removed once its confirm menu is clicked.
         */
        private String entry = "";
        /**
         * Text of the last rename packet, added to the list when the anvil is clicked.
         */
        private String renamed = "";
        /**
         * Slot of the event menu last shown, so a removal redraws that same event.
         */
        private int event;

        House() {
            // Packets are split on spaces. For "click: container 1 slot 17 button 0 PICKUP",
            // words[4] is the slot "17" and words[6] the button "0". Rename and close act at once
            // rather than being queued, so a click reply that follows already sees their state.
            server.onReceive = packet -> {
                String[] words = packet.split(" ");
                if (words[0].equals("command:")) replies.add(() -> command(words[1]));
                if (words[0].equals("click:")) replies.add(() -> click(Integer.parseInt(words[4]), Integer.parseInt(words[6])));
                if (words[0].equals("rename")) renamed = packet.substring("rename item: ".length());
                if (words[0].equals("close")) at = "";
            };
        }

        /** Client ticks, the house answering between them, until the script has ended. */
        void play() {
            // Keeps going while the script runs or replies are pending. The 5000-tick cap ends a
            // stuck run, and the replies taken here always run before the tick.
            for (int t = 0; t < 5000 && (SequenceManager.isRunning() || !replies.isEmpty()); t++) {
                List<Runnable> now = replies;
                replies = new ArrayList<>();
                now.forEach(Runnable::run);
                tick(1);
            }
        }

        private void command(String command) {
            // The variable command opens no menu and answers only with this chat line.
            if (command.equals("/variable")) mc.getConnection().handleSystemChat(Component.literal("Set the variable!"));
            else if (command.equals("/eventaction")) showEvents();
            else {
                // Any other command opens the list of its kind, e.g. "/command" shows commands.
                kind = command.substring(1);
                showList();
            }
        }

        private void click(int slot, int button) {
            switch (at) {
                case "list" -> {
                    // Slot 50 is Create. It opens the anvil, whose rename packet fills renamed
                    // before the next click is answered.
                    if (slot == 50) {
                        at = "anvil";
                        mc.getConnection().openAnvil(new ItemStack(Items.PAPER));
                    } else if (button == 1) {
                        entry = list().get(slot - 10);
                        show("settings", Map.of(13, kind.equals("function") ? FunctionInputs.DELETE
                            : kind.equals("command") ? CommandInputs.DELETE : CustomMenuInputs.DELETE));
                    } else {
                        // A left-click on anything else opens an empty editor.
                        show("editor", Map.of());
                    }
                }
                // The slot is not checked: any click in settings opens the confirm dialog.
                case "settings" -> show("confirm", Map.of(11, "Confirm", 15, "Cancel"));
                // Any click in the confirm dialog deletes the entry. The redrawn list then shifts
                // the next entry to slot 10.
                case "confirm" -> {
                    list().remove(entry);
                    showList();
                }
                case "anvil" -> {
                    // The anvil's click stores the typed name as a new entry.
                    list().add(renamed);
                    show("editor", Map.of());
                }
                case "events" -> showEvent(slot);
                case "event" -> {
                    // Slot 49 is Go Back. A right-click on slot 10 removes the first action and
                    // redraws, so the next action moves into slot 10.
                    if (slot == 49) showEvents();
                    else if (slot == 10 && button == 1) {
                        events.get(event).removeFirst();
                        showEvent(event);
                    }
                }
                // The editor, and a closed menu, ignore clicks.
                default -> { }
            }
        }

        private List<String> list() {
            // Any kind other than function or command maps to menus.
            return kind.equals("function") ? functions : kind.equals("command") ? commands : menus;
        }

        private void showList() {
            Map<Integer, String> items = new HashMap<>(Map.of(50, "Create"));
            // Commands are shown with a leading slash, e.g. entry "c" appears as "/c" at slot 10.
            for (int i = 0; i < list().size(); i++) items.put(10 + i, (kind.equals("command") ? "/" : "") + list().get(i));
            show("list", items);
        }

        private void showEvents() {
            Map<Integer, String> items = new HashMap<>();
            // One item per Event, at that event's own slot.
            for (Event e : Event.values()) items.put(e.getSlotID(), e.name);
            show("events", items);
        }

        private void showEvent(int slot) {
            event = slot;
            // An event never filled gets an empty list, so opening it shows only Go Back.
            List<String> actions = events.computeIfAbsent(slot, s -> new ArrayList<>());
            Map<Integer, String> items = new HashMap<>(Map.of(49, "Go Back"));
            for (int i = 0; i < actions.size(); i++) items.put(10 + i, actions.get(i));
            show("event", items);
        }

        private void show(String menu, Map<Integer, String> named) {
            at = menu;
            // 54 slots make six rows of nine, so slots 49 and 50 exist.
            List<ItemStack> items = new ArrayList<>(Collections.nCopies(54, ItemStack.EMPTY));
            named.forEach((slot, name) -> items.set(slot, new ItemStack(Items.PAPER).setCustomName(name)));
            mc.getConnection().openContainer(Component.literal(menu), items);
        }
    }

    /**
     * /nh run reads scripts from this folder under the game directory.
     */
    private void script(String name, String source) throws Exception {
        Path dir = gameDir.resolve("neohouse-scripts");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve(name), source);
    }

    /** Answers the "Delete" dialog that the command opens on the next tick. */
    private void answer(String command, String typed) {
        // type() already ticks once, so the dialog is open when the text and Enter reach it.
        type(command);
        typeText(typed);
        pressKey(GLFW.GLFW_KEY_ENTER);
    }

    @Test
    void runBuildsTheScriptThroughHousingsMenus() throws Exception {
        House house = new House();
        // An existing "hi" makes the run delete the function and create it again.
        house.functions.add("hi");
        script("build.nh", "long g.best = 5;\nfunction hi() {}\n");
        type("/nh run build");
        assertEquals("[NEOHOUSE] Running: build.nh", lastChat());
        // After the first tick only the global's set command has gone out. The menus follow in
        // play().
        assertEquals(List.of("command: /variable global set best 5"), server.received);
        house.play();
        assertEquals("[NEOHOUSE] Done!", lastChat());
        // The old function was deleted through its settings, then made again through the anvil.
        assertEquals(List.of("hi"), house.functions);
        assertTrue(server.received.contains("rename item: hi"));
        // Every counted step was completed.
        assertEquals(SequenceManager.getTotalSteps(), SequenceManager.getCompletedSteps());
    }

    @Test
    void runSaysWhyAScriptCannotStart() throws Exception {
        script("bad.nh", "function {");
        script("good.nh", "long g.a = 1;");
        script("notes.txt", "");
        // Completions list the script names without .nh.
        List<String> suggested = host.dispatcher.getCompletionSuggestions(host.dispatcher.parse("nh run ", new CommandSourceStack()))
            .join().getList().stream().map(Suggestion::getText).toList();
        assertTrue(suggested.containsAll(List.of("bad", "good")), suggested.toString());
        type("/nh run missing");
        assertTrue(lastChat().startsWith("[ERROR] Script not found: "), lastChat());
        type("/nh run notes.txt");
        assertEquals("[ERROR] Unsupported extension 'notes.txt' — only .nh files are supported.", lastChat());
        type("/nh run bad");
        assertTrue(lastChat().contains("Expected function name"), lastChat());
        // With an empty tab-list footer, the run is refused as outside Housing.
        mc.gui.getTabList().setFooter(Component.literal(""));
        type("/nh run good");
        assertEquals("[ERROR] You must be in Hypixel Housing to run scripts.", lastChat());
        // None of the refused runs started anything or sent a packet.
        assertFalse(SequenceManager.isRunning());
        assertTrue(server.received.isEmpty());
    }

    @Test
    void rerunRunsTheLastScriptAgain() throws Exception {
        // The host starts once per test JVM; this is the state of a session that has run nothing.
        Field last = ScriptRunner.class.getDeclaredField("lastScript");
        // lastScript is reset by reflection because the host persists across tests in the JVM.
        last.setAccessible(true);
        last.set(ScriptRunner.INSTANCE, null);
        type("/nh rerun");
        assertEquals("[ERROR] No script has been run yet this session.", lastChat());
        script("s.nh", "long g.a = 1;");
        type("/nh run s");
        // A rerun sends the same command a second time.
        type("/nh rerun");
        assertEquals("[NEOHOUSE] Running: s.nh", lastChat());
        assertEquals(List.of("command: /variable global set a 1", "command: /variable global set a 1"), server.received);
    }

    @Test
    void listShowsTheLastRunsHelpersAndVariables() throws Exception {
        // The parameter n is passed through an extra player variable whose name contains add_p,
        // and no helper function is made.
        script("param.nh", "function add(long n) { p.x += n; }\nevent onJoin { add(1); }\n");
        type("/nh run param");
        type("/nh list variables");
        assertTrue(lastChat().startsWith("[NEOHOUSE] Extra variables (1):") && lastChat().contains("add_p"), lastChat());
        type("/nh list functions");
        assertEquals("[NEOHOUSE] No helper functions were created in the last run.", lastChat());
    }

    @Test
    void cancelKeyStopsTheRunningScript() throws Exception {
        House house = new House();
        script("s.nh", "long g.a = 1;");
        type("/nh run s");
        // K with no modifiers is the cancel key, pressed after the first command has gone out.
        key(GLFW.GLFW_KEY_K, 0);
        assertEquals("[NEOHOUSE] Script cancelled.", lastChat());
        house.play();
        // Neither the replies nor 60 more ticks send anything after the cancel.
        tick(60);
        assertEquals(List.of("command: /variable global set a 1"), server.received);
    }

    @Test
    void keysTypedIntoATextFieldAreOnlyText() throws Exception {
        script("s.nh", "long g.a = 1;");
        type("/nh run s");
        // The item dialog opens with its text field focused, as the anvil below does.
        type("/nh giveitem");
        // The K lands in the focused text field, so the script keeps running.
        key(GLFW.GLFW_KEY_K, 0);
        assertTrue(SequenceManager.isRunning());
        mc.getConnection().openAnvil(new ItemStack(Items.PAPER));
        // A letter typed into the anvil's field leaves the anvil open.
        key(GLFW.GLFW_KEY_N, 0);
        assertTrue(mc.screen instanceof AnvilScreen, mc.screen.getTitle().getString());
    }

    @Test
    void nukeDeletesEverySectionOnceConfirmed() {
        House house = new House();
        house.functions.addAll(List.of("a", "b"));
        house.commands.add("c");
        house.menus.add("m");
        // Events are keyed by their menu slots. Join holds two actions and death holds one.
        house.events.put(Event.JOIN.getSlotID(), new ArrayList<>(List.of("Send a Chat Message", "Kill Player")));
        house.events.put(Event.DEATH.getSlotID(), new ArrayList<>(List.of("Full Heal")));
        answer("/nh nuke", "Delete");
        assertEquals("[NEOHOUSE] Nuking housing.", lastChat());
        house.play();
        assertEquals("[NEOHOUSE] Done!", lastChat());
        assertTrue(house.functions.isEmpty() && house.commands.isEmpty() && house.menus.isEmpty());
        // Each event list was emptied by repeated right-clicks on slot 10.
        assertTrue(house.events.values().stream().allMatch(List::isEmpty), house.events.toString());
    }

    @Test
    void deleteEmptiesOnlyItsSection() {
        House house = new House();
        house.functions.add("a");
        house.commands.addAll(List.of("c", "d"));
        answer("/nh delete commands", "Delete");
        house.play();
        assertEquals("[NEOHOUSE] Done!", lastChat());
        assertTrue(house.commands.isEmpty());
        assertEquals(List.of("a"), house.functions);
    }

    @Test
    void refusedDeletionsSayWhyInChat() {
        // The check is case-sensitive: "delete" is refused.
        answer("/nh nuke", "delete");
        assertEquals("[ERROR] Nuke cancelled — you didn't type \"Delete\".", lastChat());
        answer("/nh delete functions", "Nope");
        assertEquals("[ERROR] Cancelled — you didn't type \"Delete\".", lastChat());
        type("/nh delete menus");
        // The footer is cleared after the dialog opens, so the Housing check happens on Enter. The
        // dialog closes and nothing is sent.
        mc.gui.getTabList().setFooter(Component.literal(""));
        typeText("Delete");
        pressKey(GLFW.GLFW_KEY_ENTER);
        assertEquals("[ERROR] You must be in Hypixel Housing.", lastChat());
        assertNull(mc.screen);
        tick(5);
        assertFalse(SequenceManager.isRunning());
        assertTrue(server.received.isEmpty());
    }

    @Test
    void copyItemPutsTheHeldItemOnTheClipboard() {
        // Slot 0 is the selected hotbar slot here.
        mc.player.getInventory().setItem(0, new ItemStack(Items.PAPER).setCustomName("Ticket"));
        type("/nh copyitem");
        String copied = mc.keyboardHandler.getClipboard();
        assertTrue(copied.contains("minecraft:paper") && copied.contains("Ticket"), copied);
        mc.player.getInventory().setItem(0, ItemStack.EMPTY);
        type("/nh copyitem");
        assertEquals("[ERROR] You must be holding an item to copy its data.", lastChat());
    }

    @Test
    void giveItemFillsTheSelectedHotbarSlotInCreative() {
        // With data given, no dialog opens. Hotbar slot 0 goes out as creative slot 36 (36 + 0).
        type("/nh giveitem {id:\"minecraft:paper\",count:3}");
        assertEquals(3, mc.player.getInventory().getItem(0).getCount());
        assertTrue(server.received.getLast().startsWith("creative slot 36: "), server.received.toString());
        mc.player.getInventory().setSelectedSlot(4);
        // Without data, the dialog asks for it. The extra tick lets the give run.
        answer("/nh giveitem", "{id:\"minecraft:paper\"}");
        tick(1);
        assertEquals(Items.PAPER, mc.player.getInventory().getItem(4).getItem());
        // The message counts from 1, so selected slot 4 reads "slot 5".
        assertTrue(chat().contains("[NEOHOUSE] Item placed in selected hotbar slot 5."), chat().toString());
        // instabuild off means not creative, so the give is refused.
        mc.player.getAbilities().instabuild = false;
        type("/nh giveitem {id:\"minecraft:paper\"}");
        assertEquals("[ERROR] You must be in creative mode to give items.", lastChat());
    }
}
