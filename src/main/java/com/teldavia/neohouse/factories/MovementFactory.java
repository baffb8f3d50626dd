package com.teldavia.neohouse.factories;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.constants.Event;
import com.teldavia.neohouse.constants.Others;
import com.teldavia.neohouse.utils.ActionBuilder;

public class MovementFactory {
    /**
     * Navigates to the function action editor for the given function name.
     *
     * @param hasUIOpen whether a UI is currently open and must be closed first
     * @param name      the function name to navigate to
     * @return a navigate-to-function action
     */
    public static Action goToFunction(boolean hasUIOpen, String name) {
        // The function is found by a search for its name once /function has opened.
        return new ActionBuilder()
            .onlyIf(hasUIOpen, () -> new ActionBuilder().closeAll())
            .sendChatAndWait("/function").search(name)
            .get();
    }

    /**
     * Navigates to the action editor for the given event.
     * Always closes any open UI first.
     *
     * @param event the event to navigate to
     * @return a navigate-to-event action
     */
    public static Action goToEvent(Event event) {
        return new ActionBuilder()
            .closeAll()
            .sendChatAndWait("/eventaction")
            .clickSlotAndWait(event.getSlotID(), true)
            .get();
    }

    /**
     * Closes any open UI.
     *
     * @param hasUIOpen whether a UI is currently open and must be closed
     * @return an action that closes the UI
     */
    public static Action exit(boolean hasUIOpen) {
        return new ActionBuilder()
            .onlyIf(hasUIOpen, () -> new ActionBuilder().closeAll())
            .get();
    }

    /**
     * Opens the command menu, removes the command if present and creates it again, then configures it if needed.
     *
     * @param name    the name of the command to recreate
     * @param targeted whether the command is set to targeted mode
     * @param priority the command group priority (0 = default)
     * @param listed   whether the command is listed
     * @return a recreate-command action
     */
    public static Action goAndRecreateCommand(String name, boolean targeted, int priority, boolean listed) {
        // Configuration is opened only when some value differs from its default: untargeted,
        // priority 0, listed. Example: targeted=false, priority=0, listed=true gives no configure
        // step.
        boolean needsConfigure = targeted || priority != 0 || !listed;
        return new ActionBuilder()
            .closeAll()
            .sendChatAndWait("/command")
            .removeCommandIfPresent(name)
            .anvilInput(name, Others.GENERAL_ADD_H6)
            .onlyIf(needsConfigure, () -> new ActionBuilder()
                .gotoCommand(true, name, false)
                .onlyIf(targeted, () -> new ActionBuilder().search("Toggle Command Mode"))
                .onlyIf(priority != 0, () -> new ActionBuilder()
                    .signInput("Required Group Priority", String.valueOf(priority)))
                .onlyIf(!listed, () -> new ActionBuilder().search("Listed"))
            )
            .get();
    }

    /**
     * Opens the custom menu list, removes the menu if present and creates it again, then sets its size if needed.
     *
     * @param name              the name of the menu to recreate
     * @param rows              the number of rows for the menu
     * @return a recreate-menu action
     */
    public static Action goAndRecreateMenu(String name, int rows) {
        // Example: rows 1 gives "1 Row" and rows 3 gives "3 Rows", matching the labels of the size
        // options.
        String rowsLabel = rows == 1 ? "1 Row" : (rows + " Rows");
        return new ActionBuilder()
            .closeAll()
            .sendChatAndWait("/custommenu")
            .removeMenuIfPresent(name)
            .anvilInput(name, Others.GENERAL_ADD_H6)
            .onlyIf(rows != 1, () -> new ActionBuilder()
                .gotoCustomMenu(name, true)
                .search("Change Menu Size")
                .search(rowsLabel)
            )
            .get();
    }

    /**
     * gotoCustomMenu closes any open UI first; it is called with true (a left click), the same flag
     * goAndRecreateMenu uses after creating the menu.
     */
    public static Action goToMenuGrid(String menuName) {
        return new ActionBuilder()
            .gotoCustomMenu(menuName, true)
            .search("Edit Menu Elements")
            .get();
    }
}
