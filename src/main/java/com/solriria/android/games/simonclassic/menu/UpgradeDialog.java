/*
 * Builds an AlertDialog with the caller's theme and wires both buttons back to the BaseActivity
 * that created it.
 */
package com.solriria.android.games.simonclassic.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solriria.android.games.simonclassic.BaseActivity;

/**
 * Asks the player to upgrade. Yes and no are handed to the activity; either answer closes the
 * dialog.
 */
public class UpgradeDialog extends AlertDialog {

    public UpgradeDialog(final BaseActivity context, int theme) {
        super(context, theme);
        setMessage("Upgrade to the full game?");
        setButton(BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity's callback runs first and dismiss second, so the activity acts
                // while the dialog is still on screen.
                context.onYesToUpgrade();
                dismiss();
            }
        });
        // The negative button follows the same order as the positive one: callback, then dismiss.
        setButton(BUTTON_NEGATIVE, "No thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.onNoToUpgrade();
                dismiss();
            }
        });
    }
}
