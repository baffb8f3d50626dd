package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.constants.others.CommandInputs;

/**
 * Deletes every entry of the open /command menu.
 */
public class DeleteAllCommandsAction extends DeleteAllAction {

    public DeleteAllCommandsAction() {
        // Entries from FIRST_ENTRY, each removed through the CommandInputs.DELETE button.
        super(FIRST_ENTRY, CommandInputs.DELETE);
    }
}
