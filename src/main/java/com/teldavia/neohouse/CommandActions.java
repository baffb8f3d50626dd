/*
 * Carries out the client commands: it opens screens on a later tick through the platform layer,
 * builds and starts deletion sequences, copies or gives items, and resolves and runs .nh scripts
 * through the shared ScriptRunner. Most entry points return 0 at once when there is no local
 * player. Deletions take two steps: the command only opens an input dialog, and the dialog's
 * callback, once requireConfirmation passes, hands a built Action to SequenceManager. Script paths
 * resolve against a scripts directory that getScriptsDir creates when needed and passes to
 * LibraryManager on every call.
 */
package com.teldavia.neohouse;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.actions.actiontypes.CreativeGiveAction;
import com.teldavia.neohouse.actions.actiontypes.DeleteAllAction;
import com.teldavia.neohouse.actions.actiontypes.DeleteAllCommandsAction;
import com.teldavia.neohouse.actions.actiontypes.DeleteAllFunctionsAction;
import com.teldavia.neohouse.actions.actiontypes.DeleteAllMenusAction;
import com.teldavia.neohouse.compat.InventoryHelper;
import com.teldavia.neohouse.compiler.ScriptRunner;
import com.teldavia.neohouse.constants.Event;
import com.teldavia.neohouse.constants.Others;
import com.teldavia.neohouse.exceptions.PermissionException;
import com.teldavia.neohouse.platform.Platforms;
import com.teldavia.neohouse.ui.ConfigScreen;
import com.teldavia.neohouse.ui.FileBrowserScreen;
import com.teldavia.neohouse.ui.HelpScreen;
import com.teldavia.neohouse.ui.HomeScreen;
import com.teldavia.neohouse.ui.InputDialogScreen;
import com.teldavia.neohouse.ui.MusicBrowserScreen;
import com.teldavia.neohouse.utils.ActionBuilder;
import com.teldavia.neohouse.utils.HousingCheck;
import com.teldavia.neohouse.utils.LibraryManager;
import com.teldavia.neohouse.utils.MessageUtils;
import com.teldavia.neohouse.utils.SequenceManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

/**
 * Implementations of the /neohouse subcommands.
 */
public final class CommandActions {

    // _____ Constants Section _____

    private static final ScriptRunner SCRIPT_RUNNER = ScriptRunner.INSTANCE;

    // ^^^^^ End of Constants Section ^^^^^

    private CommandActions() {}

    /**
     * This is the shared precondition: when no client player exists, commands return 0,
     * Brigadier's failure count, instead of acting.
     */
    private static boolean noPlayer() {
        return Minecraft.getInstance().player == null;
    }

    /**
     * Wraps a command handler so any thrown exception is reported to chat instead
     * of escaping into Brigadier.
     */
    public static int guarded(IntSupplier action) {
        try {
            return action.getAsInt();
        } catch (Exception e) {
            // Falls back to toString when the message is null, so an exception without a message
            // still shows its class name.
            MessageUtils.errorToChat(e.getMessage() != null ? e.getMessage() : e.toString());
            // The exception is not rethrown; returning 0 marks the command as failed.
            return 0;
        }
    }

    // _____ Open Screen _____

    public static int openScreen(Supplier<Screen> factory) {
        if (noPlayer()) return 0;
        // factory.get() runs right away, so the screen object is built at command time and only
        // showing it waits for a later tick.
        Platforms.get().openScreenNextTick(factory.get());
        return 1;
    }

    public static int openHome() {
        // HomeScreen gets a method reference, so it calls getScriptsDir (and its directory setup)
        // itself whenever it needs the path. The other browsers get a path resolved here.
        return openScreen(() -> new HomeScreen(CommandActions::getScriptsDir));
    }

    public static int openFiles() {
        return openScreen(() -> new FileBrowserScreen(getScriptsDir()));
    }

    public static int openMusic() {
        return openScreen(() -> new MusicBrowserScreen(getMusicDir()));
    }

    public static int openHelp() {
        return openScreen(() -> new HelpScreen(null));
    }

    public static int openConfig() {
        return openScreen(() -> new ConfigScreen(null));
    }

    // _____ Deletion _____

    private static final String DELETE_PROMPT =
        "Type \"Delete\" to permanently destroy\n"
        + "ALL functions, events, commands and menus.\n"
        + "(Use '/neohouse delete <section>'\nto delete a specific section)";

