package com.example.textart.ui.common;

import app.ui.editor.dialogs.LockedFeatureDialog;

/**
 * The unlock listener a LockFunctionLayout hands to its LockedFeatureDialog. After a successful
 * unlock the dialog reaches the layout through it, to drop the lock and replay the click.
 */
public class LockFunctionLayoutCallback implements LockedFeatureDialog.OnUnlockListener {

    public final LockFunctionLayout layout;

    public LockFunctionLayoutCallback(LockFunctionLayout layout) {
        this.layout = layout;
    }

    public LockFunctionLayout getLockFunctionLayout() {
        return layout;
    }
}
