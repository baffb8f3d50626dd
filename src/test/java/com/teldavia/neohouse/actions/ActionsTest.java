/*
 * Checks the rules of SequenceManager's action trees by building trees straight from action
 * classes, starting them, ticking the client and comparing the packets the server recorded. Menus
 * are opened by hand through the client connection. Where an action needs the server to react,
 * onReceive either opens the next menu inside the click or queues a reply for runWithReplies to
 * run before the next tick. Step counts are checked as well as packets: the total planned and the
 * number completed.
 */
package com.teldavia.neohouse.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teldavia.neohouse.HostTest;
import com.teldavia.neohouse.actions.actiontypes.ChatAction;
import com.teldavia.neohouse.actions.actiontypes.ClientMessageAction;
import com.teldavia.neohouse.actions.actiontypes.CreativeGiveAction;
import com.teldavia.neohouse.actions.actiontypes.GroupAction;
import com.teldavia.neohouse.actions.actiontypes.IfFunctionExistsAction;
import com.teldavia.neohouse.actions.actiontypes.MarkCreatedAction;
import com.teldavia.neohouse.actions.actiontypes.ReadFunctionNamesAction;
import com.teldavia.neohouse.actions.actiontypes.RunIfCreatedAction;
import com.teldavia.neohouse.actions.actiontypes.SearchAction;
import com.teldavia.neohouse.actions.actiontypes.WaitForChatAction;
import com.teldavia.neohouse.actions.actiontypes.WaitTicksAction;
import com.teldavia.neohouse.constants.FishingEnvironment;
import com.teldavia.neohouse.constants.RestrictionCondition;
import com.teldavia.neohouse.factories.ConditionFactory;
import com.teldavia.neohouse.utils.ActionBuilder;
import com.teldavia.neohouse.utils.SequenceManager;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The rules the scripts' action trees rest on, run by SequenceManager on the client's ticks. */
class ActionsTest extends HostTest {

    /**
     * Allows up to 400 ticks, then requires the run to have stopped with every counted step done.
     */
    private void runToEnd() {
        for (int t = 0; t < 400 && SequenceManager.isRunning(); t++) tick(1);
        assertFalse(SequenceManager.isRunning());
        assertEquals(SequenceManager.getTotalSteps(), SequenceManager.getCompletedSteps());
    }

    @Test
    void groupStartsTheNextActionInTheSameTickAndRerunsARepeatedOne() {
        // Random weights repeat one instance: it must run again in full.
        Action branch = new GroupAction(List.of(new ChatAction("hi"), new WaitTicksAction(1)));
        // The total is 5: two runs of branch's chat and wait make 4, plus /done. The empty group
        // adds none.
        SequenceManager.startAction(new GroupAction(List.of(branch, branch, new GroupAction(List.of()), new ChatAction("/done"))));
        assertEquals(5, SequenceManager.getTotalSteps());
        // Tick 1 sends hi and starts the wait. Tick 2 ends the wait and sends the second hi in the
        // same tick. Tick 3 passes the empty group and sends /done as a command because of its
        // slash.
        tick(1);
        assertEquals(List.of("chat: hi"), server.received);
        tick(1);
        assertEquals(List.of("chat: hi", "chat: hi"), server.received);
        tick(1);
        assertEquals(List.of("chat: hi", "chat: hi", "command: /done"), server.received);
        runToEnd();
    }

    @Test
    void repeatedSearchSearchesAgain() {
        // An empty menu, so each search takes its not-found branch. The second occurrence searches
        // again rather than reusing a result.
        mc.getConnection().openContainer(Component.literal("Menu"), List.of());
        Action search = new SearchAction("Missing", null, true, null, new GroupAction(List.of(new ChatAction("not found"))));
        SequenceManager.startAction(new GroupAction(List.of(search, search)));
        runToEnd();
        assertEquals(List.of("chat: not found", "chat: not found"), server.received);
    }

