/*
 * Builds one Brigadier command tree and registers it twice on the client dispatcher, under
 * "neohouse" and under the shorter "nh", so both names accept the same subcommands. Each leaf
 * hands off to a CommandActions method and returns its int as the command's success count. The
 * destructive nuke and delete leaves go through CommandActions.guarded, which turns exceptions
 * into chat errors. The run leaf also asks CommandActions for script-name completions while the
 * player types.
 */
package com.teldavia.neohouse;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Registers the client-side /neohouse (and /nh) command tree.
 */
@EventBusSubscriber(modid = NHConstants.MOD_ID, value = Dist.CLIENT)
public class ClientCommandHandler {

    /**
     * NeoForge calls this on the client during client-command registration, found through the
     * class's EventBusSubscriber annotation.
     */
    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The two roots are separate trees, and neither redirects to the other, so any subcommand
        // added in buildCommand shows up under both names.
        dispatcher.register(buildCommand("neohouse"));
        dispatcher.register(buildCommand("nh"));
    }

    /**
     * Builds a new root for the given name. A greedyString argument takes the whole rest of the
     * input, spaces included, so each one sits at the end of its branch.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildCommand(String name) {
        return Commands.literal(name)
            // /neohouse -> open Home screen
            .executes(ctx -> CommandActions.openHome())
            // Simple screen openers
            .then(Commands.literal("files")
                .executes(ctx -> CommandActions.openFiles()))
            .then(Commands.literal("music")
                .executes(ctx -> CommandActions.openMusic()))
            .then(Commands.literal("help")
                .executes(ctx -> CommandActions.openHelp()))
            .then(Commands.literal("config")
                .executes(ctx -> CommandActions.openConfig()))
            // Nuke (delete everything)
            .then(Commands.literal("nuke")
                .executes(ctx -> CommandActions.guarded(CommandActions::handleNuke)))
            // Per-section deletion
            .then(Commands.literal("delete")
                .then(Commands.literal("functions")
                    .executes(ctx -> CommandActions.guarded(CommandActions::handleDeleteFunctions)))
                .then(Commands.literal("events")
                    .executes(ctx -> CommandActions.guarded(CommandActions::handleDeleteEvents)))
                .then(Commands.literal("commands")
                    .executes(ctx -> CommandActions.guarded(CommandActions::handleDeleteCommands)))
                .then(Commands.literal("menus")
                    .executes(ctx -> CommandActions.guarded(CommandActions::handleDeleteMenus))))
            // Copy held item data to clipboard
            .then(Commands.literal("copyitem")
                .executes(ctx -> CommandActions.copyHeldItem()))
            // Re-run the last executed script
            .then(Commands.literal("rerun")
                .executes(ctx -> CommandActions.rerunLast()))
            // Give item from SNBT
            .then(Commands.literal("giveitem")
                .executes(ctx -> CommandActions.giveItemDialog())
                .then(Commands.argument("item", StringArgumentType.greedyString())
                    .executes(ctx -> {
                        // The SNBT text is trimmed before it is handed over. handleGiveItem
                        // returns nothing, so this leaf returns 1 even when that method only
                        // printed an error.
                        CommandActions.handleGiveItem(StringArgumentType.getString(ctx, "item").trim());
                        return 1;
                    })))
            // List the helper functions and extra variables from the last run
            .then(Commands.literal("list")
                .then(Commands.literal("functions")
                    .executes(ctx -> CommandActions.listHelperFunctions()))
                .then(Commands.literal("variables")
                    .executes(ctx -> CommandActions.listExtraVariables())))
            // /neohouse run <script>
            .then(Commands.literal("run")
                .then(Commands.argument("path", StringArgumentType.greedyString())
                    .suggests((ctx, builder) -> {
                        // getRemaining is the text typed after "run ". For example, "lib/ut"
                        // offers "lib/util" when lib/util.nh exists under the scripts directory.
                        CommandActions.scriptSuggestions(builder.getRemaining())
                            .forEach(builder::suggest);
                        // The future is built only after every suggestion has been added to the
                        // builder, so it carries all of them.
                        return builder.buildFuture();
                    })
                    .executes(ctx -> CommandActions.runPath(StringArgumentType.getString(ctx, "path")))));
    }
}
