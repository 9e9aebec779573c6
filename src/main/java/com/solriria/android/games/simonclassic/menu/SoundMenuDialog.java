/*
 * Wraps a SoundMenuView list in a dialog with a cancel button and forwards the tapped row's
 * position to a SoundMenuDialogCallback. Row taps do not close the dialog. Only the cancel button,
 * or a tap outside once setupDialog has run, dismisses it.
 */
package com.solriria.android.games.simonclassic.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solriria.android.games.simonclassic.R;

/**
 * Dialog Used by the sound menu option.
 *
 */
public class SoundMenuDialog extends Dialog implements View.OnClickListener, SoundMenuView.MenuEventCallback {

  private final SoundMenuDialogCallback mCallback;
  private SoundMenuView mMenuView;

  private View cancelButton;

  public SoundMenuDialog(Context context, SoundMenuDialogCallback callback) {
    super(context);
    mCallback = callback;

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sound_menu_dialog);

    mMenuView = (SoundMenuView) findViewById(R.id.soundMenuView);
    mMenuView.setCallBack(this);

    cancelButton = findViewById(R.id.cancelButton);
    cancelButton.setOnClickListener(this);
  }

  public void setupDialog() {
    setTitle(R.string.sound_prompt);
    setCanceledOnTouchOutside(true);
  }

  @Override
  public void onClick(View v) {
    if (v == cancelButton) {
      dismiss();
    }
  }

  @Override
  public void onMenuItemClick(int item) {

    // The int item is autoboxed to Integer for onSoundSelected(Object). It is the row position, 0
    // to 2, in the order of the view's list.
    mCallback.onSoundSelected(item);

  }
}