    @Test
    void menusThatComeBackAtOnceAreSeen() {
        // Housing answers each click within it, before the client ticks again: the function list's
        // last slot turns to its second page, and the item found there opens another menu.
        List<List<ItemStack>> pages = List.of(page(Map.of(0, "a", 17, "Next Page")), page(Map.of(0, "b", 1, "Open")), page(Map.of()));
        // A one-element array so the lambda can count. Each click opens the next page.
        int[] shown = {0};
        server.onReceive = packet -> {
            // The menu opens inside the click, before the client ticks again.
            if (packet.startsWith("click: ")) mc.getConnection().openContainer(Component.literal("Menu"), pages.get(++shown[0]));
        };
        mc.getConnection().openContainer(Component.literal("Menu"), pages.get(0));
        SequenceManager.startAction(new ActionBuilder().append(new ReadFunctionNamesAction())
            .append(new IfFunctionExistsAction("b", new ChatAction("b exists"), null))
            .search("Open", null, true, new ActionBuilder().append(new ChatAction("opened")), null).get());
        runToEnd();
        // The container id grows with each menu opened: 1, then 2.
        assertEquals(List.of("click: container 1 slot 17 button 0 PICKUP", "chat: b exists",
            "click: container 2 slot 1 button 0 PICKUP", "chat: opened"), server.received);
    }

    @Test
    void searchFindsByTypeAloneAndEndsNotFoundPastAShortMenu() {
        List<ItemStack> items = page(Map.of(0, "a"));
        items.set(1, new ItemStack(Items.NOTE_BLOCK).setCustomName("Tune"));
        // Every packet reopens the same 18-slot menu.
        server.onReceive = packet -> mc.getConnection().openContainer(Component.literal("Menu"), items);
        mc.getConnection().openContainer(Component.literal("Menu"), items);
        SequenceManager.startAction(new GroupAction(List.of(
            new SearchAction(null, Items.NOTE_BLOCK, true, new GroupAction(List.of(new ChatAction("found"))), null),
            // The back button, the list's last index, lies past the menu's 54 slots.
            new SearchAction(new int[] {0, 90}, "Missing", null, true, null, new GroupAction(List.of(new ChatAction("not found")))))));
        runToEnd();
        assertEquals(List.of("click: container 1 slot 1 button 0 PICKUP", "chat: found", "chat: not found"), server.received);
    }

