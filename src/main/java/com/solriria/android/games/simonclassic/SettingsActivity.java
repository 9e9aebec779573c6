/*
 * Shows a settings screen with two checkbox preferences, a sign-in or sign-out control, and a
 * button that closes the screen. Each checkbox writes its key on every click and onResume re-reads
 * the keys to restore the tick marks, so stored preferences rather than the widgets hold the
 * state. Both sign frames start hidden, and the sign-in callbacks inherited from BaseActivity
 * reveal one of them; sign-out also switches to the sign-in frame after a fixed delay. Both sign
 * buttons first check connectivity through SimonUtils.isNetworkAvailable and show an alert instead
 * when offline.
 */
package com.solriria.android.games.simonclassic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class SettingsActivity extends BaseActivity {
	private static final String TAG = "SettingsActivity";

	private int levelSubmitted = 0;
	private String modeSubmitted = "";
	CheckBox scoresPref, livesPref;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	LinearLayout signInFrame, signOutFrame;
	Button signInButton, signOutButton;

	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int currentapiVersion = getBuildVersion();
		if (currentapiVersion < 11) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.settings);
		Log.e(TAG, "#################################### here");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();

		// Pointer to OK button
		Button goButton = (Button) findViewById(R.id.highButton);

		// Create the listener that will handle when the button is pressed
		goButton.setOnClickListener(mGoListener);

		signInFrame = (LinearLayout) findViewById(R.id.signInFrame);
		signOutFrame = (LinearLayout) findViewById(R.id.signOutFrame);
		signInButton = (Button) findViewById(R.id.signInButton);
		signOutButton = (Button) findViewById(R.id.signOutButton);

		// Neither frame shows until onSignInSucceeded or onSignInFailed reports a state, so no
		// button is offered before sign-in status is known.
		signInFrame.setVisibility(View.GONE);
		signOutFrame.setVisibility(View.GONE);

		// Create the listener that will handle when the button is pressed
		signInButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sign-in starts only when isNetworkAvailable finds an active, connected network;
				// otherwise an alert whose Ok button does nothing is shown.
				if (SimonUtils.isNetworkAvailable(SettingsActivity.this)) {
					beginUserInitiatedSignIn();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							SettingsActivity.this);

					alert.setTitle(R.string.no_network_dialog_title_2);
					alert.setMessage(R.string.no_network_dialog_desc_2);
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// DO NOTHING
								}
							});

					// If showing the alert throws, the failure is only logged.
					try {
						alert.show();
					} catch (Exception e) {
						Log.w("TAG", "Cannot display alert");
					}
				}
			}
		});

		// Create the listener that will handle when the button is pressed
		signOutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SimonUtils.isNetworkAvailable(SettingsActivity.this)) {
					// After signOut, a Handler on this thread switches the frames to sign-in 2000
					// ms later, without waiting for any sign-out result.
					signOut();
					Toast.makeText(SettingsActivity.this,
							"Attempting sign out...", Toast.LENGTH_SHORT)
							.show();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							signInFrame.setVisibility(View.VISIBLE);
							signOutFrame.setVisibility(View.GONE);
						}
					}, 2000);
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							SettingsActivity.this);

					alert.setTitle(R.string.no_network_dialog_title_2);
					alert.setMessage(R.string.no_network_dialog_desc_2);
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// DO NOTHING
								}
							});

					try {
						alert.show();
					} catch (Exception e) {
						Log.w("TAG", "Cannot display alert");
					}
				}
			}
		});

		scoresPref = (CheckBox) findViewById(R.id.prefScoresCheck);
		scoresPref.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked stores "true"; unchecked puts null, which SharedPreferences treats as
				// removing the key, so onResume only tests whether a value exists.
				if (scoresPref.isChecked()) {
					editor.putString("prefereceScores", "true");
				} else {
					editor.putString("prefereceScores", null);
				}
				// commit writes synchronously before the click handler returns, so a later
				// onResume reads the new state.
				editor.commit();
			}
		});

		livesPref = (CheckBox) findViewById(R.id.prefLivesCheck);
		livesPref.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (livesPref.isChecked()) {
					editor.putString("prefereceLives", "true");
				} else {
					editor.putString("prefereceLives", null);
				}
				editor.commit();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "#################################### here resume");
		// Any stored value counts as on and a missing key as off, matching how the click handlers
		// write them; this runs on every resume.
		String temp = prefs.getString("prefereceScores", null);
		if (temp != null) {
			scoresPref.setChecked(true);
		} else {
			scoresPref.setChecked(false);
		}
		Log.e(TAG, "#### here");
		temp = prefs.getString("prefereceLives", null);
		if (temp != null) {
			Log.e(TAG, "#### here set checked");
			livesPref.setChecked(true);
		} else {
			Log.e(TAG, "#### here set NOT checked");
			livesPref.setChecked(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	protected void onStop() {
		super.onStop();
		// Ends the analytics session that onStart opened.
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY_PLACEHOLDER");
		// Each start of the screen is recorded twice, once through FlurryAgent and once through
		// trackEvent with an empty string and "0" as its other arguments.
		FlurryAgent.onEvent(Events.EVENT_VIEW_SETTINGS);
		trackEvent(Events.EVENT_VIEW_SETTINGS, "", "0");
	}

	// Create the listener that will handle when the OK button is pressed
	private View.OnClickListener mGoListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Only closes the screen; each checkbox click has already committed its preference, so
			// nothing is saved here.
			finish();
		}
	};

	@Override
	public void onSignInSucceeded() {
		super.onSignInSucceeded();
		// show sign-out button, hide the submit gameStats sign-in button
		signInFrame.setVisibility(View.GONE);
		// After a successful sign-in only the sign-out frame is visible.
		signOutFrame.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSignInFailed() {
		super.onSignInFailed();

		// show sign-in button, hide the submit gameStats sign-out button
		signInFrame.setVisibility(View.VISIBLE);
		// On failure only the sign-in frame is visible, so the user can try again.
		signOutFrame.setVisibility(View.GONE);
	}
}
