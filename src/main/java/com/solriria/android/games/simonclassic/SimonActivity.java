/*
 * Runs the classic four-pad memory game, in which Simon replays a growing color sequence and the
 * player must touch the pads back in the same order. A java.util.Timer posts GAME_UPDATE_MESSAGE
 * at the mode's interval to a Handler made on the UI thread. That Handler's switch lights pads,
 * plays sounds and moves the game through success, failure, spare lives, win and reset, and the
 * touch listeners post to the same Handler. Game state lives in static fields shared by timer
 * tasks, Handler and listeners. SharedPreferences keeps per-mode best scores, the sound and mode
 * choices, and a sequence saved in onPause and offered back in onResume.
 */
package com.solriria.android.games.simonclassic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.Games;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.solriria.android.games.simonclassic.menu.SelectModeDialog;
import com.solriria.android.games.simonclassic.menu.SoundMenuDialog;
import com.solriria.android.games.simonclassic.menu.SoundMenuDialogCallback;
import com.solriria.android.games.simonclassic.menu.SpeedMenuDialog;
import com.solriria.android.games.simonclassic.menu.UpgradeDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity listens for banner events so the banner is shown only between games. It also
 * implements SoundMenuDialogCallback and passes itself to SoundMenuDialog in onCreateDialog.
 */
