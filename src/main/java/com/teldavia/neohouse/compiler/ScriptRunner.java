/*
 * Runs a script file in the game. It checks that the player is in Housing, reads the file and
 * expands its imports, and rejects creative-only scripts for players not in creative mode. It then
 * compiles the script, reports compiler warnings and any generated helpers or variables to chat,
 * and starts the compiled Action through SequenceManager. The shared INSTANCE keeps the last
 * script path and the helper and extra-variable names from its last successful compile, which the
 * getters expose.
 */
package com.teldavia.neohouse.compiler;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.actions.actiontypes.GroupAction;
import com.teldavia.neohouse.compiler.diagnostics.CompileWarning;
import com.teldavia.neohouse.compiler.enums.ActionParamKind;
import com.teldavia.neohouse.constants.AddAction;
import com.teldavia.neohouse.exceptions.CompilingException;
import com.teldavia.neohouse.exceptions.PermissionException;
import com.teldavia.neohouse.utils.HousingCheck;
import com.teldavia.neohouse.utils.MessageUtils;
import com.teldavia.neohouse.utils.SequenceManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

public class ScriptRunner {

    /**
     * The singleton owns one NHCompiler, so every caller of INSTANCE shares that compiler's
     * per-compile fields.
     */
    public static final ScriptRunner INSTANCE = new ScriptRunner(new NHCompiler());

    private final NHCompiler compiler;
    private Path lastScript;
    private List<String> lastHelperNames    = List.of();
    private List<String> lastExtraVariables = List.of();

    public List<String> getLastHelperNames()    { return lastHelperNames; }
    public List<String> getLastExtraVariables() { return lastExtraVariables; }

    public ScriptRunner(NHCompiler compiler) {
        this.compiler = compiler;
    }

    public Path getLastScript() {
        return lastScript;
    }

    public void runScript(Path nhFile)
            throws CompilingException, PermissionException {
        // The path is recorded before any check, so it is kept even when the run is rejected or
        // fails.
        lastScript = nhFile;
        if (!HousingCheck.isInHousing()) {
            throw new PermissionException("You must be in Hypixel Housing to run scripts.");
        }
        String src;
        try {
            src = Files.readString(nhFile, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new CompilingException(null, "Failed reading script: " + nhFile);
        }

        // Imports resolve against the script's own folder; a path with no parent gives null, and
        // imports are then left unexpanded. Expanding here lets the creative scan see imported
        // code, and compile(String) below does not resolve imports again.
        String preprocessed = new Preprocessor(nhFile.getParent()).process(src);

        // detect creative-only actions before compiling so we can reject cheaply
        // when not in creative mode
        if (!isPlayerCreative() && sourceNeedsCreativeMode(preprocessed)) {
            throw new PermissionException(
                    "This script uses item actions (giveItem / removeItem / dropItem / menus). "
                            + "You must be in creative mode to run it.");
        }

        Action scriptAction = compiler.compile(preprocessed);

        // Warnings are read only after a successful compile, so each one comes from this run.
        for (CompileWarning w : compiler.getLastWarnings()) {
            MessageUtils.warningToChat(w.message());
        }

        int helpers = compiler.getLastHelperCount();
        lastHelperNames    = compiler.getLastHelperNames();
        lastExtraVariables = compiler.getLastExtraVariables();
        // Example: helpers = 1 gives "1 extra helper function was created…", and helpers = 3 gives
        // "3 extra helper functions were created…".
        if (helpers > 0) {
            MessageUtils.warningToChatWithLink(
                    helpers + " extra helper function"
                    + (helpers == 1 ? " was" : "s were")
                    + " created to stay within Hypixel's action limits.",
                    "CLICK HERE", "/nh list functions");
        }

        if (!lastExtraVariables.isEmpty()) {
            MessageUtils.warningToChatWithLink(
                    lastExtraVariables.size() + " extra compiler variable"
                    + (lastExtraVariables.size() == 1 ? " was" : "s were")
                    + " created.",
                    "CLICK HERE", "/nh list variables");
        }

        // check compiled action sequence in case creative-only variants were emitted
        if (!isPlayerCreative() && scriptAction.requiresCreative()) {
            throw new PermissionException(
                    "This script uses item actions (giveItem / removeItem / dropItem / menus). "
                            + "You must be in creative mode to run it.");
        }

        // close any open screen
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) {
            mc.setScreen(null);
        }

        // always wrap in a GroupAction
        SequenceManager.startAction(new GroupAction(List.of(scriptAction)));
    }

    private static boolean isPlayerCreative() {
        Minecraft mc = Minecraft.getInstance();
        // A missing player counts as not creative, so both creative checks then apply. The
        // instabuild ability is the flag tested for creative mode.
        return mc.player != null && mc.player.getAbilities().instabuild;
    }

    private static boolean sourceNeedsCreativeMode(String source) {
        // action calls that take an ITEM_LITERAL param
        for (AddAction action : AddAction.values()) {
            // This is a plain substring test on the expanded source, without parsing. Any
            // AddAction that has an ITEM_LITERAL parameter counts if its name followed by "("
            // appears anywhere in the text.
            if (action.params.stream().anyMatch(p -> p.kind() == ActionParamKind.ITEM_LITERAL)
                    && source.contains(action.name + "(")) {
                return true;
            }
        }
        // literal slot definition: slotN: ( ... )
        return source.matches("(?s).*slot\\d+\\s*:\\s*\\(.*");
    }
}