    /** A two-row menu holding these named items. */
    private static List<ItemStack> page(Map<Integer, String> named) {
        // 18 slots, two rows of nine, with unnamed slots left empty.
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(18, ItemStack.EMPTY));
        named.forEach((slot, name) -> items.set(slot, new ItemStack(Items.PAPER).setCustomName(name)));
        return items;
    }

    @Test
    void branchesCountOnlyTheStepsTheyRun() {
        SequenceManager.startAction(new GroupAction(List.of(
            new RunIfCreatedAction("fn:old", new GroupAction(List.of(new ChatAction("a"), new ChatAction("b"), new ChatAction("c")))),
            new MarkCreatedAction("fn:new"),
            new RunIfCreatedAction("fn:new", new GroupAction(List.of(new ChatAction("d"), new ChatAction("e")))),
            new IfFunctionExistsAction("f", new ClientMessageAction("f exists", true), new ChatAction("f missing")))));
        // Planned steps shrink as branches are skipped: 10 before the run, 7 after it. The
        // never-marked fn:old's three chats never run.
        assertEquals(10, SequenceManager.getTotalSteps());
        runToEnd();
        assertEquals(List.of("chat: d", "chat: e", "chat: f missing"), server.received);
        assertEquals(7, SequenceManager.getTotalSteps());
    }

    @Test
    void chatWaitEndsOnTheServersReplyWithItsKeyword() {
        SequenceManager.startAction(new GroupAction(List.of(new WaitForChatAction("variable", 2), new ChatAction("next"))));
        tick(3);
        // This line does not end the wait, as nothing is sent in the five ticks after it.
        mc.getConnection().handleSystemChat(Component.literal("Variable names are case-sensitive"));
        tick(5);
        assertTrue(server.received.isEmpty());
        mc.getConnection().handleSystemChat(Component.literal("Set the variable to 5"));
        // The next action starts only on the second tick after the matching line.
        tick(1);
        assertTrue(server.received.isEmpty());
        tick(1);
        assertEquals(List.of("chat: next"), server.received);
    }

    @Test
    void itemDataIsReadWhenTheGiveRuns() {
        // The data is malformed, and the error appears only when the give runs.
        SequenceManager.startAction(new CreativeGiveAction("{id:\"minecraft:paper\""));
        tick(1);
        assertTrue(lastChat().startsWith("[ERROR] Could not read item data: "), lastChat());
        // Readable data naming an unknown item is refused, and nothing is sent.
        SequenceManager.startAction(new CreativeGiveAction("{id:\"minecraft:nothing\"}"));
        tick(1);
        assertEquals("[ERROR] Not a valid item: {id:\"minecraft:nothing\"}", lastChat());
        assertTrue(server.received.isEmpty());
        // No item: the slot customItem used (hotbar 7) is emptied again.
        mc.player.getInventory().setItem(7, new ItemStack(Items.PAPER));
        // Hotbar 7 goes out as creative slot 43 (36 + 7).
        SequenceManager.startAction(new CreativeGiveAction(null));
        tick(1);
        assertTrue(mc.player.getInventory().getItem(7).isEmpty());
        assertEquals(List.of("creative slot 43: empty"), server.received);
    }

    /** Runs the action to its end, Housing doing each reply before the client's next tick. */
    private void runWithReplies(Action action, List<Runnable> replies) {
        SequenceManager.startAction(action);
        for (int t = 0; t < 400 && SequenceManager.isRunning(); t++) {
            // Replies are copied and cleared first, so those added while they run wait a tick.
            List<Runnable> now = List.copyOf(replies);
            replies.clear();
            now.forEach(Runnable::run);
            tick(1);
        }
    }

    @Test
    void promptsGetTheirTextAndAMissingEntryOrMenuStopsTheRun() {
        // "Note" closes the menu for a chat prompt, "Priority" opens a sign, and the text sent
        // brings the menu back.
        Runnable menu = () -> mc.getConnection().openContainer(Component.literal("Action"), List.of(
            new ItemStack(Items.PAPER).setCustomName("Note"), new ItemStack(Items.PAPER).setCustomName("Priority")));
        List<Runnable> replies = new ArrayList<>();
        server.onReceive = packet -> {
            // Slot 0 closes the screen and slot 1 opens a sign. Sent text or a sign update brings
            // the menu back.
            if (packet.contains(" slot 0 ")) replies.add(() -> mc.setScreen(null));
            else if (packet.contains(" slot 1 ")) replies.add(() -> mc.getConnection().openSignEditor());
            else if (packet.startsWith("chat: ") || packet.startsWith("sign update: ")) replies.add(menu);
        };
        menu.run();
        runWithReplies(new ActionBuilder().searchForChat("Note", "hello").signInput("Priority", "3").search("Missing").get(), replies);
        assertEquals(List.of("click: container 1 slot 0 button 0 PICKUP", "chat: hello",
            "click: container 2 slot 1 button 0 PICKUP", "sign update: [3, , , ]"), server.received);
        // The failed search ends the run with this error.
        assertEquals("[ERROR] Could not find item called 'Missing'.", lastChat());
        // No menu comes for /function: the wait for it runs out.
        runWithReplies(new ActionBuilder().sendChatAndWait("/function").get(), replies);
        assertEquals("[ERROR] Timed out waiting for screen to open.", lastChat());
    }

    @Test
    void fishingEnvironmentAddsItsOwnCondition() {
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(54, ItemStack.EMPTY));
        Map.of(10, "Fishing Environment", 11, "Environment", 31, "Back", 50, "Add Condition")
            .forEach((slot, name) -> items.set(slot, new ItemStack(Items.PAPER).setCustomName(name)));
        Runnable menu = () -> mc.getConnection().openContainer(Component.literal("Conditions"), items);
        List<Runnable> replies = new ArrayList<>();
        server.onReceive = packet -> replies.add(menu);
        menu.run();
        runWithReplies(ConditionFactory.addConditionFishingEnvironment(RestrictionCondition.EVENT_FISH_CAUGHT, false, FishingEnvironment.LAVA, null), replies);
        assertEquals("[NEOHOUSE] Done!", lastChat());
        // words[4] of each click packet is its slot. The clicks run Add Condition, the condition,
        // its setting, then Back.
        assertEquals(List.of("50", "10", "11", "31"), server.received.stream().map(p -> p.split(" ")[4]).toList());
    }
}
