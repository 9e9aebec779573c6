/*
 * Runs the nine-pad memory game screen. A fixed-rate gameTimer sends GAME_UPDATE_MESSAGE to a
 * main-thread Handler, which shows the sequence in numberList one pad per tick and then hands the
 * turn to the pad touch listeners, which check each press against that sequence. Success, failure,
 * retries and game over are further messages to the same Handler; these chain short Timers for the
 * flash effects and end in GAME_RESET_MESSAGE, which restores the menu, records the best score and
 * may show ads. Game state lives in shared static flags and counters (GAME_STARTED, SIMON_PLAYING,
 * SIMON_WAITING, simonCounter, playerCounter), so the order in which they change matters.
 * Preferences hold the sound and mode choices and the per-mode best scores, plus a sequence that
 * onPause saves and onResume offers to restore.
 */
package com.solriria.android.games.simonclassic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.solriria.android.games.simonclassic.menu.SpeedMenuDialogCallback;
import com.solriria.android.games.simonclassic.menu.UpgradeDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Handler built in setUIHandler is an anonymous inner class that holds this activity, which is
 * what the suppressed lint check reports; the class also acts as banner listener and as callback
 * target for the speed and sound dialogs.
 */
@SuppressLint("HandlerLeak")
public class AdvancedActivity extends BaseActivity implements
		MoPubView.BannerAdListener, SpeedMenuDialogCallback, SoundMenuDialogCallback {

	private static final String TAG = "AdvancedActivity";

	/**
	 * Static, so one sound manager is shared by every instance; onCreate replaces it and onDestroy
	 * releases it, and the handler plays through it by the SOUND_* ids registered at creation.
	 */
	static SoundManager soundManager;

	LinearLayout colorFrame;
	LinearLayout colorFrame1;
	LinearLayout colorFrame2;
	LinearLayout scoreFrame;
	LinearLayout freePlayFrame;
	View muteFrame;
	View switchViewFrame;
	View speedViewFrame;
	View highViewFrame;
	View startViewFrame;
	View redView;
	View greenView;
	View blueView;
	View yellowView;
	View purpleView;
	View cyanView;
	View brownView;
	View mauveView;
	View greyView;

	View startView;
	View highView;
	View speedView;
	ImageView switchView;
	ImageView muteView;
	Button freeQuitButton;
	/**
	 * Each flag mirrors whether its pad shows the lit drawable: COLOR_ON_MESSAGE sets it and
	 * COLOR_OFF_MESSAGE clears it, while the flash messages change the drawable without touching
	 * it.
	 */
	boolean redLit;
	boolean yellowLit;
	boolean blueLit;
	boolean greenLit;
	boolean purpleLit;
	boolean mauveLit;
	boolean cyanLit;
	boolean greyLit;
	boolean brownLit;

	/**
	 * All message codes go through one switch on msg.what, so each must stay distinct; they need
	 * not be ordered or contiguous, as FLASH_GOOD_MESSAGE shows.
	 */
	static final int COLOR_FLASH_ON_MESSAGE = 99;
	static final int COLOR_FLASH_OFF_MESSAGE = 100;
	static final int FAIL_MESSAGE = 95;
	static final int GAME_RESET_MESSAGE = 96;
	static final int FLASH_MESSAGE = 97;
	static final int FLASH_GOOD_MESSAGE = 971;
	static final int COLOR_ON_MESSAGE = 91;
	static final int COLOR_OFF_MESSAGE = 92;
	static final int GAME_UPDATE_MESSAGE = 93;
	static final int SUCCESS_MESSAGE = 94;
	static final int SUCCESS_TWO_MESSAGE = 98;
	static final int GAME_OVER_MESSAGE = 101;
	static final int LIVES_MESSAGE = 102;

	/**
	 * Pad ids stored in numberList. onPause saves the list by joining the decimal ids and the
	 * resume dialog parses it back one character per id, so every id must stay a single digit: [3,
	 * 1, 9] is saved as "319" and read back as 3, 1, 9.
	 */
	static final int COLOR_RED = 1;
	static final int COLOR_GREEN = 2;
	static final int COLOR_BLUE = 3;
	static final int COLOR_YELLOW = 4;
	static final int COLOR_GREY = 5;
	static final int COLOR_MAUVE = 6;
	static final int COLOR_PURPLE = 7;
	static final int COLOR_CYAN = 8;
	static final int COLOR_BROWN = 9;

	/**
	 * Frame colour used only by the failure flash; the game-over flash uses yellow instead.
	 */
	static final int COLOR_ORANGE = Color.rgb(255, 103, 0);

	GradientDrawable redOn;
	GradientDrawable redOff;
	GradientDrawable greenOn;
	GradientDrawable greenOff;
	GradientDrawable blueOn;
	GradientDrawable blueOff;
	GradientDrawable yellowOn;
	GradientDrawable yellowOff;
	GradientDrawable greyOn;
	GradientDrawable greyOff;
	GradientDrawable purpleOn;
	GradientDrawable purpleOff;
	GradientDrawable mauveOn;
	GradientDrawable mauveOff;
	GradientDrawable cyanOn;
	GradientDrawable cyanOff;
	GradientDrawable brownOn;
	GradientDrawable brownOff;
	GradientDrawable white;

	TextView gameOptInfo;
	TextView scoreInfo;
	TextView speedInfo;
	TextView scoreHeader;
	TextView bestInfo;
	TextView speedText;

	int timerCount = 0;

	private static final int INTRO_DIALOG = 14;

	ImageView livesInfo;
	Drawable lives1;
	Drawable lives2;
	Drawable lives3;

	/**
	 * Sound mode from preferences. Pad tones play unless it is SOUND_ALL_OFF, while the success,
	 * fail, game-over and lives effects play only under SOUND_ALL_ON, so SOUND_PADS_ONLY keeps
	 * just the tones.
	 */
	static int SOUND_PREF = 0;
	static final int SOUND_ALL_ON = 0;
	static final int SOUND_PADS_ONLY = 1;
	static final int SOUND_ALL_OFF = 2;

	// SOUND CONSTANTS
	static final int SOUND_RED = 1;
	/**
	 * These are sound manager ids, not pad ids: green is pad 2 but sound 4, and blue is pad 3 but
	 * sound 2, so the handler maps pad to sound through its switch instead of passing the pad id
	 * along.
	 */
	static final int SOUND_GREEN = 4;
	static final int SOUND_BLUE = 2;
	static final int SOUND_YELLOW = 3;
	static final int SOUND_GREY = 5;
	static final int SOUND_PURPLE = 6;
	static final int SOUND_MAUVE = 7;
	static final int SOUND_CYAN = 8;
	static final int SOUND_BROWN = 9;
	static final int SOUND_FAIL = 11;
	static final int SOUND_SUCCESS = 10;
	static final int SOUND_GAME_OVER = 12;
	static final int SOUND_LIVES = 13;

	/**
	 * GAME_STARTED marks a game in progress (or free play), SIMON_PLAYING marks the stretch where
	 * the sequence is being shown and pad presses are ignored, and SIMON_WAITING stays true
	 * through the fail and game-over animations so the menu buttons stay locked until
	 * GAME_RESET_MESSAGE or LIVES_MESSAGE clears it.
	 */
	static boolean GAME_STARTED = false;
	static boolean SIMON_PLAYING = false;
	static boolean SIMON_WAITING = false;

	/**
	 * Current sequence of pad ids. The player is checked against it index by index through
	 * playerCounter, and the score is always its size minus one, since the next id is appended the
	 * moment a round is cleared.
	 */
	ArrayList<Integer> numberList;

	/**
	 * Remaining tries: the start button sets 3 when the lives preference exists and 1 otherwise; a
	 * miss while LIVES is above 1 replays the round through LIVES_MESSAGE instead of ending the
	 * game.
	 */
	static int LIVES;
	private static final int SOUND_DIALOG = 13;
	static boolean USE_LIVES = false;

	static final String PREFERENCE_SAVE = "prefereceSave";
	static final String PREFERENCE_GAME = "prefereceGame";
	static final String ADV_PREFERENCE_SOUND = "ADV_prefereceSound";
	static final String ADV_PREFERENCE_SPEED_CHOSEN = "ADV_prefereceSpeedChosen";

	static final int MENU_SCORES = 62;
	static final int MENU_ABOUT = 63;
	static final int MENU_SETTINGS = 69;

	/**
	 * Counts finished games; GAME_RESET_MESSAGE uses it to refresh the banner on the second game
	 * and to pick odd games for a full-screen ad.
	 */
	static int gamesPlayed = 0;
	/**
	 * simonCounter indexes the next pad the game will show; playerCounter indexes the next pad the
	 * player must press.
	 */
	static int simonCounter = 0;
	static int playerCounter = 0;

	static long timeSincePlay = 0;
	static int TIME_LIMIT = 5000;
	/**
	 * After a cleared round, waitSet and waitStartTime make updateGameState hold the replay for
	 * WAIT_TIME milliseconds.
	 */
	static boolean waitSet = false;
	static int WAIT_TIME = 1000;
	static long waitStartTime = 0;
	static boolean SPLASH_SHOWING = false;

	private SpeedMenuDialog mSpeedMenuDialog;
	private SoundMenuDialog mSoundMenuDialog;

	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	private MoPubView moPubBanner;

	private Bitmap mute;
	private Bitmap mute_mid;
	private Bitmap mute_off;
	private Bitmap switchImage;

	Timer gameTimer;
	Timer playTimer;
	Timer finishTimer;
	Timer successTimer;

	/**
	 * Best score per mode, loaded in onCreate and raised only by setBestScore, which also writes
	 * the matching key below.
	 */
	static int bestScoreSlow;
	static int bestScoreMedium;
	static int bestScoreFast;
	static int bestScoreSuperFast;
	static int bestScoreAccelerator;
	static int bestScoreChaos;
	static int bestScoreMagicMemory;

	/**
	 * Preference keys for the best scores. setSpeedInfo shows each key minus its first four
	 * characters as the mode label, so the part after the prefix is visible text; accelerator
	 * alone shows a separate text string while saving under ADV_Accelerator.
	 */
	static String ADV_BEST_SCORE_SLOW = "ADV_Slow";
	static String ADV_BEST_SCORE_MEDIUM = "ADV_Medium";
	static String ADV_BEST_SCORE_FAST = "ADV_Fast";
	static String ADV_BEST_SCORE_SUPERFAST = "ADV_SuperFast";
	static String ADV_BEST_SCORE_ACCELERATOR = "ADV_Accelerator";
	static String ADV_BEST_SCORE_ACCELERATOR_TEXT = "ADV_XLR8R!";
	static String ADV_BEST_SCORE_MAGIC_MEMORY = "ADV_Memory";
	static String ADV_BEST_SCORE_CHAOS = "ADV_Chaos Mode";
	static String ADV_LAST_SPEED = "ADV_LAST_SPEED";
	
	/**
	 * Selected mode id; it drives the step interval, the pad-lit time, which best score is shown
	 * and saved, and which leaderboard receives a score.
	 */
	static int currentSpeed=SPEED_SLOW;
	/**
	 * True while FLAG_KEEP_SCREEN_ON is set on the window, so onPause knows whether to clear it.
	 */
	static boolean lockObtained = false;
	/**
	 * Set when a high-score prompt is held back for later; onResume shows submitScoreAlert and
	 * clears the flag.
	 */
	static boolean doHighScore = false;
	/**
	 * Step interval for accelerator mode in milliseconds. Each cleared round lowers it by 40 down
	 * to a floor of 300: 800, 760, 720 and on to 320 after twelve rounds; the thirteenth takes it
	 * to 280, which the clamp raises to 300.
	 */
	static int acceleratorInterval = 800;
	
	private ProgressDialog pd;
	
	static String GAME_ID_SUPER = "YOUR_GAME_ID";
	static String GAME_SECRET_SUPER = "YOUR_GAME_SECRET";

	Button upgradeButton;
	/**
	 * Follows the sign-in callbacks at the end of the class and gates achievement unlocks and
	 * leaderboard submission.
	 */
	boolean userSignedIn=false;
	
	AlertDialog.Builder submitScoreAlert;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// Failures here are only logged, so the rest of the screen still loads.
			CookieSyncManager.createInstance(getBaseContext());
			CookieSyncManager.getInstance();
		} catch (Exception e) {
			Log.e(TAG,"Error getting CookieSyncManager: "+e.toString());
		}

		// The no-title request has to come before setContentView, which is why it sits above it;
		// it is only made below build version 11.
		if (getBuildVersion() < 11) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		setContentView(R.layout.advanced);
		
		requestFullScreenAd();
	

		// One editor is kept for the life of the activity, and every change made through it is
		// followed by its own commit.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();

		bestScoreSlow = prefs.getInt(ADV_BEST_SCORE_SLOW, 0);
		bestScoreMedium = prefs.getInt(ADV_BEST_SCORE_MEDIUM, 0);
		bestScoreFast = prefs.getInt(ADV_BEST_SCORE_FAST, 0);
		bestScoreSuperFast = prefs.getInt(ADV_BEST_SCORE_SUPERFAST, 0);
		bestScoreAccelerator = prefs.getInt(ADV_BEST_SCORE_ACCELERATOR, 0);
		bestScoreMagicMemory = prefs.getInt(ADV_BEST_SCORE_MAGIC_MEMORY, 0);
		bestScoreChaos = prefs.getInt(ADV_BEST_SCORE_CHAOS, 0);
		
		// onSpeedSelected writes only scored modes to ADV_LAST_SPEED, so free play is never
		// restored here; on first run the default is SPEED_SLOW.
		currentSpeed = prefs.getInt(ADV_LAST_SPEED, SPEED_SLOW);

		SOUND_PREF = prefs.getInt(ADV_PREFERENCE_SOUND, SOUND_ALL_ON);

		// Each addSound id must match the SOUND_* constant the handler later plays; pad tones and
		// effects share this one manager.
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		soundManager.addSound(SOUND_BLUE, R.raw.tone_2a_loud);
		soundManager.addSound(SOUND_GREEN, R.raw.tone_7_loud);
		soundManager.addSound(SOUND_RED, R.raw.tone_5a_loud);
		soundManager.addSound(SOUND_YELLOW, R.raw.tone_1_loud);
		soundManager.addSound(SOUND_GREY, R.raw.tone_4_loud);
		soundManager.addSound(SOUND_PURPLE, R.raw.tone_2_loud);
		soundManager.addSound(SOUND_MAUVE, R.raw.tone_6_loud);
		soundManager.addSound(SOUND_CYAN, R.raw.tone_3_loud);
		soundManager.addSound(SOUND_BROWN, R.raw.tone_5_loud);		
		soundManager.addSound(SOUND_SUCCESS, R.raw.yes);
		soundManager.addSound(SOUND_FAIL, R.raw.wrong);
		soundManager.addSound(SOUND_GAME_OVER, R.raw.success1);
		soundManager.addSound(SOUND_LIVES, R.raw.woosh2);

		// Sound-mode icons: mute for all off, mute_mid for pads only and mute_off for all on,
		// chosen below and again in onSoundSelected.
		mute = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.mute_icon);
		mute_mid = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.mute_mid);
		mute_off = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.mute_off_icon);
		
		switchImage = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.classic_mode2_icon);

		// FIND VIEWS
		colorFrame = (LinearLayout) findViewById(R.id.colorFrame);
		colorFrame1 = (LinearLayout) findViewById(R.id.colorFrame1);
		colorFrame2 = (LinearLayout) findViewById(R.id.colorFrame2);
		redView = findViewById(R.id.redSegment);
		greenView = findViewById(R.id.greenSegment);
		yellowView = findViewById(R.id.yellowSegment);
		blueView = findViewById(R.id.blueSegment);
		greyView = findViewById(R.id.greySegment);
		mauveView = findViewById(R.id.mauveSegment);
		purpleView = findViewById(R.id.purpleSegment);
		cyanView = findViewById(R.id.cyanSegment);
		brownView = findViewById(R.id.brownSegment);
		startView = findViewById(R.id.startView);
		startViewFrame = findViewById(R.id.startViewFrame);
		highView = findViewById(R.id.highView);
		highViewFrame = findViewById(R.id.highViewFrame);
		speedView = findViewById(R.id.speedView);
		speedText = (TextView) findViewById(R.id.speedText);
		speedText.setText(R.string.speedTextAdv);
		speedViewFrame = findViewById(R.id.speedViewFrame);
		// Menu controls act on finger lift, and each one is locked while a game runs or a fail
		// animation plays.
		speedViewFrame.setOnTouchListener(new NeilsSpeedListener());
		switchView = (ImageView) findViewById(R.id.switchView);
		switchViewFrame = findViewById(R.id.switchFrame);
		switchView.setImageBitmap(switchImage);
		switchViewFrame.setOnTouchListener(new NeilsSwitchListener());
		muteView = (ImageView) findViewById(R.id.muteView);
		muteFrame = findViewById(R.id.muteViewFrame);
		muteFrame.setOnTouchListener(new NeilsSoundListener());
		muteView.setVisibility(View.VISIBLE);

		if (SOUND_PREF == SOUND_ALL_OFF) {
			muteView.setImageBitmap(mute);
		} else if (SOUND_PREF == SOUND_PADS_ONLY) {
			muteView.setImageBitmap(mute_mid);
		} else {
			muteView.setImageBitmap(mute_off);
		}

		// MOPUB ADS
		moPubBanner = (MoPubView) findViewById(R.id.adview);
		moPubBanner.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		moPubBanner.loadAd();
		// With this listener, onBannerLoaded reveals the banner only when no game is running.
		moPubBanner.setBannerAdListener(this);

		gameOptInfo = (TextView) findViewById(R.id.gameOptInfo);
		scoreFrame = (LinearLayout) findViewById(R.id.scoreFrame);
		freePlayFrame = (LinearLayout) findViewById(R.id.freePlayFrame);
		freeQuitButton = (Button) findViewById(R.id.quitButton);
		// Leaving free play. currentSpeed is reloaded from ADV_LAST_SPEED because entering free
		// play overwrote it without saving, and clearing GAME_STARTED makes the pads stop
		// responding.
		freeQuitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentSpeed = prefs.getInt(ADV_LAST_SPEED, SPEED_SLOW);
				startView.setVisibility(View.VISIBLE);
				speedView.setVisibility(View.VISIBLE);
				switchView.setVisibility(View.VISIBLE);
				highView.setVisibility(View.VISIBLE);
				GAME_STARTED = false;
				muteView.setVisibility(View.VISIBLE);
				scoreFrame.setVisibility(View.VISIBLE);
				freePlayFrame.setVisibility(View.INVISIBLE);
			}
		});

		scoreInfo = (TextView) findViewById(R.id.scoreInfo);
		scoreHeader = (TextView) findViewById(R.id.scoreHeading);
		bestInfo = (TextView) findViewById(R.id.bestInfo);

		livesInfo = (ImageView) findViewById(R.id.livesInfo);

		lives1 = getResources().getDrawable(
				R.drawable.lives1_icon);
		lives2 = getResources().getDrawable(
				R.drawable.lives2_icon);
		lives3 = getResources().getDrawable(
				R.drawable.lives3_icon);

		speedInfo = (TextView) findViewById(R.id.speedInfo);

		// Only the label of the current mode is set; a mode id that matches none of these keeps
		// the layout's own text.
		if (currentSpeed == SPEED_SLOW) {
			bestInfo.setText("" + bestScoreSlow);
		}
		if (currentSpeed == SPEED_MEDIUM) {
			bestInfo.setText("" + bestScoreMedium);
		}
		if (currentSpeed == SPEED_FAST) {
			bestInfo.setText("" + bestScoreFast);
		}
		if (currentSpeed == SPEED_SUPERFAST) {
			bestInfo.setText("" + bestScoreSuperFast);
		}
		if (currentSpeed == ACCELERATOR_MODE) {
			bestInfo.setText("" + bestScoreAccelerator);
		}
		if (currentSpeed == MAGIC_MEMORY_MODE) {
			bestInfo.setText("" + bestScoreMagicMemory);
		}
		if (currentSpeed == CHAOS_MODE) {
			bestInfo.setText("" + bestScoreChaos);
		}

		setSpeedInfo(currentSpeed);

		// Each cast requires the resource to be a shape drawable; on-drawables light a pad,
		// off-drawables restore it, and white is the flash that shows the expected pad after a
		// miss.
		redOff = (GradientDrawable) getResources().getDrawable(
				R.drawable.red_off);
		redOn = (GradientDrawable) getResources().getDrawable(R.drawable.red_on);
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
		greyOff = (GradientDrawable) getResources().getDrawable(
				R.drawable.grey_off);
		greyOn = (GradientDrawable) getResources().getDrawable(
				R.drawable.grey_on);
		mauveOff = (GradientDrawable) getResources().getDrawable(
				R.drawable.mauve_off);
		mauveOn = (GradientDrawable) getResources().getDrawable(
				R.drawable.mauve_on);
		cyanOff = (GradientDrawable) getResources().getDrawable(
				R.drawable.cyan_off);
		cyanOn = (GradientDrawable) getResources().getDrawable(
				R.drawable.cyan_on);
		purpleOff = (GradientDrawable) getResources().getDrawable(
				R.drawable.purple_off);
		purpleOn = (GradientDrawable) getResources().getDrawable(
				R.drawable.purple_on);
		brownOff = (GradientDrawable) getResources().getDrawable(
				R.drawable.brown_off);
		brownOn = (GradientDrawable) getResources().getDrawable(
				R.drawable.brown_on);
		white = (GradientDrawable) getResources().getDrawable(
				R.drawable.white);

		// set initial state
		redView.setBackgroundDrawable(redOff);
		yellowView.setBackgroundDrawable(yellowOff);
		blueView.setBackgroundDrawable(blueOff);
		greenView.setBackgroundDrawable(greenOff);
		greyView.setBackgroundDrawable(greyOff);
		mauveView.setBackgroundDrawable(mauveOff);
		purpleView.setBackgroundDrawable(purpleOff);
		cyanView.setBackgroundDrawable(cyanOff);
		brownView.setBackgroundDrawable(brownOff);

		// set onTouchListeners
		redView.setOnTouchListener(new NeilsListener(COLOR_RED));
		greenView.setOnTouchListener(new NeilsListener(COLOR_GREEN));
		blueView.setOnTouchListener(new NeilsListener(COLOR_BLUE));
		yellowView.setOnTouchListener(new NeilsListener(COLOR_YELLOW));
		greyView.setOnTouchListener(new NeilsListener(COLOR_GREY));
		purpleView.setOnTouchListener(new NeilsListener(COLOR_PURPLE));
		mauveView.setOnTouchListener(new NeilsListener(COLOR_MAUVE));
		cyanView.setOnTouchListener(new NeilsListener(COLOR_CYAN));
		brownView.setOnTouchListener(new NeilsListener(COLOR_BROWN));

		startViewFrame.setOnTouchListener(new NeilsStartListener());
		highViewFrame.setOnTouchListener(new NeilsHighListener());

		// Must run before any listener or timer can fire, since they all send through _handler.
		setUIHandler();

		// Starts empty; onPause reads it only while GAME_STARTED is true, which first needs the
		// start button or a resumed game.
		numberList = new ArrayList<Integer>();
		

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		 // Items are read back by position, so getItem(0), (1) and (2) match about, scores and
		 // settings only while they are added in this order to an empty menu.
		 menu.add(Menu.NONE, MENU_ABOUT, 0, R.string.menu_about_text);
		 menu.getItem(0).setIcon(
		 android.R.drawable.ic_menu_info_details);

		menu.add(Menu.NONE, MENU_SCORES, 1, R.string.menu_scores);
		menu.getItem(1).setIcon(android.R.drawable.ic_menu_sort_by_size);

		menu.add(Menu.NONE, MENU_SETTINGS, 2, R.string.menu_settings);
		menu.getItem(2).setIcon(android.R.drawable.ic_menu_preferences);

		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		boolean showMenu = true;
		// While a game runs, returning false keeps the menu from showing; close is called now and
		// again 100 ms later to catch a menu that is already opening.
		if (GAME_STARTED) {
			showMenu = false;
			Toast.makeText(this, "Menu available between games",
					Toast.LENGTH_SHORT).show();
			menu.close();

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					menu.close();
				}
			}, 100);
		} else {
			super.onPrepareOptionsMenu(menu);
		}

		return showMenu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ABOUT:
			Intent intent = new Intent(this, InfoScreen.class);
			startActivity(intent);
			break;
		case MENU_SCORES:
			Intent scores = new Intent(this, HighScores.class);
			startActivity(scores);
			break;
		case MENU_SETTINGS:
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * showDialog builds each dialog once through this method and then reuses it, so state that
	 * must be fresh on each show belongs in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		if (id == MODE_DIALOG) {
			selectModeDialog = new SelectModeDialog(this, R.style.CustomDialogThemeSpeed);
			dialog = selectModeDialog;
		} else if (id == SOUND_DIALOG) {
			mSoundMenuDialog = new SoundMenuDialog(this, this);
			dialog = mSoundMenuDialog;
		} else if (id == INTRO_DIALOG){
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.intro_dialog,
					(ViewGroup) findViewById(R.id.intoLayout));

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			final AlertDialog alertDialog = builder.create();
			dialog = alertDialog;
			Button button = (Button) layout.findViewById(R.id.okButton);
			
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		} else if (id == UPGRADE_DIALOG) {
			upgradeDialog = new UpgradeDialog(this, R.style.CustomDialogTheme);
			dialog = upgradeDialog;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs on every showDialog, so the mode dialog always ticks the current mode and the sound
		// dialog is set up afresh each time.
		if (id == MODE_DIALOG) {
			selectModeDialog.setTickedItem(currentSpeed);
		}
		if (id == SOUND_DIALOG) {
			mSoundMenuDialog.setupDialog();
		}
	}

	/**
	 * Builds a fresh sequence timer whose period is read once from getIntervalSpeed; the first
	 * tick comes one second later, leaving a pause before the next replay.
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

	/**
	 * Created on the main thread, so messages sent from timer threads are handled there; view
	 * changes and game-state moves driven by the timers go through it.
	 */
	private Handler _handler;

	private void setUIHandler() {

		_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				boolean startedAds = false;
				switch (msg.what) {
				// Ignored once GAME_STARTED is false, so steps or presses still queued after a
				// fail or reset do not light pads or play tones.
				case COLOR_ON_MESSAGE:
					if (GAME_STARTED) {
						// obj carries the pad id as a boxed Integer; an id outside 1 to 9 falls
						// through every case and does nothing.
						int color = (Integer) msg.obj;

						switch (color) {
						case COLOR_RED:
							if (SOUND_PREF != SOUND_ALL_OFF) {
								soundManager.playSound(SOUND_RED, 1);
							}
							redView.setBackgroundDrawable(redOn);
							redLit = true;
							break;
						case COLOR_GREEN:
							if (SOUND_PREF != SOUND_ALL_OFF) {
								soundManager.playSound(SOUND_GREEN, 1);
							}
							greenView.setBackgroundDrawable(greenOn);
							greenLit = true;
							break;
						case COLOR_BLUE:
							if (SOUND_PREF != SOUND_ALL_OFF) {
								soundManager.playSound(SOUND_BLUE, 1);
							}
							blueView.setBackgroundDrawable(blueOn);
							blueLit = true;
							break;
						case COLOR_YELLOW:
							if (SOUND_PREF != SOUND_ALL_OFF) {
								soundManager.playSound(SOUND_YELLOW, 1);
							}
							yellowView.setBackgroundDrawable(yellowOn);
							yellowLit = true;
							break;
						case COLOR_GREY:
							if (SOUND_PREF != SOUND_ALL_OFF) {
								soundManager.playSound(SOUND_GREY, 1);
							}
							greyView.setBackgroundDrawable(greyOn);
							greyLit = true;
							break;
						case COLOR_MAUVE:
							if (SOUND_PREF != SOUND_ALL_OFF) {
								soundManager.playSound(SOUND_MAUVE, 1);
							}
							mauveView.setBackgroundDrawable(mauveOn);
							mauveLit = true;
							break;
						case COLOR_PURPLE:
							if (SOUND_PREF != SOUND_ALL_OFF) {
								soundManager.playSound(SOUND_PURPLE, 1);
							}
							purpleView.setBackgroundDrawable(purpleOn);
							purpleLit = true;
							break;
						case COLOR_CYAN:
							if (SOUND_PREF != SOUND_ALL_OFF) {
								soundManager.playSound(SOUND_CYAN, 1);
							}
							cyanView.setBackgroundDrawable(cyanOn);
							cyanLit = true;
							break;
						case COLOR_BROWN:
							if (SOUND_PREF != SOUND_ALL_OFF) {
								soundManager.playSound(SOUND_BROWN, 1);
							}
							brownView.setBackgroundDrawable(brownOn);
							brownLit = true;
							break;
						}
					}
					break;
				// Not gated on GAME_STARTED, so a pad lit just before a fail or reset still goes
				// dark.
				case COLOR_OFF_MESSAGE:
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
					case COLOR_GREY:
						greyView.setBackgroundDrawable(greyOff);
						greyLit = false;
						break;
					case COLOR_MAUVE:
						mauveView.setBackgroundDrawable(mauveOff);
						mauveLit = false;
						break;
					case COLOR_PURPLE:
						purpleView.setBackgroundDrawable(purpleOff);
						purpleLit = false;
						break;
					case COLOR_CYAN:
						cyanView.setBackgroundDrawable(cyanOff);
						cyanLit = false;
						break;
					case COLOR_BROWN:
						brownView.setBackgroundDrawable(brownOff);
						brownLit = false;
						break;
					}
					break;

				case GAME_UPDATE_MESSAGE:
					updateGameState();
					break;
					
				// Second half of the success cue: 500 ms after SUCCESS_MESSAGE turns the score
				// green, this returns it to light grey.
				case SUCCESS_TWO_MESSAGE:
					scoreHeader.setTextColor(Color.LTGRAY);
					scoreInfo.setTextColor(Color.LTGRAY);
					break;

				case SUCCESS_MESSAGE:
					if (SOUND_PREF == SOUND_ALL_ON) {
						soundManager.playSound(SOUND_SUCCESS, 1);
					}
					
					// Only accelerator mode changes speed here; other modes keep the fixed
					// intervals from getIntervalSpeed.
					if (currentSpeed == ACCELERATOR_MODE) {
						if (acceleratorInterval > 300) {
							acceleratorInterval = acceleratorInterval - 40;
						}

						// Sanity check
						if (acceleratorInterval < 300) {
							acceleratorInterval = 300;
						}
					}
					
					scoreHeader.setTextColor(Color.GREEN);
					scoreInfo.setTextColor(Color.GREEN);
					
					// Runs after the touch listener has already appended the next id, so the chaos
					// step sees the grown list, and its result replaces numberList.
					if (currentSpeed==CHAOS_MODE) {
						numberList = getChaosNumberList(numberList, true);
					}
					
				
					// One-shot timer; a new one is made on every success.
					Timer lightsTimer = new Timer();
					lightsTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							_handler.sendMessage(_handler.
									obtainMessage(SUCCESS_TWO_MESSAGE));
						}
					}, 500);
					
					break;

				// obj is the pad id the player should have pressed, or 0 from the fallback in
				// updateGameState, which matches no pad and so flashes only the frame.
				case FAIL_MESSAGE:
					int correctChoice = (Integer) msg.obj;

					if (SOUND_PREF == SOUND_ALL_ON) {
						soundManager.playSound(SOUND_FAIL, 1);
					}
					// Ending the turn here means further presses are ignored until LIVES_MESSAGE
					// or the next start.
					GAME_STARTED = false;
					
					SIMON_WAITING = true;

					try {
						lockObtained = false;
						getWindow()
								.clearFlags(
										WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} catch (Exception e) {
						Log.e(TAG, "Cannot release wakelock: " + e.toString());
					}
					// Stops further sequence ticks; the lives path builds a new gameTimer, and the
					// other path leaves none running.
					gameTimer.cancel();

					// Flash sequence on a 200 ms period starting at once: ticks 1, 3 and 5 turn
					// the frame orange and the expected pad white, other ticks turn them back.
					// With lives left, tick 2 cancels this timer and LIVES_MESSAGE follows 500 ms
					// later, about 700 ms after the miss; otherwise tick 9, about 1600 ms in,
					// sends GAME_RESET_MESSAGE.
					Timer timer = new Timer();
					timerCount = 0;
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							timerCount++;
							if (timerCount == 1 || timerCount == 3
									|| timerCount == 5) {
								_handler.sendMessage(_handler
										.obtainMessage(FLASH_MESSAGE, 1));
								_handler.sendMessage(_handler
										.obtainMessage(COLOR_FLASH_ON_MESSAGE,
												correctChoice));
							} else {
								// LIVES CODE HERE

								if (LIVES > 1 && timerCount == 2) {
									timer.cancel();

									Timer livesTimer = new Timer();
									livesTimer.schedule(new TimerTask() {

										@Override
										public void run() {
											_handler.sendMessage(_handler
													.obtainMessage(LIVES_MESSAGE));
										}
									}, 500);

								}

								_handler
										.sendMessage(_handler.obtainMessage(
												FLASH_MESSAGE, 0));
								_handler.sendMessage(_handler.obtainMessage(
										COLOR_FLASH_OFF_MESSAGE, correctChoice));
							}
							if (timerCount == 9) {
								timer.cancel();
								_handler.sendMessage(_handler
										.obtainMessage(GAME_RESET_MESSAGE));
							}
						}

					}, 0, 200);

					// Putting null removes the saved sequence, so onResume will not offer to
					// resume a game that was lost.
					editor.putString(PREFERENCE_SAVE,
							null);
					editor.commit();

					break;

				// obj 1 paints the three frames yellow and 0 paints them black; used by the
				// game-over animation.
				case FLASH_GOOD_MESSAGE:
					int col = (Integer) msg.obj;
					if (col == 0) {
						colorFrame.setBackgroundColor(Color.BLACK);
						colorFrame1.setBackgroundColor(Color.BLACK);
						colorFrame2.setBackgroundColor(Color.BLACK);
					}

					if (col == 1) {
						colorFrame.setBackgroundColor(Color.YELLOW);
						colorFrame1.setBackgroundColor(Color.YELLOW);
						colorFrame2.setBackgroundColor(Color.YELLOW);
					}
					break;

				// Same toggle as above but in orange, used by the failure animation.
				case FLASH_MESSAGE:
					col = (Integer) msg.obj;
					if (col == 0) {
						colorFrame.setBackgroundColor(Color.BLACK);
						colorFrame1.setBackgroundColor(Color.BLACK);
						colorFrame2.setBackgroundColor(Color.BLACK);
					}

					if (col == 1) {
						colorFrame.setBackgroundColor(COLOR_ORANGE);
						colorFrame1.setBackgroundColor(COLOR_ORANGE);
						colorFrame2.setBackgroundColor(COLOR_ORANGE);
					}

					break;

				// Reached when accelerator mode's sequence hits its length limit, not on a
				// mistake.
				case GAME_OVER_MESSAGE:
					if (SOUND_PREF == SOUND_ALL_ON) {
						soundManager.playSound(SOUND_GAME_OVER, 1);
					}
					Toast.makeText(AdvancedActivity.this,
							"WELL DONE - GAME OVER!", Toast.LENGTH_SHORT)
							.show();
					
					GAME_STARTED = false;
					SIMON_WAITING = true;
					
					try {
						lockObtained = false;
						getWindow()
								.clearFlags(
										WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} catch (Exception e) {
						Log.e(TAG, "Cannot release wakelock: " + e.toString());
					}
					
					// The success task may already have cancelled gameTimer; cancelling a Timer
					// twice has no effect, and the try also covers a null timer.
					try {
						gameTimer.cancel();
					} catch (Exception e) {
						Log.e(TAG, "Cannot cancel game timer");
					}

					// Celebration on a 400 ms period: yellow on ticks 1, 3 and 5, black otherwise,
					// and tick 7, about 2400 ms after the start, ends it with GAME_RESET_MESSAGE.
					Timer gameOverTimer = new Timer();
					timerCount = 0;
					gameOverTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							timerCount++;

							if (timerCount == 1 || timerCount == 3
									|| timerCount == 5) {
								_handler.sendMessage(_handler
										.obtainMessage(FLASH_GOOD_MESSAGE, 1));
							} else {
								_handler.sendMessage(_handler
										.obtainMessage(FLASH_GOOD_MESSAGE, 0));
							}
							if (timerCount == 7) {
								gameOverTimer.cancel();
								_handler.sendMessage(_handler
										.obtainMessage(GAME_RESET_MESSAGE));
							}
						}

					}, 0, 400);

					break;

				// Retry after a miss. The sequence is kept and replayed from its start; only
				// playerCounter needs resetting, because simonCounter went back to 0 when the
				// shown sequence ended. With three lives, the first miss leaves 2 and the lives2
				// icon, the second leaves 1, and the third fails outright because LIVES is no
				// longer above 1.
				case LIVES_MESSAGE:
					LIVES--;
					GAME_STARTED = true;
					SIMON_WAITING = false;
					SIMON_PLAYING = true;
					playerCounter = 0;
					
					if (SOUND_PREF == SOUND_ALL_ON) {
						soundManager.playSound(SOUND_LIVES, 1);
					}
					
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
					
					// The new timer reads getIntervalSpeed now, so in accelerator mode a retry
					// keeps the interval reached so far.
					gameTimer = new Timer();
					gameTimer.scheduleAtFixedRate(new TimerTask() {

						public void run() {
							_handler.sendMessage(_handler
									.obtainMessage(GAME_UPDATE_MESSAGE));
						}
					}, 1000, getIntervalSpeed());
					
				break;
					
				// Returns the screen to its menu state after a fail or game over, then settles the
				// game's score, prompt and ad.
				case GAME_RESET_MESSAGE:
					gamesPlayed++;
					LIVES = 0;
					livesInfo.setImageDrawable(null);
					colorFrame.setBackgroundColor(Color.BLACK);
					colorFrame1.setBackgroundColor(Color.BLACK);
					colorFrame2.setBackgroundColor(Color.BLACK);
					
					
					startView.setVisibility(View.VISIBLE);
					highView.setVisibility(View.VISIBLE);
					speedView.setVisibility(View.VISIBLE);
					switchView.setVisibility(View.VISIBLE);
					muteView.setVisibility(View.VISIBLE);
					
					try {
						if (moPubBanner != null) {
							moPubBanner.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						Log.e(TAG, "Error setting ad to visible: "
								+ e.toString());
					}
					gameOptInfo.setText("");

					// Only the second game of the activity's life forces a banner refresh.
					if (gamesPlayed == 2) {
						try {
							if (moPubBanner != null) {
								moPubBanner.forceRefresh();
							}
						} catch (Exception e) {
							Log.e(TAG, "Error refreshing ad: " + e.toString());
						}
					}

					SIMON_WAITING = false;
					
					// Example: failing while the list holds 6 ids gives a score of 5, which is not
					// above the prompt threshold of 5.
					int score = numberList.size()-1;
					
					boolean highScore = false;

					// Each threshold is tried on its own, so a score of 35 unlocks the 10 and 30
					// achievements together; the unlock calls repeat on every qualifying game.
					if (userSignedIn) {
						if (score >=10) {
							Games.Achievements.unlock(getApiClient(),
									getString(R.string.ac_super_10));
						}
						if (score >=30) {
							Games.Achievements.unlock(getApiClient(),
									getString(R.string.ac_super_30));
						}
						if (score >=50) {
							Games.Achievements.unlock(getApiClient(),
									getString(R.string.ac_super_50));
						}
					}
				

					
					
					// setBestScore runs first in the condition, so the best score is stored even
					// when the prompt is skipped; the prompt needs a new best above 5 and no value
					// under prefereceScores.
					if (setBestScore(score) && score>5 && prefs.getString("prefereceScores", null)==null) {

						AlertDialog.Builder alert = new AlertDialog.Builder(
								AdvancedActivity.this);

						alert.setTitle(R.string.high_diag_title);

						alert.setIcon(R.drawable.simon_icon);

						alert.setMessage(R.string.high_diag_desc);

						alert.setPositiveButton(
								R.string.high_diag_button_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {

										 // Passes the current mode through as the score mode;
										 // SubmitHighScore then swaps in its own values for chaos,
										 // magic memory and superfast.
										 switch (currentSpeed) {
										 	case ACCELERATOR_MODE:
										 		SubmitHighScore(score,ACCELERATOR_MODE);
										 		break;
										 		case SPEED_SLOW:
												SubmitHighScore(score, SPEED_SLOW);
												break;
											case SPEED_MEDIUM:
												SubmitHighScore(score, SPEED_MEDIUM);
												break;
											case SPEED_FAST:
												SubmitHighScore(score, SPEED_FAST);
												break;
												case MAGIC_MEMORY_MODE:
											SubmitHighScore(score, MAGIC_MEMORY_MODE);
											break;
											case CHAOS_MODE:
											SubmitHighScore(score, CHAOS_MODE);
											break;
											case SPEED_SUPERFAST:
											SubmitHighScore(score, SPEED_SUPERFAST);
											break;
										
										}
									}
								});
						
						alert.setNegativeButton(R.string.high_diag_button_no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
										// Canceled.
									}
								});

						try {
							if (!startedAds) {
								alert.show();
								// Marking highScore skips the full-screen ad for this game and
								// takes it out of the game count below.
								highScore=true;
							} else {
								submitScoreAlert = alert;
								doHighScore = true;
							}
						} catch (Exception e) {
							Log.w(TAG, "Cannot display alert");
						}
					}
					
					if (!highScore) {
						// DISPLAY AD
						try {
							long lastAdShown = prefs.getLong("AD_PONTI_DISPLAYED", 0);
					
							// The ad shows when no time has been recorded, when gamesPlayed is
							// odd, or when more than 60000 ms passed since the recorded time; for
							// example game 4, thirty seconds after the last ad, is skipped, while
							// game 5 shows regardless.
							if ((lastAdShown ==0) || gamesPlayed % 2==1 ||
									System.currentTimeMillis() - lastAdShown > 60000) { 
								displayFullScreenAd();
							}
					
						} catch (Exception e) {
							Log.w(TAG, "Couldn't check last ads shown timestamp: "+e.toString());
						}
					} else {
						// Undoing this game's count keeps the odd/even pattern as if the prompted
						// game had not happened.
						gamesPlayed--;
					}

					break;

				// Flashes the expected pad white during a failure; unlike COLOR_ON_MESSAGE it
				// plays no tone, ignores GAME_STARTED and leaves the lit flags alone.
				case COLOR_FLASH_ON_MESSAGE:
					color = (Integer) msg.obj;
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
					case COLOR_GREY:
						greyView.setBackgroundDrawable(white);
						break;
					case COLOR_MAUVE:
						mauveView.setBackgroundDrawable(white);
						break;
					case COLOR_PURPLE:
						purpleView.setBackgroundDrawable(white);
						break;
					case COLOR_CYAN:
						cyanView.setBackgroundDrawable(white);
						break;
					case COLOR_BROWN:
						brownView.setBackgroundDrawable(white);
						break;
					}
					break;
				// Restores the off drawable after a white flash, again without touching the lit
				// flags.
				case COLOR_FLASH_OFF_MESSAGE:
					color = (Integer) msg.obj;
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
					case COLOR_GREY:
						greyView.setBackgroundDrawable(greyOff);
						break;
					case COLOR_MAUVE:
						mauveView.setBackgroundDrawable(mauveOff);
						break;
					case COLOR_PURPLE:
						purpleView.setBackgroundDrawable(purpleOff);
						break;
					case COLOR_CYAN:
						cyanView.setBackgroundDrawable(cyanOff);
						break;
					case COLOR_BROWN:
						brownView.setBackgroundDrawable(brownOff);
						break;
					}
					break;
				}
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A game interrupted mid-way still counts toward the best score, at its current size minus
		// one.
		try {
			if (GAME_STARTED) {
				setBestScore(numberList.size()-1);
			}
		} catch (Exception e) {
			Log.e(TAG,"Cannot set best score: "+e.toString());
		}
		
		// Store number list here
		if (GAME_STARTED && numberList.size() > 1) {
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < numberList.size(); i++) {
				sb.append(numberList.get(i).toString());
			}

			editor.putString(PREFERENCE_SAVE, sb.toString());
			editor.commit();
		}
		try {
			// gameTimer is null until a game has started, so the try covers that case too;
			// GAME_STARTED is only cleared here when the cancel succeeds, and onResume clears it
			// anyway.
			gameTimer.cancel();
			GAME_STARTED = false;
		} catch (Exception e) {
			Log.w(TAG, "Cannot cancel timer: " + e.toString());
		}
		
		// Only clears the window flag when this activity set it.
		if (lockObtained) {
		try {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			lockObtained = false;
		} catch (Exception e) {
			Log.e(TAG, "Cannot release wakelock: " + e.toString());
		}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		

		// Only presence matters: any stored string turns lives on for the next game.
		if (prefs.getString("prefereceLives", null) != null) {
			USE_LIVES = true;
		} else {
			USE_LIVES = false;
		}

		// A mode chosen on another screen arrives as a string and is consumed once: it is applied,
		// then the key is nulled so the next resume does not apply it again.
		if (prefs.getString("ADV_prefereceSpeedChosen", null) != null) {
			try {
				currentSpeed = Integer.parseInt(prefs.getString(
						"ADV_prefereceSpeedChosen", null));
				// Multiplayer has its own activity, so this one hands over and finishes.
				if (currentSpeed == MULTI_PLAYER_MODE) {
					Intent i = new Intent(AdvancedActivity.this,
							AdvancedMultiPlayerActivity.class);
					startActivity(i);
					finish();
				}
				setSpeedInfo(currentSpeed);
				editor.putString(ADV_PREFERENCE_SPEED_CHOSEN, null);
				editor.commit();
			} catch (Exception e) {
				Log.e(TAG,"Cannot get saved speed: "+e.toString());
			}
		}
			
		try {
			// Hardware volume keys adjust the music stream while this screen is in front.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			Log.e(TAG, "Cannot control volume: " + e.toString());
		}

		// Any running round is dropped on resume; the saved sequence below is the only way back
		// into it.
		freePlayFrame.setVisibility(View.INVISIBLE);
		startViewFrame.setVisibility(View.VISIBLE);
		highViewFrame.setVisibility(View.VISIBLE);
		speedViewFrame.setVisibility(View.VISIBLE);
		switchViewFrame.setVisibility(View.VISIBLE);
		GAME_STARTED = false;
		SIMON_WAITING = false;
		scoreHeader.setTextColor(Color.LTGRAY);
		scoreInfo.setTextColor(Color.LTGRAY);
		scoreInfo.setText("0");
		startView.setVisibility(View.VISIBLE);
		speedView.setVisibility(View.VISIBLE);
		highView.setVisibility(View.VISIBLE);
		speedView.setVisibility(View.VISIBLE);
		switchView.setVisibility(View.VISIBLE);
		muteView.setVisibility(View.VISIBLE);
		gameOptInfo.setText("");

		livesInfo.setImageDrawable(null);

		if (!SPLASH_SHOWING) {
			try {
				if (moPubBanner != null) {
					moPubBanner.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Log.e(TAG, "Error setting ad to visible: " + e.toString());
			}
		}

		// Check last state

		if (prefs.getString(PREFERENCE_SAVE, null) != null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.resume_game__title);
			alert.setIcon(R.drawable.simon_icon);
			alert.setMessage(R.string.resume_game_desc);

			alert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Resume game
							numberList = new ArrayList<Integer>();

							String nums = prefs.getString(
									PREFERENCE_SAVE, null);
							try {
								// Each character becomes one pad id; a non-digit makes parseInt
								// throw, which lands in the catch below, shows an error and
								// removes the save.
								for (int i = 0; i < nums.length(); i++) {
									Integer num = Integer.parseInt(nums
											.charAt(i)
											+ "");
									numberList.add(num);
								}
								try {
									if (moPubBanner != null) {
										moPubBanner.setVisibility(View.INVISIBLE);
									}
								} catch (Exception e) {
									Log.e(TAG,
											"Error setting ad to visible: "
													+ e.toString());
								}
								startView.setVisibility(View.INVISIBLE);
								speedView.setVisibility(View.INVISIBLE);
								highView.setVisibility(View.INVISIBLE);
								switchView.setVisibility(View.INVISIBLE);
								// LIVES is not part of the saved string, so the icon follows
								// whatever the static field still holds; a value outside 1 to 3
								// sets no icon.
								if (USE_LIVES) {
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

								}

								// Replay begins at the first pad, and the player's turn follows
								// once updateGameState has shown the whole list.
								GAME_STARTED = true;
								SIMON_PLAYING = true;
								simonCounter = 0;
								playerCounter = 0;
								muteView.setVisibility(View.INVISIBLE);

								
								scoreInfo.setText(""+(numberList.size()-1));
								setGameInfoText(currentSpeed);

								try {
									getWindow()
											.addFlags(
													WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
									lockObtained = true;
								} catch (Exception e) {
									Log.e(TAG, "Cannot acquire wakelock: "
											+ e.toString());
								}

								// Same timer setup as a fresh start, so the first replay step
								// comes one second after accepting.
								gameTimer = new Timer();
								gameTimer.scheduleAtFixedRate(new TimerTask() {

									public void run() {
										_handler.sendMessage(_handler
												.obtainMessage(GAME_UPDATE_MESSAGE));
									}
								}, 1000, getIntervalSpeed());

							} catch (Exception e) {
								Log.e(TAG, "Error restoring game: "+e.toString());
								Toast.makeText(AdvancedActivity.this,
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
		
		// A prompt deferred during GAME_RESET_MESSAGE is shown once here and then dropped.
		if (doHighScore && submitScoreAlert!=null) {
			submitScoreAlert.show();
		}
		doHighScore = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Release failures are only logged, since soundManager is static and may never have
			// been set up.
			soundManager.releaseSounds();
		} catch (Exception e) {
			Log.w(TAG, "Sounds not initialized");
		}
		try {
			if (moPubBanner != null) {
				moPubBanner.destroy();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error destroying ad: " + e.toString());
		}

	}


	@Override
	public void onSpeedSelected(Object item) {
		try {

			// The item's string form must parse as an int mode id; a parse failure is logged and
			// leaves the mode unchanged.
			int selected = Integer.parseInt(item.toString());
			if (selected == SPEED_SLOW) {
				currentSpeed = SPEED_SLOW;
				bestInfo.setText("" + bestScoreSlow);
				editor.putInt(ADV_LAST_SPEED, SPEED_SLOW);
				editor.commit();
			} else if (selected == SPEED_MEDIUM) {
				currentSpeed = SPEED_MEDIUM;
				bestInfo.setText("" + bestScoreMedium);
				editor.putInt(ADV_LAST_SPEED, SPEED_MEDIUM);
				editor.commit();
			} else if (selected == SPEED_FAST) {
				currentSpeed = SPEED_FAST;
				bestInfo.setText("" + bestScoreFast);
				editor.putInt(ADV_LAST_SPEED, SPEED_FAST);
				editor.commit();
			} else if (selected == SPEED_SUPERFAST) {
				currentSpeed = SPEED_SUPERFAST;
				bestInfo.setText("" + bestScoreSuperFast);
				editor.putInt(ADV_LAST_SPEED, SPEED_SUPERFAST);
				editor.commit();
			} else if (selected == ACCELERATOR_MODE) {
				currentSpeed = ACCELERATOR_MODE;
				bestInfo.setText("" + bestScoreAccelerator);
				editor.putInt(ADV_LAST_SPEED, ACCELERATOR_MODE);
				editor.commit();
			}
			else if (selected == MAGIC_MEMORY_MODE) {
				currentSpeed = MAGIC_MEMORY_MODE;
				bestInfo.setText("" + bestScoreMagicMemory);
				editor.putInt(ADV_LAST_SPEED, MAGIC_MEMORY_MODE);
				editor.commit();

				// The intro dialog shows only the first time magic memory is picked, since
				// showIntro is set to "true" right after.
				String introPref = prefs.getString("showIntro", null);

				if (introPref == null) {
					doIntroAlert();
					editor
							.putString("showIntro", "true");
					editor.commit();
				}
				
			} else if (selected == MULTI_PLAYER_MODE) {
				// Hands over to the multiplayer selector with the _SUPER extra and closes this
				// screen.
				Intent i = new Intent(AdvancedActivity.this,
						MultiPlayerSelector.class);
				i.putExtra("_SUPER", "true");
				callingClass = this;
				startActivity(i);
				finish();
			}
			else if (selected == FREE_PLAY_MODE) {
				// Free play runs with GAME_STARTED true and SIMON_PLAYING false, so pad presses
				// light and sound with no timer and no checking; it is not saved as the last mode,
				// and the quit button in freePlayFrame restores the menu.
				currentSpeed = FREE_PLAY_MODE;
				startView.setVisibility(View.INVISIBLE);
				speedView.setVisibility(View.INVISIBLE);
				switchView.setVisibility(View.INVISIBLE);
				highView.setVisibility(View.INVISIBLE);
				GAME_STARTED = true;
				SIMON_PLAYING = false;
				muteView.setVisibility(View.INVISIBLE);
				scoreFrame.setVisibility(View.INVISIBLE);
				freePlayFrame.setVisibility(View.VISIBLE);
				
				
			} else if (selected == CHAOS_MODE) {
				currentSpeed = CHAOS_MODE;
				bestInfo.setText("" + bestScoreChaos);
				editor.putInt(ADV_LAST_SPEED, CHAOS_MODE);
				editor.commit();
			}
			
			// For free play no branch of setSpeedInfo matches, so the label keeps the previous
			// mode's text.
			setSpeedInfo(currentSpeed);
			scoreInfo.setText("0");

		} catch (Exception e) {
			Log.e(TAG, "Could not get speed menu item: " + e.toString());

		}
	}
	
	private void doIntroAlert() {
		showDialog(INTRO_DIALOG);
	}

	@Override
	public void onSoundSelected(Object item) {
		try {
			// 0 and 1 pick all on and pads only; any other number means all off.
			int selected = Integer.parseInt(item.toString());
			if (selected == SOUND_ALL_ON) {
				SOUND_PREF = SOUND_ALL_ON;
				muteView.setImageBitmap(mute_off);
				editor.putInt(ADV_PREFERENCE_SOUND, SOUND_ALL_ON);
				editor.commit();
			} else if (selected == SOUND_PADS_ONLY) {
				SOUND_PREF = SOUND_PADS_ONLY;
				muteView.setImageBitmap(mute_mid);
				editor.putInt(ADV_PREFERENCE_SOUND,
						SOUND_PADS_ONLY);
				editor.commit();
			} else {
				SOUND_PREF = SOUND_ALL_OFF;
				muteView.setImageBitmap(mute);
				editor.putInt(ADV_PREFERENCE_SOUND,
						SOUND_ALL_OFF);
				editor.commit();
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not get sound menu item: " + e.toString());
		}
		// Outside the try, so the dialog closes even when parsing fails.
		mSoundMenuDialog.dismiss();
	}

	/**
	 * Touch handler for one pad; it checks presses against numberList and moves the round forward
	 * from the player's side.
	 */
	class NeilsListener implements View.OnTouchListener {

		int color;

		public NeilsListener(int color) {
			this.color = color;
		}

		public boolean onTouch(View view, MotionEvent me) {

			boolean result = false;

			// Every release darkens the pad whatever the game state, so a pad lit by a press never
			// stays lit.
			if (me.getAction() == MotionEvent.ACTION_UP) {
				_handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE,
						color));
				result = true;
			} else {
				// Presses count only during the player's turn; presses outside it and actions
				// other than down or up return false and are not consumed.
				if (GAME_STARTED && !SIMON_PLAYING) {
					if (me.getAction() == MotionEvent.ACTION_DOWN) {
						
						// In free play a press just lights its pad; nothing is checked or scored.
						if (currentSpeed==FREE_PLAY_MODE) {
							_handler.sendMessage(_handler
									.obtainMessage(COLOR_ON_MESSAGE, color));
						} else {

						timeSincePlay = System.currentTimeMillis();
						// Find color
						int correctChoice = numberList.get(playerCounter);
						if (color == correctChoice) {
							_handler.sendMessage(_handler
									.obtainMessage(COLOR_ON_MESSAGE, color));

							playerCounter++;

							// Last pad of the round. The next id is appended right away and
							// SIMON_PLAYING is set, so extra presses are ignored, while the
							// success cue fires after getWaitSpeed milliseconds, leaving the last
							// pad's light time to finish.
							if (playerCounter == numberList.size()) {

								successTimer = new Timer();
								successTimer.schedule(new TimerTask() {

									@Override
									public void run() {
										_handler.sendMessage(_handler
												.obtainMessage(SUCCESS_MESSAGE));
										
										// A fixed-rate Timer cannot change its period, so
										// accelerator mode cancels it and builds a new one on the
										// main thread, after SUCCESS_MESSAGE has lowered
										// acceleratorInterval.
										if (currentSpeed == ACCELERATOR_MODE) {
											gameTimer.cancel();
											
											// The list has already grown by one when this runs, so
											// 15 means the player just cleared a 14-pad round and
											// the game ends with a score of 14.
											if (numberList.size()==15) {
												_handler.sendMessage(_handler
														.obtainMessage(GAME_OVER_MESSAGE));
											} else {
											
											_handler.post(new Runnable() {
												public void run() {
													setAcceleratorTimer();
												}
											});
											}
										}
									}
								}, getWaitSpeed());
								
								// playerCounter restarts for the next round, and waitSet makes
								// updateGameState hold before the replay.
								playerCounter = 0;
								numberList = SimonUtils.getNextNumberAdv(numberList);

								SIMON_PLAYING = true;
								waitSet = true;
								waitStartTime = System.currentTimeMillis();
							}
						} else {
							// A wrong pad ends the turn through FAIL_MESSAGE, which carries the
							// expected id so the flash can show it.
							_handler.sendMessage(_handler.obtainMessage(
									FAIL_MESSAGE, correctChoice));
						}
						}
						result = true;
					}
				}
			}
			return result;
		}
	}

	/**
	 * Start button. It acts only when no game runs and no fail animation plays, and it always
	 * consumes the event.
	 */
	class NeilsStartListener implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent me) {

			if (!GAME_STARTED && !SIMON_WAITING) {
				if (me.getAction() == MotionEvent.ACTION_UP) {
					// Start game sequence
					requestFullScreenAd();
					// Turns off the yellow requested on the press branch below.
					_handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE,
							COLOR_YELLOW));

					numberList = new ArrayList<Integer>();

					try {
						if (moPubBanner != null) {
							moPubBanner.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						Log.e(TAG, "Error setting ad to visible: " + e.toString());
					}
					startView.setVisibility(View.INVISIBLE);
					highView.setVisibility(View.INVISIBLE);
					speedView.setVisibility(View.INVISIBLE);
					switchView.setVisibility(View.INVISIBLE);

					// The new sequence comes from getNextNumberAdv applied to an empty list.
					numberList = SimonUtils.getNextNumberAdv(numberList);

					// Reset before getIntervalSpeed is read below, so every accelerator game
					// begins at 800 ms.
					acceleratorInterval = 800;

					GAME_STARTED = true;
					SIMON_PLAYING = true;
					simonCounter = 0;
					playerCounter = 0;

					// Lives are decided here, per game, from USE_LIVES as set in onResume.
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

					FlurryAgent
							.onEvent(Events.getStartEvent(currentSpeed,1));
					trackEvent(Events.getStartEvent(currentSpeed,1), "", "0");

					try {
						getWindow()
								.addFlags(
										WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						lockObtained = true;
					} catch (Exception e) {
						Log.e(TAG,
								"Cannot acquire wakelock: " + e.toString());
					}

					// First sequence step one second after start, then one every getIntervalSpeed
					// milliseconds.
					gameTimer = new Timer();
					gameTimer.scheduleAtFixedRate(new TimerTask() {

						public void run() {
							_handler.sendMessage(_handler
									.obtainMessage(GAME_UPDATE_MESSAGE));
						}
					}, 1000, getIntervalSpeed());

				} else if (me.getAction() == MotionEvent.ACTION_DOWN) {
					_handler.sendMessage(_handler.obtainMessage(
							COLOR_ON_MESSAGE, COLOR_YELLOW));
				}
			}
			return true;
		}
	}

	/**
	 * Sound button: opens the sound dialog on release when idle.
	 */
	class NeilsSoundListener implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent me) {

			if (!GAME_STARTED && !SIMON_WAITING) {
				if (me.getAction() == MotionEvent.ACTION_UP) {
					showDialog(SOUND_DIALOG);
				}
			}
			return true;
		}
	}

	/**
	 * Mode switch: the confirmed choice writes 0 under PREFERENCE_GAME, starts the classic screen
	 * and finishes this one.
	 */
	class NeilsSwitchListener implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent me) {

			if (!GAME_STARTED && !SIMON_WAITING) {
				if (me.getAction() == MotionEvent.ACTION_UP) {
					
					
					AlertDialog.Builder alert = new AlertDialog.Builder(
							AdvancedActivity.this);

					alert.setTitle(R.string.switch_classic_dialog_title);

					alert.setIcon(R.drawable.simon_icon);

					alert.setMessage(R.string.switch_classic_dialog_desc);

					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Switch to classic mode
									editor.putInt(PREFERENCE_GAME, 0);
									editor.commit();
									Intent i = new Intent(AdvancedActivity.this,
											SimonActivity.class);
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
			}
			return true;
		}
	}

	/**
	 * Mode button: opens the mode dialog on release when idle.
	 */
	class NeilsSpeedListener implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent me) {

			if (!GAME_STARTED && !SIMON_WAITING) {
				if (me.getAction() == MotionEvent.ACTION_UP) {
					showDialog(MODE_DIALOG);
				}
			}
			return true;
		}
	}

	/**
	 * Scores button: opens the high-score screen on release when idle.
	 */
	class NeilsHighListener implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent me) {

			if (!GAME_STARTED && !SIMON_WAITING) {
				if (me.getAction() == MotionEvent.ACTION_UP) {
					Intent scores = new Intent(AdvancedActivity.this,
							HighScores.class);
					startActivity(scores);
				}
			}
			return true;
		}
	}



	/**
	 * Each label is the matching key minus its first four characters, so "ADV_Chaos Mode" shows as
	 * "Chaos Mode"; an unlisted mode changes nothing.
	 */
	void setSpeedInfo(int speed) {
		if (speed == SPEED_SLOW) {
			speedInfo.setText(ADV_BEST_SCORE_SLOW.substring(4,
					ADV_BEST_SCORE_SLOW.length()));
		}
		if (speed == SPEED_MEDIUM) {
			speedInfo.setText(ADV_BEST_SCORE_MEDIUM.substring(4,
					ADV_BEST_SCORE_MEDIUM.length()));
		}
		if (speed == SPEED_FAST) {
			speedInfo.setText(ADV_BEST_SCORE_FAST.substring(4,
					ADV_BEST_SCORE_FAST.length()));
		}
		if (speed == SPEED_SUPERFAST) {
			speedInfo.setText(ADV_BEST_SCORE_SUPERFAST.substring(4,
					ADV_BEST_SCORE_SUPERFAST.length()));
		}
		if (speed == ACCELERATOR_MODE) {
			speedInfo.setText(ADV_BEST_SCORE_ACCELERATOR_TEXT.substring(4,
					ADV_BEST_SCORE_ACCELERATOR_TEXT.length()));
		}
		if (speed == MAGIC_MEMORY_MODE) {
			speedInfo.setText(ADV_BEST_SCORE_MAGIC_MEMORY.substring(4,
					ADV_BEST_SCORE_MAGIC_MEMORY.length()));
		}
		if (speed == CHAOS_MODE) {
			speedInfo.setText(ADV_BEST_SCORE_CHAOS.substring(4,
					ADV_BEST_SCORE_CHAOS.length()));
		}
	}

	/**
	 * Milliseconds between sequence steps, used as the gameTimer period. Unlisted modes such as
	 * free play get 800; accelerator mode follows acceleratorInterval, for example 680 after three
	 * cleared rounds.
	 */
	int getIntervalSpeed() {
		
		int retVal = 800;
		switch (currentSpeed) {
		case SPEED_SLOW:
			retVal = 800;
			break;
		case SPEED_MEDIUM:
			retVal = 550;
			break;
		case SPEED_SUPERFAST:
			retVal = 180;
			break;
		case SPEED_FAST:
			retVal = 300;
			break;
		case MAGIC_MEMORY_MODE:
			retVal = 800;
			break;
		case CHAOS_MODE:
			retVal = 450;
			break;
		case ACCELERATOR_MODE:
			retVal = acceleratorInterval;
			break;
		}
		return retVal;
	}

	/**
	 * Milliseconds a shown pad stays lit, and the delay before SUCCESS_MESSAGE after the last
	 * correct press. It stays below the step interval so each pad goes dark before the next
	 * lights: 350 against 800 for slow, 100 against 180 for superfast, and the unlisted chaos mode
	 * gets 300 against 450.
	 */
	int getWaitSpeed() {
		int retVal = 300;
		switch (currentSpeed) {
		case SPEED_SLOW:
			retVal = 350;
			break;
		case SPEED_MEDIUM:
			retVal = 300;
			break;
		case SPEED_SUPERFAST:
			retVal = 100;
			break;
		case SPEED_FAST:
			retVal = 200;
			break;
		case MAGIC_MEMORY_MODE:
			retVal = 300;
			break;
		case ACCELERATOR_MODE:
			// Example: at an interval of 440 the lit time is 250; from 400 down it is 200.
			if (acceleratorInterval > 400) {
				retVal = 250;
			} else {
			retVal = 200;
			}
			break;
		}
		return retVal;
	}

	/**
	 * Raises the stored best for the current mode only when score is strictly greater, then
	 * commits it and updates the label; ties and unlisted modes return false.
	 */
	boolean setBestScore(int score) {
		boolean newBest = false;
		switch (currentSpeed) {
		case SPEED_SLOW:
			if (score > bestScoreSlow) {
				newBest = true;
				bestScoreSlow = score;
				editor.putInt(ADV_BEST_SCORE_SLOW, score);
				editor.commit();
				bestInfo.setText("" + bestScoreSlow);
			}
			break;
		case SPEED_MEDIUM:
			if (score > bestScoreMedium) {
				newBest = true;
				bestScoreMedium = score;
				editor.putInt(ADV_BEST_SCORE_MEDIUM, score);
				editor.commit();
				bestInfo.setText("" + bestScoreMedium);
			}
			break;
		case SPEED_SUPERFAST:
			if (score > bestScoreSuperFast) {
				newBest = true;
				bestScoreSuperFast = score;
				editor.putInt(ADV_BEST_SCORE_SUPERFAST, score);
				editor.commit();
				bestInfo.setText("" + bestScoreSuperFast);
			}
			break;
		case SPEED_FAST:
			if (score > bestScoreFast) {
				newBest = true;
				bestScoreFast = score;
				editor.putInt(ADV_BEST_SCORE_FAST, score);
				editor.commit();
				bestInfo.setText("" + bestScoreFast);
			}
			break;
		case MAGIC_MEMORY_MODE:
			if (score > bestScoreMagicMemory) {
				newBest = true;
				bestScoreMagicMemory = score;
				editor.putInt(ADV_BEST_SCORE_MAGIC_MEMORY, score);
				editor.commit();
				bestInfo.setText("" + bestScoreMagicMemory);
			}
			break;
		case CHAOS_MODE:
			if (score > bestScoreChaos) {
				newBest = true;
				bestScoreChaos = score;
				editor.putInt(ADV_BEST_SCORE_CHAOS, score);
				editor.commit();
				bestInfo.setText("" + bestScoreChaos);
			}
			break;
		case ACCELERATOR_MODE:
			if (score > bestScoreAccelerator) {
				newBest = true;
				bestScoreAccelerator = score;
				editor.putInt(ADV_BEST_SCORE_ACCELERATOR, score);
				editor.commit();
				bestInfo.setText("" + bestScoreAccelerator);
			}
			break;
			
		}
		
		return newBest;
	}
	
	/**
	 * Shows the mode name during a game; GAME_RESET_MESSAGE clears it.
	 */
	void setGameInfoText(int speed) {
		switch (speed) {
		case SPEED_SLOW:
			gameOptInfo.setText("Game: "+getString(R.string.menu_item_speed_slow));
			break;
		case SPEED_MEDIUM:
			gameOptInfo.setText("Game: "+getString(R.string.menu_item_speed_medium));
			break;
		case SPEED_SUPERFAST:
			gameOptInfo.setText("Game: "+getString(R.string.menu_item_speed_superfast));
			break;
		case SPEED_FAST:
			gameOptInfo.setText("Game: "+getString(R.string.menu_item_speed_fast));
			break;
		case MAGIC_MEMORY_MODE:
			gameOptInfo.setText("Game: "+getString(R.string.menu_item_game_magic_memory));
			break;
		case CHAOS_MODE:
			gameOptInfo.setText("Game: "+getString(R.string.menu_item_chaos_mode));
			break;
		case ACCELERATOR_MODE:
			gameOptInfo.setText("Game: "+getString(R.string.menu_item_game_accelerator));
			break;
	}
	}
	
	/**
	 * Runs on every gameTimer tick and shows at most one pad per tick while it is the game's turn
	 * to play; other ticks do nothing.
	 */
	void updateGameState() {
		if (GAME_STARTED && SIMON_PLAYING) {
			// Magic memory jumps straight to the newest id, so only that pad is shown: with 5 ids
			// it shows index 4 and the turn passes to the player on the same tick.
			if (currentSpeed==MAGIC_MEMORY_MODE) {
				simonCounter = numberList.size()-1;
			}
			// Hold after a cleared round: ticks within WAIT_TIME milliseconds only refresh the
			// score and return, so at a 300 ms interval about three ticks are skipped.
			if (waitSet) {
				// Example: clearing a 3-pad round grows the list to 4, and the score shows 3.
				scoreInfo.setText(""+(numberList.size()-1));
				if (System.currentTimeMillis() - waitStartTime > WAIT_TIME) {
					waitSet = false;
					// When the hold ends at the start of a replay, four pads are forced dark
					// before the first step.
					if (simonCounter == 0) {
						_handler.sendMessage(_handler.obtainMessage(
								COLOR_OFF_MESSAGE, COLOR_BLUE));
						_handler.sendMessage(_handler.obtainMessage(
								COLOR_OFF_MESSAGE, COLOR_GREEN));
						_handler.sendMessage(_handler.obtainMessage(
								COLOR_OFF_MESSAGE, COLOR_RED));
						_handler.sendMessage(_handler.obtainMessage(
								COLOR_OFF_MESSAGE, COLOR_YELLOW));
					}
				} else {
					System.gc();
					return;
				}
			}

			if (numberList != null && simonCounter < numberList.size()) {
				final Integer currentColor = numberList.get(simonCounter);
				_handler.sendMessage(_handler.obtainMessage(COLOR_ON_MESSAGE,
						currentColor));

				// Each step gets its own one-shot timer that darkens the pad after getWaitSpeed
				// milliseconds.
				playTimer = new Timer();
				playTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						_handler.sendMessage(_handler.obtainMessage(
								COLOR_OFF_MESSAGE, currentColor));
					}
				}, getWaitSpeed());

				simonCounter++;

				// After the last step the turn passes to the player and simonCounter restarts for
				// the next replay.
				if (simonCounter == numberList.size()) {
					SIMON_PLAYING = false;
					simonCounter = 0;
					// Start watching time:
					timeSincePlay = System.currentTimeMillis();
				}
			} else {
				Log.e(TAG, "Error, something went wrong, this shouldn't happen!");
				// An index past the list ends the game as a fail with id 0, which flashes only the
				// frame.
				_handler.sendMessage(_handler.obtainMessage(FAIL_MESSAGE, 0));
			}
		}
	}
	
	/**
	 * Sends the score to a leaderboard when signed in with a network; otherwise explains which of
	 * the two is missing.
	 */
	private void SubmitHighScore(int scoreValue, int gameMode) {
		if (userSignedIn && SimonUtils.isNetworkAvailable(this)) {					
				
			// The score mode starts as the passed mode; chaos, magic memory and superfast replace
			// it with fixed values before the leaderboard name is looked up.
			int scoreMode = gameMode;
			if (currentSpeed == CHAOS_MODE) {
				scoreMode = 5;
			}
			
			if (currentSpeed==MAGIC_MEMORY_MODE) {
				scoreMode = 4;
			}
			
			if (currentSpeed==SPEED_SUPERFAST) {
				scoreMode = 6;
			}
			
			try {
				String leaderboard = getScoreString(1, scoreMode);
				Games.Leaderboards.submitScore(getApiClient(),
						leaderboard, scoreValue);				
				
				// After submitting, the leaderboard screen opens for the player.
				startActivityForResult(Games.Leaderboards
						.getLeaderboardIntent(getApiClient(),
								leaderboard), 2);
			} catch (Exception e) {
				Log.e(TAG, "Error submitting to leaderboard: " + e.toString());
				Toast.makeText(this,
						"Sorry, you score could not be submitted right now!",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			// Not signed in gets the sign-in message whatever the network state; signed in without
			// a network gets the network message.
			if (!userSignedIn) {
				alert.setTitle(R.string.not_signed_in_dialog_title);
				alert.setMessage(R.string.not_signed_in_dialog_message);
			} else {
				alert.setTitle(R.string.no_network_dialog_title_2);
				alert.setMessage(R.string.no_network_dialog_desc_2);
			}

			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Canceled
						}
					});
			

			
			try {
				alert.show();
			} catch (Exception e) {
				Log.w(TAG, "Cannot display alert");
			}
		}
	}

	private void doUpgradeAlert() {
		showDialog(UPGRADE_DIALOG);
	}


	

	/**
	 * Logs the upgrade event, then opens the store listing through an ACTION_VIEW intent.
	 */
	@Override
	public void onYesToUpgrade() {
		FlurryAgent.onEvent(Events.EVENT_VIEW_UPGRADE);
		trackEvent(Events.EVENT_VIEW_UPGRADE, "", "0");
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=com.solriria.android.games.classicsimon"));
		startActivity(i);

	}

	@Override
	public void onNoToUpgrade() {
		
	}

	public String keywords() {
		return null;
	}

	public String query() {
		return null;
	}

	/**
	 * Ends the analytics session that onStart opens, so the two must stay paired.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,
				"YOUR_FLURRY_API_KEY");
	}

	public void doActionsAfterUpgrade() {
		handler.post(new Runnable() {

			@Override
			public void run() {

			}

		});
	}
	
	/**
	 * A banner that finishes loading during play stays hidden; it is revealed here only between
	 * games.
	 */
	@Override
	public void onBannerLoaded(MoPubView banner) {
		try {
			if (!GAME_STARTED) {
				if (moPubBanner != null) {
					moPubBanner.setVisibility(View.VISIBLE);
					trackEvent(Events.EVENT_BANNER_AD_SHOWN, "", "0");
				}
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
	
	/**
	 * Back goes through checkExit instead of closing the screen directly.
	 */
	@Override
	public void onBackPressed() {
		checkExit(); 
	}
	
	/**
	 * The sign-in result feeds userSignedIn, which gates achievements and score submission.
	 */
	@Override
	public void onSignInSucceeded() {
		super.onSignInSucceeded();
		userSignedIn=true;
	}
	
	@Override
	public void onSignInFailed() {
		super.onSignInFailed();
		userSignedIn=false;
	}
	
}
