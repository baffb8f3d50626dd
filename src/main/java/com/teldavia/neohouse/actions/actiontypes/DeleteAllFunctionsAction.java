package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.constants.others.FunctionInputs;

/**
 * Deletes every entry of the open /function menu.
 */
public class DeleteAllFunctionsAction extends DeleteAllAction {

    public DeleteAllFunctionsAction() {
        // Entries from FIRST_ENTRY, each removed through the FunctionInputs.DELETE button.
        super(FIRST_ENTRY, FunctionInputs.DELETE);
    }
}
