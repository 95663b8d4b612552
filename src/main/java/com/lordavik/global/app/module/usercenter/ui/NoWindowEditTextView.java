/*
 * Edit text that turns off long press and the platform's selection and insertion menus, so no copy
 * or paste window appears.
 */
package com.lordavik.global.app.module.usercenter.ui;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input that opens no selection or paste window of its own; VerificationCodeView shows its
 * own paste popup.
 */
public class NoWindowEditTextView extends AppCompatEditText {
    /**
     * Returning false from onCreateActionMode cancels the action mode, so the menu never opens;
     * the callback holds no state, so one static instance serves every view.
     */
    private static final ActionMode.Callback NO_WINDOW = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    public NoWindowEditTextView(Context context) {
        super(context);
        // Long press is disabled so that holding the field does not start a text selection.
        setLongClickable(false);
        setCustomSelectionActionModeCallback(NO_WINDOW);
        setCustomInsertionActionModeCallback(NO_WINDOW);
    }
}