public class SimonActivity extends BaseActivity implements MoPubView.BannerAdListener,
		SoundMenuDialogCallback {

	private static final String TAG = "SimonActivity";

	// Handler Messages
	static final int SUCCESS_TWO_MESSAGE = 98;
	/**
	 * Codes for the switch in setUIHandler. Timer tasks and touch listeners post them instead of
	 * touching views, so every view change happens on the UI thread. The values only need to
	 * differ from one another.
	 */
	static final int COLOR_ON_MESSAGE = 91;
	static final int COLOR_OFF_MESSAGE = 92;
	static final int COLOR_FLASH_ON_MESSAGE = 99;
	static final int COLOR_FLASH_OFF_MESSAGE = 100;

	static final int GAME_UPDATE_MESSAGE = 93;
	static final int SUCCESS_MESSAGE = 94;
	static final int FAIL_MESSAGE = 95;
	static final int GAME_RESET_MESSAGE = 96;
	static final int FLASH_MESSAGE = 97;
	static final int GAME_OVER_MESSAGE = 101;
	static final int LIVES_MESSAGE = 102;
	static final int FLASH_GOOD_MESSAGE = 971;

	// Shared preference names
	final static String PREFERENCE_SAVE = "prefereceSave";
	/**
	 * PREFERENCE_SAVE holds the saved sequence string, PREFERENCE_GAME sends the player to the
	 * advanced activity when it is 1, and PREFERENCE_SOUND holds the sound level. PREFERENCE_LIVES
	 * and PREFERENCE_SPEED_CHOSEN are only read here: the presence of the first turns lives on,
	 * and the second picks a mode once. A non-null PREFERENCE_SCORES string stops the offer to
	 * submit a new best.
	 */
	final static String PREFERENCE_GAME = "prefereceGame";
	final static String PREFERENCE_SOUND = "prefereceSound";
	final static String PREFERENCE_LIVES = "prefereceLives";
	final static String PREFERENCE_SCORES = "prefereceScores";
	final static String PREFERENCE_SPEED_CHOSEN = "prefereceSpeedChosen";

	// Preference keys for one-time dialogs
	public final static String SHOW_INTRO = "showIntro";
	/**
	 * SHOW_INTRO is written after the Magic Memory intro first appears, so that intro is not shown
	 * again.
	 */
	public final static String SHOW_UPGRADE = "showUpgrade";

	final static String SPLASH_SHOWN = "splashShown";

	// Sound preference values
	final static int SOUND_ALL_ON = 0;
	/**
	 * These are the levels stored under PREFERENCE_SOUND. Pad tones play at every level except
	 * SOUND_ALL_OFF, while the success, fail, lives and game-over effects play only at
	 * SOUND_ALL_ON.
	 */
	final static int SOUND_PADS_ONLY = 1;
	final static int SOUND_ALL_OFF = 2;
	/**
	 * The field is static, so the level is shared across instances. onCreate reloads it from
	 * preferences and onSoundSelected changes it.
	 */
	static int SOUND_PREF = SOUND_ALL_ON;

	// Colors
	final static int COLOR_RED = 1;
	/**
	 * Pad identifiers. These are the values numberList holds and NeilsListener compares against,
	 * and onPause writes each one as a single digit of the saved sequence string.
	 */
	final static int COLOR_GREEN = 2;
	final static int COLOR_BLUE = 3;
	final static int COLOR_YELLOW = 4;
	final static int COLOR_START = 5;
	/**
	 * Frame color for the failure flash, built from RGB 255, 103, 0.
	 */
	final static int COLOR_ORANGE = Color.rgb(255, 103, 0);

	// Lives
	static int LIVES = 0;
	/**
	 * LIVES counts the tries left in the current game: 3 when USE_LIVES is on, otherwise 1.
	 * FAIL_MESSAGE grants a retry only while LIVES is above 1, and GAME_RESET_MESSAGE sets it to
	 * 0.
	 */
	static boolean USE_LIVES = false;

	// Sounds
	final static int SOUND_RED = 1;
	/**
	 * SoundManager ids registered in onCreate. They do not match the COLOR_* values (green is 4
	 * here but 2 as a pad), so the COLOR_ON case picks each pad's sound explicitly.
	 */
	final static int SOUND_GREEN = 4;
	final static int SOUND_BLUE = 2;
	final static int SOUND_YELLOW = 3;

	final static int SOUND_SUCCESS = 5;
	final static int SOUND_FAIL = 6;
	final static int SOUND_GAME_OVER = 7;
	final static int SOUND_LIVES = 8;

	// Highscore stuff
	final static int SCOREBOARD_SPEED_SLOW = 0;
	/**
	 * Values 0 to 2 serve both as modes, stored in currentSpeed and LAST_SPEED, and as scoreboard
	 * indices. Values 4, 5 and 6 are used only by SubmitHighScore to pick the Magic Memory, Chaos
	 * and Super Fast leaderboards.
	 */
	final static int SCOREBOARD_SPEED_MEDIUM = 1;
	final static int SCOREBOARD_SPEED_FAST = 2;
	final static int SCOREBOARD_MAGIC_MEMORY_MODE = 4;
	final static int SCOREBOARD_CHAOS_MODE = 5;
	final static int SCOREBOARD_SPEED_SUPERFAST = 6;

	// Counters
	static int simonCounter = 0;
	/**
	 * simonCounter indexes the next entry Simon shows in updateGameState, and playerCounter
	 * indexes the entry the player must touch next in NeilsListener. Both return to 0 when a round
	 * starts over.
	 */
	static int playerCounter = 0;

	static long timeSincePlay = 0;
	static int TIME_LIMIT = 5000;
	/**
	 * After the player completes a round, waitSet holds Simon back for WAIT_TIME ms counted from
	 * waitStartTime. Because 1000 ms exceeds every getWaitSpeed value (at most 350), the success
	 * handling has already run before Simon starts the new list.
	 */
	static boolean waitSet = false;
	static int WAIT_TIME = 1000;
	static long waitStartTime = 0;

	final static int ACTIVITY_CODE_PREFS = 35;

	// Top menu
	final static int MENU_SCORES = 62;
	/**
	 * Ids of the three options menu items, added in onCreateOptionsMenu and dispatched in
	 * onOptionsItemSelected.
	 */
	final static int MENU_ABOUT = 63;
	final static int MENU_SETTINGS = 69;

	// Play buttons

	View redView;
	View blueView;
	View yellowView;
	View greenView;
	View startView;
	/**
	 * The *Frame views carry the touch listeners. startView, speedView, switchView and muteView
	 * are the icons hidden while a game runs.
	 */
	View startViewFrame;
	View muteFrame;
	View switchViewFrame;
	View speedViewFrame;
	View speedView;
	View spinnerHolder;
	View spinnerHolderInner;

	/**
	 * colorFrame and colorFrame2 are always recolored together to flash the board: orange on
	 * failure, yellow on a win and black otherwise.
	 */
	LinearLayout colorFrame;
	LinearLayout colorFrame2;
	LinearLayout scoreFrame;
	/**
	 * scoreFrame and freePlayFrame swap visibility when free play starts and when its quit button
	 * is pressed.
	 */
	LinearLayout freePlayFrame;

	ImageView switchView;
	ImageView muteView;

	Button freeQuitButton;
	Button achievmentsButton;
	Button upgradeButton;

	private Button prefsSoundButton;

	// Lighting up
	boolean redLit = false;
	boolean blueLit = false;
	boolean yellowLit = false;
	boolean greenLit = false;

	// Color sequence and score
	TextView scoreInfo;
	TextView scoreHeader;
	TextView bestInfo;
	TextView gameOptInfo;
	TextView speedInfo;
	ImageView livesInfo;
	/**
	 * Icons for 1, 2 and 3 remaining lives. The lives view is emptied when lives are off or the
	 * game resets.
	 */
	Drawable lives1;
	Drawable lives2;
	Drawable lives3;

	// Images and gradients needed to change the colors
	GradientDrawable redOff;
	/**
	 * Each pad has an off and an on drawable, and white replaces the expected pad during the
	 * failure flash.
	 */
	GradientDrawable redOn;
	GradientDrawable greenOff;
	GradientDrawable greenOn;
	GradientDrawable yellowOff;
	GradientDrawable yellowOn;
	GradientDrawable blueOff;
	GradientDrawable blueOn;
	GradientDrawable white;

	/**
	 * The current sequence of pad ids. Its size minus one is the score that is shown, saved as a
	 * best and submitted.
	 */
	ArrayList<Integer> numberList;
	/**
	 * GAME_STARTED is true while a round or free play is under way. SIMON_PLAYING is true while
	 * Simon shows the sequence, and pad touches are ignored then. SIMON_WAITING covers the failure
	 * or win flash and blocks the start and menu buttons. SPLASH_SHOWING keeps onResume from
	 * showing the banner while a one-time dialog is open.
	 */
	static boolean SPLASH_SHOWING = false;
	static boolean GAME_STARTED = false;
	static boolean SIMON_PLAYING = false;
	static boolean SIMON_WAITING = false;

	/**
	 * gameTimer drives updateGameState and is replaced at each start, retry, restore and
	 * Accelerator round. successTimer and playTimer are one-shot timers: successTimer sends the
	 * end-of-round message and playTimer switches a shown pad off.
	 */
	Timer gameTimer;
	Timer successTimer;
	Timer finishTimer;
	Timer playTimer;

	/**
	 * Tick count shared by the failure and win flash timers. Each resets it to 0 before
	 * scheduling.
	 */
	int timerCount = 0;

	// Preferences
	SharedPreferences prefs;
	/**
	 * One editor is kept for the activity's life, and each change is followed by commit so it is
	 * written at once.
	 */
	SharedPreferences.Editor editor;

	// Sound manager object
	static SoundManager soundManager;

	/**
	 * Per-mode best scores, loaded in onCreate from the key strings below. The same strings serve
	 * as the mode labels in setSpeedInfo.
	 */
	static int bestScoreSlow = 0;
	static int bestScoreMedium = 0;
	static int bestScoreFast = 0;
	static int bestScoreAccelerator = 0;
	static int bestScoreMagicMemory = 0;
	static int bestScoreChaos = 0;
	static int bestScoreSuperFast = 0;

	static String BEST_SCORE_SLOW = "Slow";
	static String BEST_SCORE_MEDIUM = "Medium";
	static String BEST_SCORE_FAST = "Fast";
	static String BEST_SCORE_SUPERFAST = "SuperFast";
	static String BEST_SCORE_ACCELERATOR = "Accelerator";
	static String BEST_SCORE_MAGIC_MEMORY = "Magic Memory";
	static String BEST_SCORE_CHAOS = "Chaos Mode";

	/**
	 * Key of the last chosen mode. onCreate and free play's quit button restore the mode from it.
	 */
	static String LAST_SPEED = "LAST_SPEED";

	/**
	 * The selected mode. It picks the step interval, the lit time, the best-score slot and the
	 * leaderboard.
	 */
	static int currentSpeed = SCOREBOARD_SPEED_SLOW;

	/**
	 * Created on the UI thread in setUIHandler, so messages sent from timer threads are handled
	 * there.
	 */
	private Handler _handler;

	private ProgressDialog pd;

	private Bitmap mute;
	private Bitmap mute_off;
	private Bitmap mute_mid;
	private Bitmap switchImage;

	private MoPubView moPubBanner;

	/**
	 * Step interval for Accelerator mode in ms. It is reset to 800 at each start and lowered by
	 * SUCCESS_MESSAGE.
	 */
	static int acceleratorInterval = 800;

	/**
	 * True while a running game has set FLAG_KEEP_SCREEN_ON, so onPause clears the flag only when
	 * it was added.
	 */
	static boolean lockObtained = false;

	// High score dialog waiting to be shown when the activity resumes
	AlertDialog.Builder submitScoreAlert;
	/**
	 * doHighScore tells onResume to show submitScoreAlert, and onResume then clears the flag.
	 */
	static boolean doHighScore = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			CookieSyncManager.createInstance(this.getBaseContext());
			CookieSyncManager.getInstance();
		} catch (Exception ex) {
			Log.e(TAG, "Error getting CookieSyncManager: " + ex.toString());
		}

		// Below API level 11 the title bar is removed. requestWindowFeature has to come before
		// setContentView.
		if (getBuildVersion() < 11) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();

		// check prefs
		int gameType = prefs.getInt(PREFERENCE_GAME, 0);
		// When PREFERENCE_GAME is 1, the activity hands over to AdvancedActivity and skips all
		// setup. Because finish is called from onCreate, the platform goes straight to onDestroy,
		// so onResume never runs against the views left unassigned here.
		if (gameType == 1) { // advanced game
			Intent i = new Intent(this, AdvancedActivity.class);
			startActivity(i);
			finish();
		} else {

			// ads
			moPubBanner = (MoPubView) findViewById(R.id.adview);
			moPubBanner.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
			moPubBanner.loadAd();
			moPubBanner.setBannerAdListener(this);

			// load best score and settings
			bestScoreSlow = prefs.getInt(BEST_SCORE_SLOW, 0);
			bestScoreMedium = prefs.getInt(BEST_SCORE_MEDIUM, 0);
			bestScoreFast = prefs.getInt(BEST_SCORE_FAST, 0);
			bestScoreAccelerator = prefs.getInt(BEST_SCORE_ACCELERATOR, 0);
			bestScoreMagicMemory = prefs.getInt(BEST_SCORE_MAGIC_MEMORY, 0);
			bestScoreChaos = prefs.getInt(BEST_SCORE_CHAOS, 0);
			bestScoreSuperFast = prefs.getInt(BEST_SCORE_SUPERFAST, 0);
			currentSpeed = prefs.getInt(LAST_SPEED, 0);
			SOUND_PREF = prefs.getInt(PREFERENCE_SOUND, SOUND_ALL_ON);

			// Init sounds
			soundManager = new SoundManager();
			// initSounds runs before the addSound calls, which register each clip under the
			// SOUND_* id later passed to playSound.
			soundManager.initSounds(getBaseContext());

			soundManager.addSound(SOUND_BLUE, R.raw.tone_a_high_loud);
			soundManager.addSound(SOUND_GREEN, R.raw.tone_c_high_loud);
			soundManager.addSound(SOUND_RED, R.raw.tone_d_high_loud);
			soundManager.addSound(SOUND_YELLOW, R.raw.tone_b_high_loud);
			soundManager.addSound(SOUND_SUCCESS, R.raw.yes);
			soundManager.addSound(SOUND_FAIL, R.raw.wrong);
			soundManager.addSound(SOUND_GAME_OVER, R.raw.success1);
			soundManager.addSound(SOUND_LIVES, R.raw.woosh2);

			// Load up the UI objects from the layout xml
			mute = BitmapFactory.decodeResource(getResources(),
					R.drawable.mute_icon);
			mute_mid = BitmapFactory.decodeResource(getResources(),
					R.drawable.mute_mid);
			mute_off = BitmapFactory.decodeResource(getResources(),
					R.drawable.mute_off_icon);
			switchImage = BitmapFactory.decodeResource(getResources(),
					R.drawable.super_mode2_icon);

			colorFrame = (LinearLayout) findViewById(R.id.colorFrame);
			colorFrame2 = (LinearLayout) findViewById(R.id.colorFrame2);
			redView = findViewById(R.id.redSegment);
			greenView = findViewById(R.id.greenSegment);
			yellowView = findViewById(R.id.yellowSegment);
			blueView = findViewById(R.id.blueSegment);

			achievmentsButton = (Button) findViewById(R.id.viewAch);
			// Achievements stay hidden until onResume or a sign-in callback changes the button.
			if (achievmentsButton != null)
				achievmentsButton.setVisibility(View.GONE);

			startView = findViewById(R.id.startView);

			startViewFrame = findViewById(R.id.startViewFrame);

			speedView = findViewById(R.id.speedView);
			speedViewFrame = findViewById(R.id.speedViewFrame);
			speedViewFrame.setOnTouchListener(new NeilsSpeedListener());

			switchView = (ImageView) findViewById(R.id.switchView);
			switchViewFrame = findViewById(R.id.switchFrame);
			switchView.setImageBitmap(switchImage);
			switchViewFrame.setOnTouchListener(new NeilsSwitchListener());

			muteView = (ImageView) findViewById(R.id.muteView);
			muteFrame = findViewById(R.id.muteViewFrame);

			muteFrame.setOnTouchListener(new NeilsSoundListener());

			muteView.setVisibility(View.VISIBLE);
			// The mute icon reflects the saved level: mute for all off, mute_mid for pads only,
			// and mute_off for everything on.
			if (SOUND_PREF == SOUND_ALL_OFF) {
				muteView.setImageBitmap(mute);
			} else if (SOUND_PREF == SOUND_PADS_ONLY) {
				muteView.setImageBitmap(mute_mid);
			} else {
				muteView.setImageBitmap(mute_off);
			}

			gameOptInfo = (TextView) findViewById(R.id.gameOptInfo);
			scoreFrame = (LinearLayout) findViewById(R.id.scoreFrame);
			freePlayFrame = (LinearLayout) findViewById(R.id.freePlayFrame);

			freeQuitButton = (Button) findViewById(R.id.quitButton);
			// Quit button for free play. Free play never writes LAST_SPEED, so rereading that key
			// brings back the mode chosen before, and clearing GAME_STARTED unblocks the menus.
			freeQuitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// reinstate last game selection
					currentSpeed = prefs.getInt(LAST_SPEED,
							SCOREBOARD_SPEED_SLOW);
					startView.setVisibility(View.VISIBLE);
					speedView.setVisibility(View.VISIBLE);
					switchView.setVisibility(View.VISIBLE);
					achievmentsButton.setVisibility(View.VISIBLE);

					GAME_STARTED = false;

					muteView.setVisibility(View.VISIBLE);
					scoreFrame.setVisibility(View.VISIBLE);
					freePlayFrame.setVisibility(View.INVISIBLE);

				}
			});

			achievmentsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Achievements open only between games, when signed in and with a network,
					// using request code 3.
					if (GAME_STARTED == false && isSignedIn()
							&& SimonUtils.isNetworkAvailable(SimonActivity.this))
						startActivityForResult(Games.Achievements
								.getAchievementsIntent(getApiClient()), 3);
				}
			});

			scoreInfo = (TextView) findViewById(R.id.scoreInfo);
			scoreHeader = (TextView) findViewById(R.id.scoreHeading);

			bestInfo = (TextView) findViewById(R.id.bestInfo);

			livesInfo = (ImageView) findViewById(R.id.livesInfo);
			lives1 = getResources().getDrawable(R.drawable.lives1_icon);
			lives2 = getResources().getDrawable(R.drawable.lives2_icon);
			lives3 = getResources().getDrawable(R.drawable.lives3_icon);

			speedInfo = (TextView) findViewById(R.id.speedInfo);

			// Shows the best score for the mode restored from LAST_SPEED, and setSpeedInfo then
			// labels that mode.
			if (currentSpeed == SCOREBOARD_SPEED_SLOW)
				bestInfo.setText("" + bestScoreSlow);
			if (currentSpeed == SCOREBOARD_SPEED_MEDIUM)
				bestInfo.setText("" + bestScoreMedium);
			if (currentSpeed == SCOREBOARD_SPEED_FAST)
				bestInfo.setText("" + bestScoreFast);
			if (currentSpeed == SPEED_SUPERFAST)
				bestInfo.setText("" + bestScoreSuperFast);
			if (currentSpeed == ACCELERATOR_MODE)
				bestInfo.setText("" + bestScoreAccelerator);
			if (currentSpeed == MAGIC_MEMORY_MODE)
				bestInfo.setText("" + bestScoreMagicMemory);
			if (currentSpeed == CHAOS_MODE)
				bestInfo.setText("" + bestScoreChaos);
			setSpeedInfo(currentSpeed);

			// Load the gradients
			redOff = (GradientDrawable) getResources().getDrawable(
					R.drawable.red_off);
			redOn = (GradientDrawable) getResources().getDrawable(
					R.drawable.red_on);

			greenOff = (GradientDrawable) getResources().getDrawable(
					R.drawable.green_off);
			greenOn = (GradientDrawable) getResources().getDrawable(
					R.drawable.green_on);

			blueOff = (GradientDrawable) getResources().getDrawable(
					R.drawable.blue_off);
			blueOn = (GradientDrawable) getResources().getDrawable(
					R.drawable.blue_on);

			yellowOff = (GradientDrawable) getResources().getDrawable(
					R.drawable.yellow_off);
			yellowOn = (GradientDrawable) getResources().getDrawable(
					R.drawable.yellow_on);
			white = (GradientDrawable) getResources().getDrawable(
					R.drawable.white);

			// Load the OFF images into the views
			redView.setBackgroundDrawable(redOff);
			yellowView.setBackgroundDrawable(yellowOff);
			blueView.setBackgroundDrawable(blueOff);
			greenView.setBackgroundDrawable(greenOff);

			// Set the listeners for each of the 4 color views
			redView.setOnTouchListener(new NeilsListener(COLOR_RED));
			greenView.setOnTouchListener(new NeilsListener(COLOR_GREEN));
			blueView.setOnTouchListener(new NeilsListener(COLOR_BLUE));
			yellowView.setOnTouchListener(new NeilsListener(COLOR_YELLOW));
			// The start frame is the only place a sequence game begins. Its listener builds the
			// first list and starts gameTimer.
			startViewFrame.setOnTouchListener(new NeilsStartListener());

			// The Handler must exist before any listener or timer posts to it.
			setUIHandler();

			// The list starts empty, so the reset path and onPause read a size of 0 rather than a
			// null before the first game.
			numberList = new ArrayList<Integer>();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		// about menu item
		menu.add(0, MENU_ABOUT, 0, R.string.menu_about_text);
		// Items are added in this order, so getItem(0), getItem(1) and getItem(2) refer to About,
		// Scores and Settings.
		menu.getItem(0).setIcon(android.R.drawable.ic_menu_info_details);

		// highscore menu item
		menu.add(0, MENU_SCORES, 1, R.string.menu_scores);
		menu.getItem(1).setIcon(android.R.drawable.ic_menu_sort_by_size);

		// settings menu item
		menu.add(0, MENU_SETTINGS, 2, R.string.menu_settings);
		menu.getItem(2).setIcon(android.R.drawable.ic_menu_preferences);

		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		boolean bool = false;
		// During a game, including free play, the menu is refused. Returning false stops it from
		// opening, and a second close is posted 100 ms later.
		if (GAME_STARTED == true) {
			Toast.makeText(this, "Menu available between games",
					Toast.LENGTH_SHORT).show();
			menu.close();
			Handler menuHandler = new Handler();
			Runnable r = new Runnable() {

				public void run() {
					menu.close();

				}
			};
			menuHandler.postDelayed(r, 100);

		} else {
			super.onPrepareOptionsMenu(menu);
			bool = true;
		}
		return bool;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item starts another activity, and the method still returns the superclass result
		// for every selection.
		switch (item.getItemId()) {

		case MENU_SCORES: {
			Intent scores = new Intent(this, HighScores.class);
			startActivity(scores);
			break;
		}
		case MENU_ABOUT: {
			Intent intent = new Intent(this, InfoScreen.class);
			startActivity(intent);
			break;
		}
		case MENU_SETTINGS: {
			Log.e(TAG,"#################################### here call settings");
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			break;
		}

		}

		return super.onOptionsItemSelected(item);
	}

	// //////////////////////////////////////////////////
	// METHODS FOR CUSTOM DIALOGS
	// ////////////////////////////////////////////////

	// Constant values for the dialogs
	private static final int SOUND_DIALOG = 13;
	private static final int INTRO_DIALOG = 14;

	private SoundMenuDialog mSoundMenuDialog;

	private SpeedMenuDialog mSpeedMenuDialog;

	// Creates the various dialogs for the game
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this the first time an id is used. The platform keeps the returned
		// dialog and calls onPrepareDialog before each later showing, and an unknown id yields
		// null.
		Dialog dialog = null;

		if (id == MODE_DIALOG) {
			// game select dialog
			selectModeDialog = new SelectModeDialog(this,
					R.style.CustomDialogThemeSpeed);
			dialog = selectModeDialog;
		} else if (id == SOUND_DIALOG) {
			mSoundMenuDialog = new SoundMenuDialog(this, this);
			dialog = mSoundMenuDialog;
		} else if (id == INTRO_DIALOG) {
			// prepare the alert box
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.intro_dialog,
					(ViewGroup) findViewById(R.id.intoLayout));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			final AlertDialog alertDialog = builder.create();
			dialog = alertDialog;

			// set the ok button
			Button b = (Button) layout.findViewById(R.id.okButton);
			// OK clears SPLASH_SHOWING, which doIntroAlert set, so onResume may show the banner
			// again.
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					SPLASH_SHOWING = false;
				}
			});
		} else if (id == UPGRADE_DIALOG) {
			// upgrade dialog
			upgradeDialog = new UpgradeDialog(this, R.style.CustomDialogTheme);
			dialog = upgradeDialog;
		}
		return dialog;
	}

	/**
	 * Maps a sound level to its menu label. Any other value leaves the text as it is.
	 */
	private void setButtonSoundText(Button button, int type) {
		switch (type) {
		case SOUND_ALL_ON:
			button.setText(getString(R.string.menu_item_sound_on));
			break;
		case SOUND_PADS_ONLY:
			button.setText(getString(R.string.menu_item_sound_part_button));
			break;
		case SOUND_ALL_OFF:
			button.setText(getString(R.string.menu_item_sound_off));
			break;
		}
	}

	// Prepares the alert with data
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Dialogs are reused, so the tick in the mode dialog and the sound dialog's state are
		// refreshed from current values each time they open.
		if (id == MODE_DIALOG) {
			selectModeDialog.setTickedItem(currentSpeed);
		}

		if (id == SOUND_DIALOG) {
			mSoundMenuDialog.setupDialog();
		}

	}

	/**
	 * Builds a new game timer at the current interval, with the first tick after 1000 ms. The
	 * period is read only at scheduling time, so a changed acceleratorInterval takes effect only
	 * through a new timer.
	 */
	private void setAcceleratorTimer() {
		gameTimer = new Timer();
		gameTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				_handler.sendMessage(_handler
						.obtainMessage(GAME_UPDATE_MESSAGE));
			}
		}, 1000, getIntervalSpeed());
	}

	/*
	 * Set up a Handler in the UI thread so that timer callbacks can update
	 * the UI.
	 */
	@SuppressLint("HandlerLeak")
	private void setUIHandler() {

		// handleMessage runs on the UI thread for messages from both timer threads and listeners,
		// because the Handler is made there during onCreate.
		_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				boolean startedAds = false;

				switch (msg.what) {

				// Win flash: obj 1 turns both frames yellow and 0 turns them back to black. Any
				// other value does nothing.
				case FLASH_GOOD_MESSAGE: {
					int col = (Integer) msg.obj;
					if (col == 0) {
						colorFrame.setBackgroundColor(Color.BLACK);
						colorFrame2.setBackgroundColor(Color.BLACK);
					}
					if (col == 1) {
						colorFrame.setBackgroundColor(Color.YELLOW);
						colorFrame2.setBackgroundColor(Color.YELLOW);
					}
					break;
				}
				// Failure flash: obj 1 turns the frames orange and 0 turns them black.
				case FLASH_MESSAGE: {
					int col = (Integer) msg.obj;
					if (col == 0) {
						colorFrame.setBackgroundColor(Color.BLACK);
						colorFrame2.setBackgroundColor(Color.BLACK);
					}
					if (col == 1) {
						colorFrame.setBackgroundColor(COLOR_ORANGE);
						colorFrame2.setBackgroundColor(COLOR_ORANGE);
					}
					break;
				}
				// Light up a pad and play its tone
				case COLOR_ON_MESSAGE: {
					// The check makes pad presses after a failure, and before a new start, light
					// nothing. COLOR_OFF has no such check, so a lit pad can still be switched off
					// once the game has stopped.
					if (GAME_STARTED) {
						int color = (Integer) msg.obj;
						switch (color) {
						case COLOR_RED:

							if (SOUND_PREF != SOUND_ALL_OFF)
								soundManager.playSound(SOUND_RED, 1);

							redView.setBackgroundDrawable(redOn);
							redLit = true;
							break;
						case COLOR_GREEN:
							if (SOUND_PREF != SOUND_ALL_OFF)
								soundManager.playSound(SOUND_GREEN, 1);
							greenView.setBackgroundDrawable(greenOn);
							greenLit = true;
							break;
						case COLOR_BLUE:
							if (SOUND_PREF != SOUND_ALL_OFF)
								soundManager.playSound(SOUND_BLUE, 1);
							blueView.setBackgroundDrawable(blueOn);
							blueLit = true;
							break;
						case COLOR_YELLOW:
							if (SOUND_PREF != SOUND_ALL_OFF)
								soundManager.playSound(SOUND_YELLOW, 1);
							yellowView.setBackgroundDrawable(yellowOn);
							yellowLit = true;
							break;
						}
					}
					break;
				}
				// Turn a pad off
				case COLOR_OFF_MESSAGE: {
					int color = (Integer) msg.obj;
					switch (color) {
					case COLOR_RED:
						redView.setBackgroundDrawable(redOff);
						redLit = false;
						break;
					case COLOR_GREEN:
						greenView.setBackgroundDrawable(greenOff);
						greenLit = false;
						break;
					case COLOR_BLUE:
						blueView.setBackgroundDrawable(blueOff);
						blueLit = false;
						break;
					case COLOR_YELLOW:
						yellowView.setBackgroundDrawable(yellowOff);
						yellowLit = false;
						break;
					}
					break;
				}
				// This message is how we update the Simon game (if it's playing)
				case GAME_UPDATE_MESSAGE: {
					updateGameState();
					break;
				}
				// Sent when the player has played back the whole sequence
				case SUCCESS_MESSAGE: {
					// Only SOUND_ALL_ON plays the success chime, so pads-only stays silent here.
					if (SOUND_PREF == SOUND_ALL_ON)
						soundManager.playSound(SOUND_SUCCESS, 1);

					// Worked example: 800, 760 and so on down to 320 takes 12 successes. The 13th
					// success gives 280, which the second check raises to the 300 floor.
					if (currentSpeed == ACCELERATOR_MODE) {
						// speed up for next round
						if (acceleratorInterval > 300)
							acceleratorInterval -= 40;
						if (acceleratorInterval < 300)
							acceleratorInterval = 300;
					}

					// The score turns green, and SUCCESS_TWO_MESSAGE turns it grey 500 ms later.
					// successTimer sends this message after getWaitSpeed, by which time
					// NeilsListener has already replaced numberList, so the Chaos update below
					// works on the list for the next round.
					scoreHeader.setTextColor(Color.GREEN);
					scoreInfo.setTextColor(Color.GREEN);

					// update the chaos mode list if user got a success
					if (currentSpeed == CHAOS_MODE)
						numberList = getChaosNumberList(numberList, false);

					Timer lightsTimer = new Timer();
					lightsTimer.schedule(new TimerTask() {
						public void run() {
							_handler.sendMessage(_handler
									.obtainMessage(SUCCESS_TWO_MESSAGE));
						}
					}, 500);
					break;
				}
				// This is how we tell Simon the user has pressed the wrong
				// button sequence, reset everything to zero
				case FAIL_MESSAGE: {
					// correctChoice is the pad the player should have touched. The 0 sent by
					// updateGameState when it has nothing to show matches no pad, so nothing
					// flashes white.
					int correctChoice = (Integer) msg.obj;
					if (SOUND_PREF == SOUND_ALL_ON)
						soundManager.playSound(SOUND_FAIL, 1);
					// Clearing GAME_STARTED stops pad input and COLOR_ON lighting. SIMON_WAITING
					// keeps the start and menu buttons blocked until GAME_RESET_MESSAGE or
					// LIVES_MESSAGE clears it.
					GAME_STARTED = false;

					SIMON_WAITING = true;

					// clear wakelocks
					try {
						lockObtained = false;
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} catch (Exception ex) {
						Log.e(TAG,
								"Cannot release wakelock: " + ex.toString());
					}

					// Simon's timer stops during the flash, and LIVES_MESSAGE builds a new one if
					// a life remains.
					gameTimer.cancel();

					final Timer flashTimer = new Timer();
					timerCount = 0;

					// Ticks run every 200 ms starting now. Ticks 1, 3 and 5 show orange with the
					// expected pad white, and other ticks show black with the pad off. With LIVES
					// above 1, the timer stops at tick 2 and LIVES_MESSAGE follows 500 ms later.
					// Otherwise tick 9, at 1600 ms, ends the flash and sends GAME_RESET_MESSAGE.
					flashTimer.schedule(new TimerTask() {
						public void run() {

							timerCount++;

							if (timerCount == 1 || timerCount == 3
									|| timerCount == 5) {
								_handler.sendMessage(_handler.obtainMessage(
										FLASH_MESSAGE, new Integer(1)));
								_handler.sendMessage(_handler.obtainMessage(
										COLOR_FLASH_ON_MESSAGE, new Integer(
												correctChoice)));
							} else {
								// cancel only stops later ticks. This run still sends the off
								// messages below, so the board is dark before the retry begins.
								if (LIVES > 1 && timerCount == 2) {
									flashTimer.cancel();
									Timer livesTimer = new Timer();
									livesTimer.schedule(new TimerTask() {
										public void run() {
											_handler.sendMessage(_handler
													.obtainMessage(LIVES_MESSAGE));
										}
									}, 500);
								}
								_handler.sendMessage(_handler.obtainMessage(
										FLASH_MESSAGE, new Integer(0)));
								_handler.sendMessage(_handler.obtainMessage(
										COLOR_FLASH_OFF_MESSAGE, new Integer(
												correctChoice)));
							}
							if (timerCount == 9) {
								flashTimer.cancel();
								_handler.sendMessage(_handler
										.obtainMessage(GAME_RESET_MESSAGE));
							}
						}
					}, 0, 200);

					// The saved sequence is dropped on every failure, even one a spare life will
					// continue. onPause writes it again if the player leaves mid-game.
					editor.putString(PREFERENCE_SAVE, null);
					editor.commit();

					break;
				}
				// This is where we put the game back to its original waiting spot
				case GAME_RESET_MESSAGE: {
					// Returns to the idle screen: controls, banner and mute icon become visible,
					// lives are cleared, and one more finished game is counted.
					LIVES = 0;
					livesInfo.setImageDrawable(null);
					gamesPlayed++;
					colorFrame.setBackgroundColor(Color.BLACK);
					colorFrame2.setBackgroundColor(Color.BLACK);
					startView.setVisibility(View.VISIBLE);
					speedView.setVisibility(View.VISIBLE);
					switchView.setVisibility(View.VISIBLE);
					achievmentsButton.setVisibility(View.VISIBLE);
					gameOptInfo.setText("");

					try {
						if (moPubBanner != null)
							moPubBanner.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						Log.e(TAG, "Error setting ad to visible: "
								+ e.toString());
					}
					muteView.setVisibility(View.VISIBLE);

					// The banner is force-refreshed only when the count reaches exactly 2.
					if (gamesPlayed == 2) {
						try {
							if (moPubBanner != null)
								moPubBanner.forceRefresh();
						} catch (Exception e) {
							Log.e(TAG, "Error refreshing ad: " + e.toString());
						}

					}
					SIMON_WAITING = false;
					boolean highScore = false;

					// unlock the achievements for the score reached
					int score = numberList.size() - 1;

					if (userSignedIn) {
						if (score >= 10)
							Games.Achievements
									.unlock(getApiClient(),
											getString(R.string.ac_classic_10));

						if (score >= 30)
							Games.Achievements
									.unlock(getApiClient(),
											getString(R.string.ac_classic_30));

						if (score >= 50)
							Games.Achievements
									.unlock(getApiClient(),
											getString(R.string.ac_classic_50));
					}
					// have we got a new best??? If so should display a dialog
					// asking to report the score
					if (setBestScore(score) && score > 5
							&& prefs.getString(PREFERENCE_SCORES, null) == null) {

						// setBestScore is evaluated first in the condition above, so a new best is
						// saved even when it is 5 or less or submission is off. The dialog appears
						// only for a new best above 5.
						AlertDialog.Builder alert = new AlertDialog.Builder(
								SimonActivity.this);
						alert.setTitle(R.string.high_diag_title);
						alert.setIcon(R.drawable.simon_icon);
						alert.setMessage(R.string.high_diag_desc);
						alert.setPositiveButton(
								R.string.high_diag_button_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Each mode submits to its own board, and SubmitHighScore
										// maps Chaos, Magic Memory and Super Fast to their
										// scoreboard ids. Free play has no case, so nothing is
										// sent for it.
										switch (currentSpeed) {
										case SCOREBOARD_SPEED_SLOW:
											SubmitHighScore(score,
													SCOREBOARD_SPEED_SLOW);
											break;
										case SCOREBOARD_SPEED_MEDIUM:
											SubmitHighScore(score,
													SCOREBOARD_SPEED_MEDIUM);
											break;
										case SCOREBOARD_SPEED_FAST:
											SubmitHighScore(score,
													SCOREBOARD_SPEED_FAST);
											break;
										case ACCELERATOR_MODE:
											SubmitHighScore(score, ACCELERATOR_MODE);
											break;
										case SPEED_SUPERFAST:
											SubmitHighScore(score, SPEED_SUPERFAST);
											break;
										case MAGIC_MEMORY_MODE:
											SubmitHighScore(score, MAGIC_MEMORY_MODE);
											break;
										case CHAOS_MODE:
											SubmitHighScore(score, CHAOS_MODE);
											break;
										}

									}
								});

						alert.setNegativeButton(R.string.high_diag_button_no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Canceled.
									}
								});
						// When the alert is not shown at once, it is kept in submitScoreAlert for
						// onResume to show.
						try {
							if (!startedAds) {
								alert.show();
								highScore = true;
							} else {
								submitScoreAlert = alert;
								doHighScore = true;
							}

						} catch (Exception e) {
							Log.w(TAG, "Cannot display alert");
						}
					}

					// With no high-score dialog, a full-screen ad follows in three cases: no time
					// is stored under the ad key, the game count is odd, or more than 60000 ms
					// have passed since the stored time. After a dialog, gamesPlayed is lowered
					// again, so that game does not count. Example: counts 1 and 3 qualify, while
					// count 2 qualifies only through the time test.
					if (!highScore)
						try {
							long firstAdShown = prefs.getLong("AD_PONTI_DISPLAYED", 0);
							if (firstAdShown == 0
									|| (gamesPlayed % 2 == 1)
									|| (System.currentTimeMillis() - firstAdShown > 60000)) {
									displayFullScreenAd();
							}

						} catch (Exception e) {
							Log.w(TAG, "Couldn't check last ads shown timestamp: " + e.toString());
						}
					else
						gamesPlayed--;

					break;
				}
				// This handler method happens after a success has been
				// registered (and after we've waited a bit)
				case SUCCESS_TWO_MESSAGE: {
					scoreHeader.setTextColor(Color.LTGRAY);
					scoreInfo.setTextColor(Color.LTGRAY);
					break;
				}
				// The user has lost a life - so not dead yet!
				case LIVES_MESSAGE: {

					// A life is spent and the same sequence replays. simonCounter is already 0
					// from Simon's last pass, playerCounter restarts, and a new gameTimer begins
					// after 1000 ms. With lives on, lives go 3 to 2 and then 2 to 1. At 1,
					// FAIL_MESSAGE grants no retry, so the third failure ends the game.
					LIVES--;

					GAME_STARTED = true;
					SIMON_WAITING = false;
					SIMON_PLAYING = true;
					playerCounter = 0;

					if (SOUND_PREF == SOUND_ALL_ON)
						soundManager.playSound(SOUND_LIVES, 1);

					switch (LIVES) {
					case 1:
						livesInfo.setImageDrawable(lives1);
						break;
					case 2:
						livesInfo.setImageDrawable(lives2);
						break;
					case 3:
						livesInfo.setImageDrawable(lives3);
						break;
					}

					gameTimer = new Timer();
					gameTimer.scheduleAtFixedRate(new TimerTask() {
						public void run() {
							_handler.sendMessage(_handler
									.obtainMessage(GAME_UPDATE_MESSAGE));
						}
					}, 1000, getIntervalSpeed());
					break;
				}
				// Flash the correct pad white when the player has failed
				case COLOR_FLASH_ON_MESSAGE: {
					// White marks the pad the player should have pressed.
					int color = (Integer) msg.obj;
					switch (color) {
					case COLOR_RED:
						redView.setBackgroundDrawable(white);
						break;
					case COLOR_GREEN:
						greenView.setBackgroundDrawable(white);
						break;
					case COLOR_BLUE:
						blueView.setBackgroundDrawable(white);
						break;
					case COLOR_YELLOW:
						yellowView.setBackgroundDrawable(white);
						break;
					}
					break;
				}
				// Turn the flashed pad back off
				case COLOR_FLASH_OFF_MESSAGE: {
					int color = (Integer) msg.obj;
					switch (color) {
					case COLOR_RED:
						redView.setBackgroundDrawable(redOff);
						break;
					case COLOR_GREEN:
						greenView.setBackgroundDrawable(greenOff);
						break;
					case COLOR_BLUE:
						blueView.setBackgroundDrawable(blueOff);
						break;
					case COLOR_YELLOW:
						yellowView.setBackgroundDrawable(yellowOff);
						break;
					}
					break;
				}
				// When a game is completed
				case GAME_OVER_MESSAGE: {
					// Only the Accelerator branch in NeilsListener sends this message, once the
					// sequence holds 15 entries.
					if (SOUND_PREF == SOUND_ALL_ON)
						soundManager.playSound(SOUND_GAME_OVER, 1);
					Toast.makeText(SimonActivity.this,
							"WELL DONE - GAME OVER!", Toast.LENGTH_SHORT)
							.show();
					GAME_STARTED = false;
					SIMON_WAITING = true;


					try {
						lockObtained = false;
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} catch (Exception ex) {
						Log.e(TAG,
								"Cannot release wakelock: " + ex.toString());
					}
					try {
						gameTimer.cancel();
					} catch (Exception ex) {
						Log.e(TAG, "Cannot cancel game timer");
					}
					final Timer flashTimer = new Timer();
					timerCount = 0;
					// Ticks run every 400 ms: yellow on ticks 1, 3 and 5, black otherwise. Tick 7,
					// at 2400 ms, sends GAME_RESET_MESSAGE.
					flashTimer.schedule(new TimerTask() {
						public void run() {
							timerCount++;
							if (timerCount == 1 || timerCount == 3
									|| timerCount == 5)
								_handler.sendMessage(_handler.obtainMessage(
										FLASH_GOOD_MESSAGE, new Integer(1)));
							else
								_handler.sendMessage(_handler.obtainMessage(
										FLASH_GOOD_MESSAGE, new Integer(0)));
							if (timerCount == 7) {
								flashTimer.cancel();
								_handler.sendMessage(_handler
										.obtainMessage(GAME_RESET_MESSAGE));
							}
						}
					}, 0, 400);

					break;
				}
				}
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A game interrupted mid-play still records its best score, using the same size-minus-one
		// rule as the reset.
		try {
			if (GAME_STARTED)
				setBestScore(numberList.size() - 1);
		} catch (Exception ex) {
			Log.e(TAG, "Cannot set best score: " + ex.toString());
		}

		// Save user's number list if the user left the game while playing
		if (GAME_STARTED == true && numberList.size() > 1) {
			// Each entry is written with toString and concatenated, so [2, 4, 1] becomes "241".
			// onResume reads one character per entry, which works because every pad id is a single
			// digit. A list of a single entry is not saved.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < numberList.size(); i++)
				sb.append(numberList.get(i).toString());

			editor.putString(PREFERENCE_SAVE, sb.toString());
			editor.commit();
		}

		// Stops Simon. The catch also covers a pause before any game has created gameTimer, and in
		// that case onResume clears GAME_STARTED instead.
		try {
			gameTimer.cancel();
			GAME_STARTED = false;
		} catch (Exception ex) {
			Log.w(TAG, "Cannot cancel timer: " + ex.toString());
		}

		if (lockObtained) {
			try {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				lockObtained = false;
			} catch (Exception ex) {
				Log.e(TAG,
						"Cannot release wakelock: " + ex.toString());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Lives are on whenever any string is stored under PREFERENCE_LIVES.
		if (prefs.getString(PREFERENCE_LIVES, null) != null)
			USE_LIVES = true;
		else
			USE_LIVES = false;

		// A mode chosen elsewhere arrives as a number string. It is applied once and then removed,
		// and the multiplayer value switches to SimonMultiPlayerActivity.
		if (prefs.getString(PREFERENCE_SPEED_CHOSEN, null) != null) {
			try {
				currentSpeed = Integer.parseInt(prefs.getString(
						PREFERENCE_SPEED_CHOSEN, null));
				if (currentSpeed == MULTI_PLAYER_MODE) {
					Intent i = new Intent(this, SimonMultiPlayerActivity.class);
					startActivity(i);
					finish();
				}
				setSpeedInfo(currentSpeed);
				// clear the speed preference
				editor.putString(PREFERENCE_SPEED_CHOSEN, null);
				editor.commit();
			} catch (Exception ex) {
				Log.e(TAG, "Cannot get saved speed: " + ex.toString());
			}
		}
		try {
			// Hardware volume keys then control the music stream used by the game sounds.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception ex) {
			Log.e(TAG, "Cannot control volume: " + ex.toString());
		}

		// Puts the screen into its idle state. Any game that was running was already stopped in
		// onPause.
		freePlayFrame.setVisibility(View.INVISIBLE);
		startViewFrame.setVisibility(View.VISIBLE);
		speedViewFrame.setVisibility(View.VISIBLE);
		switchViewFrame.setVisibility(View.VISIBLE);
		achievmentsButton.setVisibility(View.VISIBLE);

		// The banner stays hidden while the intro or upgrade dialog has SPLASH_SHOWING set.
		if (SPLASH_SHOWING == false) {
			try {
				if (moPubBanner != null)
					moPubBanner.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Log.e(TAG, "Error setting ad to visible: " + e.toString());
			}
		}
		GAME_STARTED = false;
		SIMON_WAITING = false;
		scoreHeader.setTextColor(Color.LTGRAY);
		scoreInfo.setTextColor(Color.LTGRAY);
		scoreInfo.setText("0");

		startView.setVisibility(View.VISIBLE);
		speedView.setVisibility(View.VISIBLE);
		switchView.setVisibility(View.VISIBLE);
		muteView.setVisibility(View.VISIBLE);
		achievmentsButton.setVisibility(View.VISIBLE);
		gameOptInfo.setText("");
		livesInfo.setImageDrawable(null);

		// restore game
		if (prefs.getString(PREFERENCE_SAVE, null) != null) {

			// Offered whenever onPause saved a sequence that neither a failure nor a refusal has
			// removed since.
			AlertDialog.Builder alert = new AlertDialog.Builder(
					SimonActivity.this);

			alert.setTitle(R.string.resume_game__title);
			alert.setIcon(R.drawable.simon_icon);
			alert.setMessage(R.string.resume_game_desc);

			alert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// Rebuilds the list one character at a time. A non-digit or a missing
							// string throws, and the catch below reports it and removes the save.
							numberList = new ArrayList<Integer>();

							String nums = prefs.getString(PREFERENCE_SAVE,
									null);
							try {
								for (int i = 0; i < nums.length(); i++) {
									Integer num = Integer.parseInt(""
											+ nums.charAt(i));
									numberList.add(num);
								}
								try {
									if (moPubBanner != null)
										moPubBanner.setVisibility(View.INVISIBLE);
								} catch (Exception e) {
									Log.e(TAG,
											"Error setting ad to visible: "
													+ e.toString());
								}

								startView.setVisibility(View.INVISIBLE);
								speedView.setVisibility(View.INVISIBLE);
								switchView.setVisibility(View.INVISIBLE);
								achievmentsButton.setVisibility(View.INVISIBLE);

								// LIVES is static and keeps whatever this process last held, so
								// the icon shows the lives left before the pause.
								if (USE_LIVES)
									switch (LIVES) {
									case 1:
										livesInfo.setImageDrawable(lives1);
										break;
									case 2:
										livesInfo.setImageDrawable(lives2);
										break;
									case 3:
										livesInfo.setImageDrawable(lives3);
										break;
									}

								// Simon starts from the first entry and replays the whole saved
								// sequence before the player's turn.
								GAME_STARTED = true;
								SIMON_PLAYING = true;
								simonCounter = 0;
								playerCounter = 0;
								muteView.setVisibility(View.INVISIBLE);
								scoreInfo.setText(""
										+ (numberList.size() - 1));

								setGameInfoText(currentSpeed);

								try {
									getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
									lockObtained = true;
								} catch (Exception ex) {
									Log.e(TAG,
											"Cannot acquire wakelock: "
													+ ex.toString());
								}

								gameTimer = new Timer();
								gameTimer
										.scheduleAtFixedRate(
												new TimerTask() {
													public void run() {
														_handler.sendMessage(_handler
																.obtainMessage(GAME_UPDATE_MESSAGE));
													}
												}, 1000, getIntervalSpeed());
							} catch (Exception ex) {
								Log.e(TAG, "Error restoring game: "
										+ ex.toString());
								Toast.makeText(SimonActivity.this,
										"Error restoring game",
										Toast.LENGTH_SHORT).show();
								editor.putString(PREFERENCE_SAVE, null);
								editor.commit();
							}
						}
					});
			alert.setNegativeButton("No thanks",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							editor.putString(PREFERENCE_SAVE, null);
							editor.commit();
						}
					});
			try {
				alert.show();
			} catch (Exception e) {
				Log.w(TAG, "Cannot display alert");
			}
		}

		// Shows a high-score alert kept from the reset path, then clears the flag in either case.
		if (doHighScore == true && submitScoreAlert != null) {
			submitScoreAlert.show();
		}
		doHighScore = false;

		// Offered only once, because FIRSTTIME is written after the first showing. The offer is
		// only made with a network, so an offline first run asks again later.
		if (prefs.getString("FIRSTTIME", null) == null
				&& SimonUtils.isNetworkAvailable(this)) {

			AlertDialog.Builder alert = new AlertDialog.Builder(
					SimonActivity.this);

			alert.setTitle(R.string.gp_signin_in_dialog_title);
			alert.setMessage(R.string.gp_signin_in_dialog_message);

			alert.setPositiveButton("Sign In!",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							beginUserInitiatedSignIn();
						}
					});
			alert.setNegativeButton("Not Now",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// do nothing
						}
					});
			try {
				alert.show();
			} catch (Exception e) {
				Log.w(TAG, "Cannot display alert");
			}
			editor.putString("FIRSTTIME", "true");
			editor.commit();

		}
		// Achievements need a network. The sign-in callbacks also change this button.
		if (!SimonUtils.isNetworkAvailable(this))
			achievmentsButton.setVisibility(View.GONE);
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Failures here, such as soundManager never having been set, are only logged.
			soundManager.releaseSounds();
		} catch (Exception e) {
			Log.w(TAG, "Sounds not initialized");
		}
		try {
			if (moPubBanner != null)
				moPubBanner.destroy();
		} catch (Exception ex) {
			Log.e(TAG, "Error destroying ad: " + ex.toString());
		}
	}

	// used by the game select dialog when it closes
	public void onSpeedSelected(Object item) {
		try {

			// The dialog passes the mode as an object whose string form is its number. Anything
			// unparsable is logged and changes nothing.
			int selected = Integer.parseInt(item.toString());

			// Each scoreboard mode becomes currentSpeed, shows its best score and is stored under
			// LAST_SPEED.
			if (selected == SCOREBOARD_SPEED_SLOW) {
				currentSpeed = SCOREBOARD_SPEED_SLOW;
				bestInfo.setText("" + bestScoreSlow);
				editor.putInt(LAST_SPEED, SCOREBOARD_SPEED_SLOW);
				editor.commit();
			} else if (selected == SCOREBOARD_SPEED_MEDIUM) {
				currentSpeed = SCOREBOARD_SPEED_MEDIUM;
				bestInfo.setText("" + bestScoreMedium);
				editor.putInt(LAST_SPEED, SCOREBOARD_SPEED_MEDIUM);
				editor.commit();
			} else if (selected == SCOREBOARD_SPEED_FAST) {
				currentSpeed = SCOREBOARD_SPEED_FAST;
				bestInfo.setText("" + bestScoreFast);
				editor.putInt(LAST_SPEED, SCOREBOARD_SPEED_FAST);
				editor.commit();
			} else if (selected == SPEED_SUPERFAST) {
				currentSpeed = SPEED_SUPERFAST;
				bestInfo.setText("" + bestScoreSuperFast);
				editor.putInt(LAST_SPEED, SPEED_SUPERFAST);
				editor.commit();
			} else if (selected == ACCELERATOR_MODE) {
				currentSpeed = ACCELERATOR_MODE;
				bestInfo.setText("" + bestScoreAccelerator);
				editor.putInt(LAST_SPEED, ACCELERATOR_MODE);
				editor.commit();
			} else if (selected == MAGIC_MEMORY_MODE) {
				currentSpeed = MAGIC_MEMORY_MODE;
				bestInfo.setText("" + bestScoreMagicMemory);
				editor.putInt(LAST_SPEED, MAGIC_MEMORY_MODE);
				editor.commit();
				// The Magic Memory intro appears the first time that mode is chosen, and
				// SHOW_INTRO prevents repeats.
				String introPref = prefs.getString(SHOW_INTRO, null);
				if (introPref == null) {
					doIntroAlert();
					editor.putString(SHOW_INTRO, "true");
					editor.commit();
				}

			} else if (selected == MULTI_PLAYER_MODE) {
				// multiplayer
				Intent i = new Intent(this, MultiPlayerSelector.class);
				// This activity is stored in callingClass before MultiPlayerSelector starts and
				// this activity finishes.
				callingClass = this;
				startActivity(i);
				finish();
			} else if (selected == FREE_PLAY_MODE) {
				// free play mode

				currentSpeed = FREE_PLAY_MODE;

				// Free play is not stored in LAST_SPEED and starts no timer. GAME_STARTED with
				// SIMON_PLAYING false lets NeilsListener light any pad, and the quit button ends
				// the session.
				startView.setVisibility(View.INVISIBLE);
				speedView.setVisibility(View.INVISIBLE);
				switchView.setVisibility(View.INVISIBLE);
				achievmentsButton.setVisibility(View.INVISIBLE);

				GAME_STARTED = true;
				SIMON_PLAYING = false;

				muteView.setVisibility(View.INVISIBLE);
				scoreFrame.setVisibility(View.INVISIBLE);
				freePlayFrame.setVisibility(View.VISIBLE);
			} else if (selected == CHAOS_MODE) {
				currentSpeed = CHAOS_MODE;
				bestInfo.setText("" + bestScoreChaos);
				editor.putInt(LAST_SPEED, CHAOS_MODE);
				editor.commit();
			}

			// setSpeedInfo has no case for free play, so the mode label keeps its previous text.
			setSpeedInfo(currentSpeed);
			scoreInfo.setText("0");
		} catch (Exception ex) {
			Log.e(TAG, "Could not get speed menu item: " + ex.toString());
		}

	}

	// used by sound dialog when it closes
	public void onSoundSelected(Object item) {
		try {
			// 0 selects all on and 1 selects pads only, and every other number means all off. The
			// level applies at once, shows on the mute icon and is saved.
			int selected = Integer.parseInt(item.toString());

			if (selected == SOUND_ALL_ON) {
				SOUND_PREF = SOUND_ALL_ON;
				muteView.setImageBitmap(mute_off);
				editor.putInt(PREFERENCE_SOUND, SOUND_ALL_ON);
				editor.commit();
			} else if (selected == SOUND_PADS_ONLY) {
				SOUND_PREF = SOUND_PADS_ONLY;
				muteView.setImageBitmap(mute_mid);
				editor.putInt(PREFERENCE_SOUND, SOUND_PADS_ONLY);
				editor.commit();
			} else {
				SOUND_PREF = SOUND_ALL_OFF;
				muteView.setImageBitmap(mute);
				editor.putInt(PREFERENCE_SOUND, SOUND_ALL_OFF);
				editor.commit();
			}
		} catch (Exception ex) {
			Log.e(TAG, "Could not get sound menu item: " + ex.toString());
		}

		if (prefsSoundButton != null)
			setButtonSoundText(prefsSoundButton, SOUND_PREF);
		// The dialog is dismissed even when parsing failed.
		mSoundMenuDialog.dismiss();
	}

	// Set the game mode label
	void setSpeedInfo(final int which) {
		// Labels reuse the best-score key strings. A mode with no case here leaves the label
		// unchanged.
		if (which == SCOREBOARD_SPEED_SLOW)
			speedInfo.setText(BEST_SCORE_SLOW);
		if (which == SCOREBOARD_SPEED_MEDIUM)
			speedInfo.setText(BEST_SCORE_MEDIUM);
		if (which == SCOREBOARD_SPEED_FAST)
			speedInfo.setText(BEST_SCORE_FAST);
		if (which == SPEED_SUPERFAST)
			speedInfo.setText(BEST_SCORE_SUPERFAST);
		if (which == ACCELERATOR_MODE)
			speedInfo.setText(BEST_SCORE_ACCELERATOR);
		if (which == MAGIC_MEMORY_MODE)
			speedInfo.setText(BEST_SCORE_MAGIC_MEMORY);
		if (which == CHAOS_MODE)
			speedInfo.setText(BEST_SCORE_CHAOS);
	}

	// Get the interval that corresponds to the current speed
	int getIntervalSpeed() {
		// Milliseconds between gameTimer ticks, which is the spacing of the pads Simon shows.
		// Modes without a case, such as Magic Memory, use 800, and Accelerator uses its shrinking
		// interval.
		int retVal = 800;
		switch (currentSpeed) {
		case SCOREBOARD_SPEED_SLOW:
			retVal = 800;
			break;
		case SCOREBOARD_SPEED_MEDIUM:
			retVal = 550;
			break;
		case SCOREBOARD_SPEED_FAST:
			retVal = 300;
			break;
		case CHAOS_MODE:
			retVal = 400;
			break;
		case SPEED_SUPERFAST:
			retVal = 180;
			break;
		case ACCELERATOR_MODE:
			retVal = acceleratorInterval;
			break;
		}
		return retVal;
	}

	// Get the wait speed that corresponds to the current speed
	int getWaitSpeed() {
		// How long a pad Simon shows stays lit, and also the delay before the end-of-round
		// message. Medium, Chaos and unlisted modes use 300. For each listed mode the value is
		// below the matching interval (350 of 800 for slow, 100 of 180 for super fast), so a pad
		// goes dark before the next one lights.
		int retVal = 300;
		switch (currentSpeed) {
		case SCOREBOARD_SPEED_SLOW:
			retVal = 350;
			break;
		case SCOREBOARD_SPEED_FAST:
			retVal = 200;
			break;
		case SPEED_SUPERFAST:
			retVal = 100;
			break;
		case ACCELERATOR_MODE:
			retVal = (acceleratorInterval > 400) ? 250 : 200;
			break;

		}
		return retVal;
	}

	// Compare the score to the best score for the given speed
	boolean setBestScore(int score) {
		// Only a strictly higher score counts: it is kept in the static field, saved, shown, and
		// true is returned. A tie returns false, as does a mode with no case, such as free play.
		boolean retVal = false;
		switch (currentSpeed) {
		case SCOREBOARD_SPEED_SLOW:
			if (score > bestScoreSlow) {
				retVal = true;
				bestScoreSlow = score;
				editor.putInt(BEST_SCORE_SLOW, score);
				editor.commit();
				bestInfo.setText("" + score);
			}
			break;
		case SCOREBOARD_SPEED_MEDIUM:
			if (score > bestScoreMedium) {
				retVal = true;
				bestScoreMedium = score;
				editor.putInt(BEST_SCORE_MEDIUM, score);
				editor.commit();
				bestInfo.setText("" + score);
			}
			break;
		case SCOREBOARD_SPEED_FAST:
			if (score > bestScoreFast) {
				retVal = true;
				bestScoreFast = score;
				editor.putInt(BEST_SCORE_FAST, score);
				editor.commit();
				bestInfo.setText("" + score);
			}
			break;
		case SPEED_SUPERFAST:
			if (score > bestScoreSuperFast) {
				retVal = true;
				bestScoreSuperFast = score;
				editor.putInt(BEST_SCORE_SUPERFAST, score);
				editor.commit();
				bestInfo.setText("" + score);
			}
			break;
		case ACCELERATOR_MODE:
			if (score > bestScoreAccelerator) {
				retVal = true;
				bestScoreAccelerator = score;
				editor.putInt(BEST_SCORE_ACCELERATOR, score);
				editor.commit();
				bestInfo.setText("" + score);
			}
			break;
		case MAGIC_MEMORY_MODE:
			if (score > bestScoreMagicMemory) {
				retVal = true;
				bestScoreMagicMemory = score;
				editor.putInt(BEST_SCORE_MAGIC_MEMORY, score);
				editor.commit();
				bestInfo.setText("" + score);
			}
			break;
		case CHAOS_MODE:
			if (score > bestScoreChaos) {
				retVal = true;
				bestScoreChaos = score;
				editor.putInt(BEST_SCORE_CHAOS, score);
				editor.commit();
				bestInfo.setText("" + score);
			}
			break;
		}
		return retVal;
	}

	// Set the text for the game info text box
	void setGameInfoText(int speed) {
		// Shows "Game: " plus the mode's menu name during play. GAME_RESET_MESSAGE and onResume
		// clear it.
		switch (speed) {
		case SCOREBOARD_SPEED_SLOW:
			gameOptInfo.setText("Game: "
					+ getString(R.string.menu_item_speed_slow));
			break;
		case SCOREBOARD_SPEED_MEDIUM:
			gameOptInfo.setText("Game: "
					+ getString(R.string.menu_item_speed_medium));
			break;
		case SCOREBOARD_SPEED_FAST:
			gameOptInfo.setText("Game: "
					+ getString(R.string.menu_item_speed_fast));
			break;
		case SPEED_SUPERFAST:
			gameOptInfo.setText("Game: "
					+ getString(R.string.menu_item_speed_superfast));
			break;
		case ACCELERATOR_MODE:
			gameOptInfo.setText("Game: "
					+ getString(R.string.menu_item_game_accelerator));
			break;
		case MAGIC_MEMORY_MODE:
			gameOptInfo.setText("Game: "
					+ getString(R.string.menu_item_game_magic_memory));
			break;
		case CHAOS_MODE:
			gameOptInfo
					.setText("Game: " + getString(R.string.menu_item_chaos_mode));
			break;
		}
	}

	// Update the state of the game - e.g. which color to light up - or if
	// Simon's turn has finished, should the game now wait for the player?
	void updateGameState() {

		// Runs on each gameTimer tick and does nothing during the player's turn or when no game
		// runs. In Magic Memory, simonCounter jumps to the last index, so Simon shows only the
		// newest entry and the player must remember the earlier ones.
		if (GAME_STARTED && SIMON_PLAYING) {
			// need different handling for Magic Memory mode
			if (currentSpeed == MAGIC_MEMORY_MODE)
				simonCounter = numberList.size() - 1;

			// if wait set do the wait stuff and cut out here if still waiting
			if (waitSet) {
				// While waiting, the score shows size minus one and the tick returns early. Ticks
				// keep their interval, so the wait actually ends on the first tick more than 1000
				// ms after the round was completed.
				scoreInfo.setText("" + (numberList.size() - 1));
				if (System.currentTimeMillis() - waitStartTime <= WAIT_TIME) {
					System.gc();
					return;
				}

				waitSet = false;

				// Before replaying from the start, all four pads are switched off in case one was
				// left lit.
				if (simonCounter == 0) {
					_handler.sendMessage(_handler.obtainMessage(
							COLOR_OFF_MESSAGE, new Integer(COLOR_BLUE)));
					_handler.sendMessage(_handler.obtainMessage(
							COLOR_OFF_MESSAGE, new Integer(COLOR_GREEN)));
					_handler.sendMessage(_handler.obtainMessage(
							COLOR_OFF_MESSAGE, new Integer(COLOR_RED)));
					_handler.sendMessage(_handler.obtainMessage(
							COLOR_OFF_MESSAGE, new Integer(COLOR_YELLOW)));
				}
			}

			// light up the next color of the sequence; when the sequence is
			// done it is the player's turn
			if (numberList != null && simonCounter < numberList.size()) {
				// Lights the entry and schedules its off message after getWaitSpeed. After the
				// last entry, Simon's turn ends, the counter resets for the next pass, and the
				// player's time starts.
				final Integer currentColor = numberList.get(simonCounter);
				_handler.sendMessage(_handler.obtainMessage(COLOR_ON_MESSAGE,
						currentColor));
				playTimer = new Timer();
				playTimer.schedule(new TimerTask() {
					public void run() {
						_handler.sendMessage(_handler.obtainMessage(
								COLOR_OFF_MESSAGE, currentColor));
					}
				}, getWaitSpeed());
				simonCounter++;
				if (simonCounter == numberList.size()) {
					SIMON_PLAYING = false;
					simonCounter = 0;
					timeSincePlay = System.currentTimeMillis();
				}
			} else {
				// Reached when there is no entry to show, which is handled as a failure with pad
				// 0.
				Log.e(TAG, "Error, something went wrong, this shouldn't happen!");
				_handler.sendMessage(_handler.obtainMessage(FAIL_MESSAGE,
						new Integer(0)));
			}
		}
	}

	private void doIntroAlert() {
		// SPLASH_SHOWING stays true until the dialog's OK button clears it, keeping the banner
		// hidden in onResume.
		SPLASH_SHOWING = true;
		showDialog(INTRO_DIALOG);
	}

	private void doUpgradeAlert() {
		SPLASH_SHOWING = true;
		showDialog(UPGRADE_DIALOG);
	}

	@Override
	public void onYesToUpgrade() {
		SPLASH_SHOWING = false;
		// Records the event through both analytics calls, then opens the store listing with a VIEW
		// intent.
		FlurryAgent.onEvent(Events.EVENT_VIEW_UPGRADE);
		trackEvent(Events.EVENT_VIEW_UPGRADE, "", "0");
		Intent i = new Intent("android.intent.action.VIEW");

		i.setData(Uri.parse("market://details?id=com.solriria.android.games.classicsimon"));
		startActivity(i);
	}

	@Override
	public void onNoToUpgrade() {
		SPLASH_SHOWING = false;

	}

	private void SubmitHighScore(int scoreValue, int gameMode) {

		// Submits only when signed in and online, then opens that leaderboard with request code 2.
		// Chaos, Magic Memory and Super Fast are mapped to scoreboard values 5, 4 and 6, and other
		// modes use gameMode unchanged. Otherwise an alert says what is missing, and sign-in is
		// checked before the network.
		if (userSignedIn && SimonUtils.isNetworkAvailable(this)) {

			int scoreMode = gameMode;
			// map the game mode to its scoreboard
			if (currentSpeed == CHAOS_MODE)
				scoreMode = SCOREBOARD_CHAOS_MODE;
			if (currentSpeed == MAGIC_MEMORY_MODE)
				scoreMode = SCOREBOARD_MAGIC_MEMORY_MODE;
			if (currentSpeed == SPEED_SUPERFAST)
				scoreMode = SCOREBOARD_SPEED_SUPERFAST;
			try {
				String leaderboard = getScoreString(0, scoreMode);
				Games.Leaderboards.submitScore(getApiClient(), leaderboard,
						scoreValue);
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
						getApiClient(), leaderboard), 2);
			} catch (Exception ex) {
				Log.e(TAG, "Error submitting to leaderboard: "
						+ ex.toString());
				Toast.makeText(this,
						"Sorry, you score could not be submitted right now!",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					SimonActivity.this);
			if (!userSignedIn) {
				alert.setTitle(R.string.not_signed_in_dialog_title);
				alert.setMessage(R.string.not_signed_in_dialog_message);
			} else {
				alert.setTitle(R.string.no_network_dialog_title_2);
				alert.setMessage(R.string.no_network_dialog_desc_2);
			}

			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});

			try {
				alert.show();
			} catch (Exception e) {
				Log.w(TAG, "Cannot display alert");
			}
		}
	}

	public String keywords() {
		return null;
	}

	public String query() {
		return null;
	}

	// ///////////////////////
	// LISTENER CLASSES
	// /////////////////////

	// Switch between classic/advanced game
	class NeilsSwitchListener implements View.OnTouchListener {

		/**
		 * Returning true for every event keeps the gesture coming to this listener, so ACTION_UP
		 * arrives. OK stores PREFERENCE_GAME as 1, which makes later onCreate calls go straight to
		 * AdvancedActivity.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if (GAME_STARTED == true || SIMON_WAITING == true)
				return true; // no changing modes in middle of game!!

			// ask before switching to the advanced game
			if (event.getAction() == MotionEvent.ACTION_UP) {

				AlertDialog.Builder alert = new AlertDialog.Builder(
						SimonActivity.this);

				alert.setTitle(R.string.switch_super_dialog_title);
				alert.setIcon(R.drawable.simon_icon);
				alert.setMessage(R.string.switch_super_dialog_desc);

				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								editor.putInt(PREFERENCE_GAME, 1);
								editor.commit();
								Intent i = new Intent(SimonActivity.this,
										AdvancedActivity.class);
								startActivity(i);
								finish();
							}
						});
				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Canceled.
							}
						});

				try {
					alert.show();
				} catch (Exception e) {
					Log.w(TAG, "Cannot display alert");
				}
			}
			return true;
		}
	}

	// Sound menu
	class NeilsSoundListener implements View.OnTouchListener {

		/**
		 * Blocked during a game and during the failure or win flash. The sound dialog opens on
		 * release.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if (GAME_STARTED == true || SIMON_WAITING == true)
				return true; // no changing modes in middle of game!!

			// show the sound menu on release
			if (event.getAction() == MotionEvent.ACTION_UP) {
				showDialog(SOUND_DIALOG);
			}
			return true;
		}
	}

	// Speed menu
	class NeilsSpeedListener implements View.OnTouchListener {

		/**
		 * Same lock as the other buttons. The mode dialog opens on release.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if (GAME_STARTED == true || SIMON_WAITING == true)
				return true; // no changing modes in middle of game!!

			// show the game select dialog on release
			if (event.getAction() == MotionEvent.ACTION_UP) {
				showDialog(MODE_DIALOG);
			}
			return true;
		}
	}

	/*
	 * Handles touches on the four game pads: lights them up and checks the
	 * player's choice against Simon's sequence.
	 */
	class NeilsListener implements View.OnTouchListener {
		/**
		 * The pad this listener reports, one of the COLOR_* values.
		 */
		int color;

		public NeilsListener(int color) {
			this.color = color;
		}

		/**
		 * Release sends COLOR_OFF for this pad whatever the game state. Other events return false
		 * while no game runs or while Simon is still showing.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			boolean retVal = false;

			// Turns off the status for the color we touched
			if (event.getAction() == MotionEvent.ACTION_UP) {
				retVal = true;
				_handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE,
						new Integer(color)));
			} else {
				// Do what we need to do if we are the player, i.e. check
				// button to see if they were correct, or lose some lives, etc.
				if (!GAME_STARTED || SIMON_PLAYING)
					return retVal;

				// when the user touches down on the simon colored pads set the
				// state to on and play that note.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					retVal = true;
					// In free play mode there is no sequence - so light the
					// pads any time the player wants
					if (currentSpeed == FREE_PLAY_MODE) {
						_handler.sendMessage(_handler.obtainMessage(
								COLOR_ON_MESSAGE, new Integer(color)));
					} else {
						// correctChoice is the entry at playerCounter. A match lights the pad and
						// advances the counter, and a mismatch sends FAIL_MESSAGE with the
						// expected pad.
						timeSincePlay = System.currentTimeMillis();
						int correctChoice = numberList.get(playerCounter);
						if (color == correctChoice) {
							_handler.sendMessage(_handler.obtainMessage(
									COLOR_ON_MESSAGE, new Integer(color)));

							playerCounter++;
							// After the last entry, the end-of-round message is delayed by
							// getWaitSpeed, while the counters and the next list from
							// SimonUtils.getNextNumber are set up at once. The 15-entry check
							// inside the task therefore reads the new list. waitSet then gives the
							// player the WAIT_TIME pause before Simon plays.
							if (playerCounter == numberList.size()) {
								successTimer = new Timer();
								successTimer.schedule(new TimerTask() {
									public void run() {
										_handler.sendMessage(_handler
												.obtainMessage(SUCCESS_MESSAGE));
										// This runs on the success timer's thread and touches no
										// views. Accelerator cancels the game timer and rebuilds
										// it on the main thread, after SUCCESS_MESSAGE has lowered
										// the interval. A sequence of 15 entries ends the game as
										// a win instead.
										if (currentSpeed == ACCELERATOR_MODE) {
											// in accelerator mode check we
											// haven't won
											gameTimer.cancel();
											if (numberList.size() == 15)
												_handler.sendMessage(_handler
														.obtainMessage(GAME_OVER_MESSAGE));
											else
												_handler.post(new Runnable() {
													public void run() {
														setAcceleratorTimer();
													}
												});
										}
									}
								}, getWaitSpeed());

								// reset the playerCounter for the next list

								playerCounter = 0;
								numberList = SimonUtils.getNextNumber(numberList);

								SIMON_PLAYING = true;
								waitSet = true;
								waitStartTime = System.currentTimeMillis();
							}

							// Otherwise the player has missed a beat - send a
							// message to the Handler
						} else {
							_handler.sendMessage(_handler.obtainMessage(
									FAIL_MESSAGE, new Integer(correctChoice)));
						}
					}
				}
			}
			return retVal;
		}
	}

	class NeilsStartListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			if (GAME_STARTED == true || SIMON_WAITING == true)
				return true; // no restarting during game!!

			// light up the yellow pad while the start button is held
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				_handler.sendMessage(_handler.obtainMessage(COLOR_ON_MESSAGE,
						new Integer(COLOR_YELLOW)));

			}

			// start a new game on release
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// On release a fresh game begins: the banner hides, the list is rebuilt from
				// empty, and Accelerator restarts at 800 ms. LIVES becomes 3 with lives on or 1
				// without, so a single failure ends the game when lives are off.
				requestFullScreenAd();

				_handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE,
						new Integer(COLOR_YELLOW)));
				try {
					if (moPubBanner != null)
						moPubBanner.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					Log.e(TAG, "Error setting ad to visible: " + e.toString());
				}
				numberList = new ArrayList<Integer>();
				startView.setVisibility(View.INVISIBLE);
				speedView.setVisibility(View.INVISIBLE);
				switchView.setVisibility(View.INVISIBLE);
				achievmentsButton.setVisibility(View.INVISIBLE);

				numberList = SimonUtils.getNextNumber(numberList);
				acceleratorInterval = 800;
				GAME_STARTED = true;
				SIMON_PLAYING = true;
				simonCounter = 0;
				playerCounter = 0;

				if (USE_LIVES) {
					LIVES = 3;
					livesInfo.setImageDrawable(lives3);
				} else {
					LIVES = 1;
					livesInfo.setImageDrawable(null);
				}

				muteView.setVisibility(View.INVISIBLE);
				scoreInfo.setText("0");

				setGameInfoText(currentSpeed);

				// The start is recorded through both analytics calls, keyed by mode.
				FlurryAgent.onEvent(Events.getStartEvent(currentSpeed, 0));
				trackEvent(Events.getStartEvent(currentSpeed, 0), "", "0");

				try {
					// The screen stays on for the game. FAIL_MESSAGE, GAME_OVER_MESSAGE and
					// onPause clear the flag.
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					lockObtained = true;
				} catch (Exception ex) {
					Log.e(TAG,
							"Cannot acquire wakelock: " + ex.toString());
				}

				// The first step comes after 1000 ms, then one every getIntervalSpeed ms until a
				// failure, a pause or an Accelerator round replaces the timer.
				gameTimer = new Timer();
				gameTimer.scheduleAtFixedRate(new TimerTask() {
					public void run() {
						_handler.sendMessage(_handler
								.obtainMessage(GAME_UPDATE_MESSAGE));
					}
				}, 1000, getIntervalSpeed());

			}
			return true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the analytics session that onStart opens.
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// The start-game event is sent only on the first start, guarded by the _INSTALLED
		// preference.
		if (prefs.getString("_INSTALLED", null) == null) {
			editor.putString("_INSTALLED", "true");
			editor.commit();
			FlurryAgent.onEvent(Events.EVENT_START_GAME);
			trackEvent(Events.EVENT_START_GAME, "", "0");
		}
	}
	

	@Override
	public void onBannerLoaded(MoPubView banner) {
		try {
			// A banner that loads during a game is left as it is, and it is shown only between
			// games.
			if (GAME_STARTED == false && moPubBanner != null) {
				moPubBanner.setVisibility(View.VISIBLE);
				trackEvent(Events.EVENT_BANNER_AD_SHOWN, "", "0");
			}
		} catch (Exception e) {
			Log.e(TAG, "Error setting ad to visible: " + e.toString());
		}
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		trackEvent(Events.EVENT_BANNER_AD_FAILED, "", "0");
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		trackEvent(Events.EVENT_BANNER_AD_CLICKED, "", "0");
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		
	}
	
	@Override
	public void onBackPressed() {
		// Back is handed to checkExit, and the superclass behaviour is not called.
		checkExit();
	}
	
	@Override
	public void onSignInSucceeded() {
		super.onSignInSucceeded();
		// userSignedIn gates achievement unlocks and score submission. The sign-in callbacks also
		// show or hide the achievements button.
		userSignedIn = true;
		achievmentsButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onSignInFailed() {
		super.onSignInFailed();
		userSignedIn = false;
		achievmentsButton.setVisibility(View.GONE);		
	}
	/**
	 * Starts false, and only the two sign-in callbacks change it.
	 */
	boolean userSignedIn = false;
	

}