    public static int handleNuke() {
        if (noPlayer()) return 0;
        // Housing is checked here, before the dialog opens, and again in requireConfirmation after
        // typing, so leaving housing while the dialog is open still blocks the nuke.
        if (!HousingCheck.isInHousing()) {
            // This is thrown out of handleNuke itself; the nuke leaf wraps the call in guarded,
            // which shows it in chat.
            throw new PermissionException("You must be in Hypixel Housing to nuke.");
        }

        // The callback has its own guarded wrapper because the outer guarded call has already
        // returned by the time the dialog is submitted.
        Platforms.get().openScreenNextTick(new InputDialogScreen(DELETE_PROMPT, "", null, (String typed) -> guarded(() -> {
            // A PermissionException thrown here aborts the whole callback, and guarded shows its
            // message in chat, so nothing is built or started unless "Delete" was typed exactly.
            requireConfirmation(typed, "Nuke cancelled — you didn't type \"Delete\".");

            // Sections are cleared in this order: functions, commands, menus, then events. For
            // each one the builder closes any open container, sends the section's chat command and
            // waits, then runs its delete-all action.
            ActionBuilder builder = new ActionBuilder()
                .closeAll()
                .sendChatAndWait("/function")
                .append(new DeleteAllFunctionsAction()).closeAll()
                .sendChatAndWait("/command")
                .append(new DeleteAllCommandsAction()).closeAll()
                .sendChatAndWait("/custommenu")
                .append(new DeleteAllMenusAction()).closeAll()
                .sendChatAndWait("/eventaction");
            // The event deletions run last, in the /eventaction menu opened just above.
            appendEventDeletes(builder);

            // requireConfirmation has already cancelled any running sequence, so nothing from an
            // earlier script is still running when the nuke starts.
            SequenceManager.startAction(builder.closeAll().get());
            MessageUtils.debugToChat("Nuking housing.");
            return 1;
        })));
        // Returns 1 as soon as the dialog is queued; the callback reports the deletion itself
        // later.
        return 1;
    }

    /**
     * The Supplier is only called after confirmation, so nothing is built when the player cancels.
     */
    public static int handleDeleteFunctions() {
        return confirmDelete("Type \"Delete\" to permanently destroy ALL functions.", "Deleting all functions...",
            () -> new ActionBuilder()
                .closeAll()
                .sendChatAndWait("/function")
                .append(new DeleteAllFunctionsAction()).closeAll()
                .get());
    }

    public static int handleDeleteCommands() {
        return confirmDelete("Type \"Delete\" to permanently destroy ALL commands.", "Deleting all commands...",
            () -> new ActionBuilder()
                .closeAll()
                .sendChatAndWait("/command")
                .append(new DeleteAllCommandsAction()).closeAll()
                .get());
    }

    public static int handleDeleteMenus() {
        return confirmDelete("Type \"Delete\" to permanently destroy ALL custom menus.", "Deleting all custom menus...",
            () -> new ActionBuilder()
                .closeAll()
                .sendChatAndWait("/custommenu")
                .append(new DeleteAllMenusAction()).closeAll()
                .get());
    }

    /**
     * A block lambda is needed here because appendEventDeletes adds to the builder before the
     * final closeAll.
     */
    public static int handleDeleteEvents() {
        return confirmDelete("Type \"Delete\" to permanently destroy ALL event actions.", "Deleting all event actions...", () -> {
            ActionBuilder builder = new ActionBuilder()
                .closeAll()
                .sendChatAndWait("/eventaction");
            appendEventDeletes(builder);
            return builder.closeAll().get();
        });
    }

    /**
     * Opens the shared "Type Delete" confirmation dialog; only on the exact word
     * does it start the deletion sequence, otherwise it refuses and nothing is
     * touched.
     */
    private static int confirmDelete(String prompt, String workingMsg,
                                     Supplier<Action> sequence) {
        // With no player this returns 0, like the screen openers; otherwise the dialog opens on a
        // later tick and this returns 1 straight away.
        if (noPlayer()) return 0;
        Platforms.get().openScreenNextTick(new InputDialogScreen(prompt, "", null, (String typed) -> guarded(() -> {
            requireConfirmation(typed, "Cancelled — you didn't type \"Delete\".");
            SequenceManager.cancelAction();
            // sequence.get() builds the Action only now, after both checks have passed.
            SequenceManager.startAction(sequence.get());
            MessageUtils.debugToChat(workingMsg);
            return 1;
        })));
        return 1;
    }

