package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.constants.others.CustomMenuInputs;

/**
 * Deletes every entry of the open /custommenu menu.
 */
public class DeleteAllMenusAction extends DeleteAllAction {

    public DeleteAllMenusAction() {
        // Entries from FIRST_ENTRY, each removed through the CustomMenuInputs.DELETE button.
        super(FIRST_ENTRY, CustomMenuInputs.DELETE);
    }
}
