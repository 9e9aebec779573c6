/*
 * Lets two players set their display names before a multiplayer game, then launches either the
 * standard or the advanced multiplayer activity. Names live in the names array, start as defaults,
 * and are replaced in onResume by any values saved under _playerOneName and _playerTwoName. Each
 * edit button opens a dialog that writes a new name to the array, the label and preferences
 * together. The launch choice depends on mode, fixed once in onCreate from the starting intent's
 * extras, and back is split across onKeyDown and onKeyUp so only a full press-and-release leaves
 * the screen.
 */
package com.solriria.android.games.simonclassic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class MultiPlayerSelector extends BaseActivity {
	Button button, editPlayer1, editPlayer2;
	TextView player1, player2;
	/**
	 * Index 0 is player one and index 1 player two; these defaults show only until onResume finds
	 * a saved name.
	 */
	String[] names = { "Player1", "Player2" };
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Stays null for the classic game; onCreate sets it to "super" when the intent carries a
	 * _SUPER string, which makes the done button start AdvancedMultiPlayerActivity instead.
	 */
	String mode = null;

	/**
	 * Set only by a back key-down seen here, so onKeyUp ignores a back release whose press went
	 * elsewhere.
	 */
	boolean backDownClicked = false;
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int currentapiVersion = getBuildVersion();
		// requestWindowFeature must run before setContentView, so the title is removed here on API
		// levels below 11 only.
		if (currentapiVersion < 11) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.multi_name);

		// Check to see if we have an extras variable
		Bundle extras;
		// Only a non-null _SUPER value switches mode: an intent with _SUPER set to any string
		// leads to the advanced activity, while one without it keeps mode null.
		if ((extras = getIntent().getExtras()) != null) {
			try {
				// Get data via the key
				if (extras.getString("_SUPER") != null) {
					mode = "super";
				}
			} catch (Exception e) {
				Log.e("tag", "Could not get extras");
			}
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is shared by both name dialogs; each save commits synchronously, so the value
		// is stored before onResume can read it again.
		editor = prefs.edit();

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		player1 = (TextView) findViewById(R.id.player1);
		player2 = (TextView) findViewById(R.id.player2);

		button = (Button) findViewById(R.id.doneButton);
		button.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				Intent i;
				if (mode == null) {
					i = new Intent(MultiPlayerSelector.this,
							SimonMultiPlayerActivity.class);
				} else {
					i = new Intent(MultiPlayerSelector.this,
							AdvancedMultiPlayerActivity.class);
				}
				startActivity(i);
				// finish removes this selector from the back stack, so leaving the game does not
				// return here.
				finish();
			}
		});

		editPlayer1 = (Button) findViewById(R.id.updatePlayer1);
		editPlayer1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) MultiPlayerSelector.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A fresh layout and dialog are built on every click, so each opening starts from
				// the current names[0] rather than text left over from a cancelled edit.
				View layout = inflater.inflate(R.layout.player_name_dialog, null);

				final EditText text = (EditText) layout
						.findViewById(R.id.playerName);
				text.setText(names[0]);
				
				TextView num = (TextView) layout.findViewById(R.id.playerText);
				num.setText("Player 1 name");

				AlertDialog.Builder dialog = new AlertDialog.Builder(
						MultiPlayerSelector.this);
				dialog.setView(layout);

				final AlertDialog alertDialog = dialog.create();

				Button ok = (Button) layout.findViewById(R.id.okButton);

				View.OnClickListener clickOk = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String newName = text.getText().toString();
						// An empty entry keeps the old name and only shows a toast; either way the
						// keyboard is hidden and the dialog closed below.
						if (newName == null || newName.equals("")) {
							Toast toast = Toast.makeText(
									MultiPlayerSelector.this,
									"Please enter valid name",
									Toast.LENGTH_SHORT);
							toast.show();
						} else {
							// Array, label and stored preference are updated together so the next
							// onResume reload matches what is on screen.
							names[0] = newName;

							player1.setText(newName);
							editor.putString("_playerOneName", newName);

							editor.commit();
						}
						imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
						alertDialog.dismiss();
					}

				};
				ok.setOnClickListener(clickOk);

				Button cancel = (Button) layout.findViewById(R.id.cancelButton);
				View.OnClickListener clickCancel = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
						alertDialog.dismiss();
					}

				};
				cancel.setOnClickListener(clickCancel);

				// If show throws, the failure is only logged and the screen stays as it was.
				try {
					alertDialog.show();
				} catch (Exception e) {
					Log.w("TAG", "Cannot display alert");
				}

				// Toggles the soft keyboard once the dialog is up so the name can be typed at
				// once; OK and Cancel both hide it again through the EditText's window token.
				imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			}
		});

		editPlayer2 = (Button) findViewById(R.id.updatePlayer2);
		// Same dialog flow as player one, but reading and writing names[1], the player2 label and
		// the _playerTwoName key.
		editPlayer2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) MultiPlayerSelector.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.player_name_dialog, null);

				final EditText text = (EditText) layout
						.findViewById(R.id.playerName);

				TextView num = (TextView) layout.findViewById(R.id.playerText);
				num.setText("Player 2 name");

				text.setText(names[1]);

				AlertDialog.Builder dialog = new AlertDialog.Builder(
						MultiPlayerSelector.this);
				dialog.setView(layout);

				final AlertDialog alertDialog = dialog.create();

				Button ok = (Button) layout.findViewById(R.id.okButton);

				View.OnClickListener clickOk = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String newName = text.getText().toString();
						if (newName == null || newName.equals("")) {
							Toast toast = Toast.makeText(
									MultiPlayerSelector.this,
									"Please enter valid name",
									Toast.LENGTH_SHORT);
							toast.show();
						} else {
							names[1] = newName;

							player2.setText(newName);
							editor.putString("_playerTwoName", newName);

							editor.commit();
						}
						imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
						alertDialog.dismiss();
					}

				};
				ok.setOnClickListener(clickOk);

				Button cancel = (Button) layout.findViewById(R.id.cancelButton);
				View.OnClickListener clickCancel = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
						alertDialog.dismiss();
					}

				};
				cancel.setOnClickListener(clickCancel);

				try {
					alertDialog.show();
				} catch (Exception e) {
					Log.w("TAG", "Cannot display alert");
				}

				imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads saved names each time the screen returns; a missing key keeps the current array
		// entry, so on a first run the defaults Player1 and Player2 show.
		String tempName = prefs.getString("_playerOneName", null);
		if (tempName != null) {
			names[0] = tempName;
		}

		tempName = prefs.getString("_playerTwoName", null);
		if (tempName != null) {
			names[1] = tempName;
		}

		player1.setText(names[0]);
		player2.setText(names[1]);
	}

	protected void onStop() {
		super.onStop();
		// Ends the analytics session that onStart opened, keeping the two calls paired for each
		// visible period.
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY_PLACEHOLDER");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back press so default handling does not act on key down; the real
			// action happens on release in onKeyUp.
			backDownClicked = true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backDownClicked) {
			backDownClicked = false;

			// With a callingClass, an intent for that object's class with REORDER_TO_FRONT brings
			// an existing instance forward instead of stacking a new one, then this screen
			// finishes; without one it just finishes.
			if (callingClass != null) {
				Intent i = new Intent(this, callingClass.getClass());
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				finish();
			} else {
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