    /** Throws (with the given cancel message) unless the dialog text is exactly
     *  "Delete" and we're in Hypixel Housing. Cancels any running script. */
    private static void requireConfirmation(String typed, String cancelMsg) {
        // The match is exact and case-sensitive, so "delete" and "Delete " are both refused.
        if (!typed.equals("Delete")) {
            throw new PermissionException(cancelMsg);
        }
        if (!HousingCheck.isInHousing()) {
            throw new PermissionException("You must be in Hypixel Housing.");
        }
        // This runs only after both checks pass, so cancelling the dialog leaves a running script
        // alone.
        SequenceManager.cancelAction();
    }

    /**
     * Deletes every event action under each event's slot, going back to the
     * event list (slot 49) after each one.
     */
    private static void appendEventDeletes(ActionBuilder builder) {
        // Walks every Event constant in declaration order. For each one it opens that event's
        // slot, runs DeleteAllAction, then clicks the go-back slot so the next event starts from
        // the list.
        for (Event event : Event.values()) {
            builder
                .clickSlotAndWait(event.getSlotID(), true)
                .append(new DeleteAllAction(10))
                .clickSlotAndWait(Others.GENERAL_GO_BACK_H6, true);
        }
    }

    // _____ Give Item _____

    public static int copyHeldItem() {
        Minecraft mc = Minecraft.getInstance();
        // The level is needed as well as the player, because it supplies the registry access used
        // to encode the stack.
        if (mc.player == null || mc.level == null) return 0;
        ItemStack stack = mc.player.getMainHandItem();
        if (stack.isEmpty()) {
            MessageUtils.errorToChat("You must be holding an item to copy its data.");
            return 0;
        }
        // ItemStack.CODEC encodes registry-based data, so NbtOps is wrapped in the level's
        // serialization context rather than used on its own.
        RegistryOps<Tag> ops = mc.level.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        Tag fullNbt = ItemStack.CODEC.encodeStart(ops, stack).getOrThrow();
        // The tag's toString is SNBT text, the same format the giveitem dialog asks for.
        mc.keyboardHandler.setClipboard(fullNbt.toString());
        MessageUtils.debugToChat("Full item data copied to clipboard!");
        return 1;
    }

    public static int giveItemDialog() {
        if (noPlayer()) return 0;
        // The typed text is trimmed and passed straight to handleGiveItem when the dialog is
        // submitted.
        Platforms.get().openScreenNextTick(new InputDialogScreen(
            "Enter item data (SNBT format):", "", null, (String itemData) -> handleGiveItem(itemData.trim())
        ));
        return 1;
    }

