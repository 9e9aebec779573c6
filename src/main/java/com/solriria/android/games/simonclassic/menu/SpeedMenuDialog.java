/*
 * Wraps a SpeedMenuView in a dialog with a cancel button and forwards the value the view reports
 * for a tapped row to a SpeedMenuDialogCallback. The isFromHighScores flag is fixed at
 * construction and handed to the view in onCreate, where it picks which list is shown and how taps
 * are mapped. Taps do not close the dialog; the cancel button does, and so does an outside tap
 * once setupDialog has run.
 */
package com.solriria.android.games.simonclassic.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solriria.android.games.simonclassic.R;

/**
 * Dialog Used by the speed menu option.
 *
 */
public class SpeedMenuDialog extends Dialog implements View.OnClickListener, SpeedMenuView.MenuEventCallback {

  private final SpeedMenuDialogCallback mCallback;
  private SpeedMenuView mMenuView;

  private View cancelButton;
  TextView infoText;

  int currentSpeed;
  private boolean isFromHighScores;

  public SpeedMenuDialog(Context context, SpeedMenuDialogCallback callback, boolean isFromHighScores) {
    super(context);
    mCallback = callback;
    this.isFromHighScores = isFromHighScores;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.speed_menu_dialog);

    mMenuView = (SpeedMenuView) findViewById(R.id.speedMenuView);
    mMenuView.setCallBack(this);
    // setFromHighScores must run before setMenuAndAdapter, because the list is chosen once, from
    // the flag's value at that moment.
    mMenuView.setFromHighScores(isFromHighScores);
    mMenuView.setMenuAndAdapter();

    cancelButton = findViewById(R.id.cancelButton);
    cancelButton.setOnClickListener(this);

  }

  public void setupDialog() {
    setTitle(R.string.speed_prompt);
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

    mCallback.onSpeedSelected(item);

  }
}