    /**
     * Places the given item into the player's currently-selected hotbar slot.
     * Works only in creative.
     */
    public static void handleGiveItem(String itemData) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // instabuild is the creative ability flag; a player without it gets an error and no action
        // is started.
        if (!mc.player.getAbilities().instabuild) {
            MessageUtils.errorToChat("You must be in creative mode to give items.");
            return;
        }
        int hotbarSlot = InventoryHelper.getSelectedHotbarSlot(mc.player);
        // Hotbar slots start at index 36 in the player's inventory menu.
        SequenceManager.startAction(new CreativeGiveAction(itemData, 36 + hotbarSlot));
        // The message counts from 1: selected index 0 is reported as slot 1 and sent to container
        // slot 36.
        MessageUtils.debugToChat("Item placed in selected hotbar slot " + (hotbarSlot + 1) + ".");
    }

    // _____ Rerun the last script _____

    public static int rerunLast() {
        if (noPlayer()) return 0;
        // getLastScript returns null until a script has run. After that, the stored path is run
        // again as is, without going through resolveScriptPath.
        Path last = SCRIPT_RUNNER.getLastScript();
        if (last == null) {
            MessageUtils.errorToChat("No script has been run yet this session.");
            return 0;
        }
        return run(last);
    }

    // _____ Run Script _____

    /** Resolves {@code rawPath} (relative paths resolve against the scripts dir)
     *  and runs it. */
    public static int runPath(String rawPath) {
        // Unlike the silent guards elsewhere, this one reports the missing player in chat.
        if (noPlayer()) {
            MessageUtils.errorToChat("No player context!");
            return 0;
        }
        Path scriptFile = resolveScriptPath(rawPath);
        // resolveScriptPath has already put the reason in chat when it returns null.
        if (scriptFile == null) return 0;
        return run(scriptFile);
    }

    /**
     * Any exception from runScript is shown in chat and becomes a 0 result. The "Running" message
     * is sent only when runScript returns normally.
     */
    private static int run(Path scriptFile) {
        try {
            SCRIPT_RUNNER.runScript(scriptFile);
            MessageUtils.debugToChat("Running: " + scriptFile.getFileName());
            return 1;
        } catch (Exception e) {
            MessageUtils.errorToChat(e.getMessage() != null ? e.getMessage() : e.toString());
            return 0;
        }
    }

    // _____ List extras from the last run _____

    public static int listHelperFunctions() {
        if (noPlayer()) return 0;
        // Both branches return 1, so an empty list still counts as success.
        List<String> names = SCRIPT_RUNNER.getLastHelperNames();
        if (names.isEmpty()) {
            MessageUtils.debugToChat("No helper functions were created in the last run.");
        } else {
            MessageUtils.debugToChat("Helper functions (" + names.size() + "):\n" + String.join(", ", names));
        }
        return 1;
    }

    public static int listExtraVariables() {
        if (noPlayer()) return 0;
        // Works like listHelperFunctions, but reads the extra variables the runner recorded for
        // the last run.
        List<String> vars = SCRIPT_RUNNER.getLastExtraVariables();
        if (vars.isEmpty()) {
            MessageUtils.debugToChat("No extra compiler variables were created in the last run.");
        } else {
            MessageUtils.debugToChat("Extra variables (" + vars.size() + "):\n" + String.join(", ", vars));
        }
        return 1;
    }

    // _____ Directories + completions _____

    public static Path getScriptsDir() {
        // The path is resolved from the game directory on every call. Creating the directory and
        // the .initialized marker is retried each time but does nothing once both exist.
        Path dir = Minecraft.getInstance().gameDirectory.toPath().resolve("neohouse-scripts");
        try {
            if (!Files.exists(dir)) Files.createDirectories(dir);
            Path marker = dir.resolve(".initialized");
            if (!Files.exists(marker)) Files.createFile(marker);
        } catch (IOException ignored) { }
        // LibraryManager.init runs on every call, including each completion request made through
        // scriptSuggestions.
        LibraryManager.init(dir);
        return dir;
    }

    public static Path getMusicDir() {
        Path dir = Minecraft.getInstance().gameDirectory.toPath().resolve("neohouse-music");
        try {
            // Same on-demand creation as the scripts directory, but with no marker file and no
            // library setup.
            if (!Files.exists(dir)) Files.createDirectories(dir);
        } catch (IOException ignored) { }
        return dir;
    }

    /** Recursively collects .nh paths under the scripts dir, returned relative to
     *  it with '/' separators and without the .nh extension, filtered by the text
     *  already typed. Backslashes are normalized so suggestions match on every OS. */
    public static List<String> scriptSuggestions(String remaining) {
        List<String> out = new ArrayList<>();
        Path root = getScriptsDir();
        // Files.walk descends into subdirectories, and try-with-resources closes the stream. If
        // the walk cannot start, the list comes back empty.
        try (Stream<Path> walk = Files.walk(root)) {
            walk.filter(p -> p.toString().endsWith(".nh"))
                .map(p -> root.relativize(p).toString().replace('\\', '/'))
                .map(s -> s.endsWith(".nh") ? s.substring(0, s.length() - 3) : s)
                .filter(s -> s.startsWith(remaining))
                .forEach(out::add);
        } catch (IOException ignored) { }
        return out;
    }

    /**
     * Resolves a script path: strips wrapping quotes, appends .nh if there's no
     * extension, and resolves relative paths against the scripts dir. Rejects
     * non-.nh files and missing files (logging to chat and returning null).
     */
    public static Path resolveScriptPath(String raw) {
        String s = raw.trim();
        // Quotes are removed only when the same kind wraps both ends: "a b" becomes a b, while "a
        // b' stays as typed.
        if ((s.startsWith("\"") && s.endsWith("\"")) || (s.startsWith("'") && s.endsWith("'"))) {
            s = s.substring(1, s.length() - 1);
        }
        // Any dot counts as an extension. So foo becomes foo.nh, but my.script and dir.v2/foo are
        // left alone and then rejected below as unsupported.
        if (!s.contains(".")) s = s + ".nh";

        Path p = Paths.get(s);
        // Absolute paths are used as given, even when they point outside the scripts directory.
        if (!p.isAbsolute()) p = getScriptsDir().resolve(p);

        // The name is lowercased first, so FOO.NH passes the extension check.
        String name = p.getFileName().toString().toLowerCase();
        if (!name.endsWith(".nh")) {
            MessageUtils.errorToChat("Unsupported extension '" + name + "' — only .nh files are supported.");
            return null;
        }
        // Only existence is checked; the resolved path is returned as is.
        if (!Files.exists(p)) {
            MessageUtils.errorToChat("Script not found: " + p);
            return null;
        }
        return p;
    }
}
