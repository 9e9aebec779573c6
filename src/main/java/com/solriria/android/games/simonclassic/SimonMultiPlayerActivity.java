/*
 * Runs a two-player pass-and-play memory game on four colored pads. Players take turns: each
 * repeats the shared color sequence from the start and then adds one new color, and the first
 * wrong press ends the game with the other player named winner. Touch listeners change static game
 * flags and post messages to one Handler built in onCreate, which lights pads, plays sounds, swaps
 * the active player and runs the end-of-game flash before resetting the screen. Timer tasks only
 * post messages to that Handler. Game state lives in static fields, so it outlives an instance and
 * is reset in onResume, while sound, mode and name choices persist through the default
 * SharedPreferences.
 */
package com.solriria.android.games.simonclassic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.solriria.android.games.simonclassic.menu.SelectModeDialog;
import com.solriria.android.games.simonclassic.menu.SoundMenuDialog;
import com.solriria.android.games.simonclassic.menu.SoundMenuDialogCallback;
import com.solriria.android.games.simonclassic.menu.SpeedMenuDialog;
import com.solriria.android.games.simonclassic.menu.SpeedMenuDialogCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the banner listener and the speed and sound dialog callbacks, so the dialogs built in
 * onCreateDialog report their choices back to this activity.
 */
public class SimonMultiPlayerActivity extends BaseActivity implements
        MoPubView.BannerAdListener, SpeedMenuDialogCallback,
        SoundMenuDialogCallback {
    private static final String TAG = "SimonMultiPlayerActivity";
    private static final int ACTIVITY_CODE_PREFS = 35;
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog; each must
     * differ from SPEED_DIALOG.
     */
    private static final int SOUND_DIALOG = 13;
    private static final int INTRO_DIALOG = 14;
    /**
     * Keys into the default SharedPreferences; stored values are looked up by these exact strings,
     * so changing one loses what was saved under it.
     */
    static final String PREFERENCE_SPEED_CHOSEN = "prefereceSpeedChosen";
    static final String PREFERENCE_SCORES = "prefereceScores";
    static final String PREFERENCE_SOUND = "prefereceSound";
    static final String PREFERENCE_SAVE = "prefereceSave";
    static final String PREFERENCE_GAME = "prefereceGame";
    static final int COLOR_START = 5;
    /**
     * Pad ids used both as Message.obj payloads and as entries of numberList; the handler maps
     * each one to its sound id, which uses a different numbering.
     */
    static final int COLOR_RED = 1;
    static final int COLOR_GREEN = 2;
    static final int COLOR_BLUE = 3;
    static final int COLOR_YELLOW = 4;
    /**
     * Preference keys for saved player names; onResume copies any stored value over the names
     * received in the intent.
     */
    public static final String PLAYER_ONE_NAME = "_playerOneName";
    public static final String PLAYER_TWO_NAME = "_playerTwoName";
    /**
     * Tags held by PLAYER_ACTIVE and START_PLAYER; only equality between them matters.
     */
    static final int PLAYER_ONE = 31;
    static final int PLAYER_TWO = 32;

    /**
     * Message.what codes handled in setUIHandler; the values only need to be distinct from each
     * other.
     */
    static final int SUCCESS_MESSAGE = 94;
    static final int SUCCESS_TWO_MESSAGE = 98;
    static final int FAIL_MESSAGE = 95;
    static final int FLASH_MESSAGE = 97;
    static final int FLASH_GOOD_MESSAGE = 971;
    static final int GAME_UPDATE_MESSAGE = 93;
    static final int GAME_RESET_MESSAGE = 96;
    static final int GAME_OVER_MESSAGE = 101;
    static final int COLOR_ON_MESSAGE = 91;
    static final int COLOR_OFF_MESSAGE = 92;
    static final int COLOR_FLASH_ON_MESSAGE = 99;
    static final int COLOR_FLASH_OFF_MESSAGE = 100;

    /**
     * Name label colors: the yellow tint marks player one and the blue tint marks player two.
     */
    static final int COLOR_PLAYER_YELLOW = Color.rgb(255, 255, 128);
    static final int COLOR_PLAYER_BLUE = Color.rgb(192, 255, 255);

    /**
     * Player whose turn it is. SUCCESS_TWO_MESSAGE swaps it, and GAME_RESET_MESSAGE reads it to
     * name the other player as winner.
     */
    static int PLAYER_ACTIVE = PLAYER_ONE;
    /**
     * Player who takes the first turn of the next game; it alternates at each reset.
     */
    static int START_PLAYER = PLAYER_ONE;

    /**
     * True when the active player has repeated the whole sequence, so their next pad press is
     * appended as a new color. The start button sets it, so the first press of a game simply adds
     * the first color.
     */
    static boolean WAITING_FOR_NEW_COLOR = false;

    static final String SPLASH_SHOWN = "splashShown";
    /**
     * While true, onResume leaves the banner's visibility alone.
     */
    static boolean SPLASH_SHOWING = false;

    /**
     * GAME_STARTED marks a game in progress. SIMON_PLAYING marks sequence playback by
     * updateGameState, and the pad listener ignores presses while it is set.
     */
    static boolean GAME_STARTED = false;
    static boolean SIMON_PLAYING = false;

    /**
     * SIMON_WAITING blocks the start, speed, switch and sound controls while an end-of-game flash
     * runs. PLAYERS_ACTIVE gates pad input and is false between adding a new color and the
     * handover to the next player.
     */
    static boolean SIMON_WAITING = false;
    static boolean PLAYERS_ACTIVE = false;

    /**
     * Border color flashed after a wrong press.
     */
    static final int COLOR_ORANGE = Color.rgb(255, 103, 0);

    /**
     * Sound modes: pad tones play unless the mode is SOUND_ALL_OFF, while the success, fail and
     * game-over sounds play only under SOUND_ALL_ON.
     */
    static final int SOUND_ALL_ON = 0;
    static final int SOUND_PADS_ONLY = 1;
    static final int SOUND_ALL_OFF = 2;
    /**
     * Loaded from preferences in onCreate and changed by onSoundSelected.
     */
    static int SOUND_PREF = SOUND_ALL_ON;

    static final int MENU_ABOUT = 63;
    static final int MENU_NAMES = 64;

    /**
     * Sound ids registered with the SoundManager in onCreate; playSound looks sounds up by these
     * ids.
     */
    static final int SOUND_RED = 1;
    static final int SOUND_BLUE = 2;
    static final int SOUND_YELLOW = 3;
    static final int SOUND_GREEN = 4;
    static final int SOUND_SUCCESS = 5;
    static final int SOUND_FAIL = 6;
    static final int SOUND_GAME_OVER = 7;

    private SoundMenuDialog mSoundMenuDialog;
    private SpeedMenuDialog mSpeedMenuDialog;

    /**
     * Counts games since the start-player cycle last wrapped; see GAME_RESET_MESSAGE.
     */
    static int gamesPlayed = 0;

    /**
     * Created and loaded in onCreate and released in onDestroy.
     */
    static SoundManager soundManager;

    private Button prefsSoundButton;

    /**
     * simonCounter indexes the next color updateGameState plays, and playerCounter indexes the
     * next color the active player must press.
     */
    static int simonCounter = 0;
    static int playerCounter = 0;
    int timerCount = 0;

    /**
     * Time of the last accepted pad press, or of the end of sequence playback.
     */
    static long timeSincePlay = 0;
    static int TIME_LIMIT = 5000;

    /**
     * After a new color is added, waitSet and waitStartTime make updateGameState hold off for
     * WAIT_TIME milliseconds before playing.
     */
    static boolean waitSet = false;
    static int WAIT_TIME = 1000;
    static long waitStartTime = 0;

    /**
     * Mute icons for the three sound modes: mute for all off, mute_mid for pads only and mute_off
     * for all on.
     */
    private Bitmap mute;
    private Bitmap mute_mid;
    private Bitmap mute_off;
    private Bitmap switchImage;

    ImageView switchView;
    LinearLayout colorFrame;
    LinearLayout colorFrame2;
    View scoreFrame;

    View redView;
    View blueView;
    View greenView;
    View yellowView;

    View startView;
    View startViewFrame;

    View speedView;
    View speedViewFrame;

    View switchViewFrame;

    View spinnerHolder;
    View spinnerHolderInner;

    View muteFrame;
    ImageView muteView;

    /**
     * Lit and unlit pad backgrounds. The white drawable marks the correct pad during the failure
     * flash.
     */
    GradientDrawable redOn;
    GradientDrawable blueOn;
    GradientDrawable yellowOn;
    GradientDrawable greenOn;

    GradientDrawable white;

    GradientDrawable redOff;
    GradientDrawable blueOff;
    GradientDrawable yellowOff;
    GradientDrawable greenOff;

    TextView gameOptInfo;
    TextView scoreInfo;
    TextView scoreHeader;
    TextView playerNameInfo;
    TextView speedInfo;
    TextView winnerInfo;

    View winnerFrame;

    private MoPubView moPubBanner;
    /**
     * Tracks whether FLAG_KEEP_SCREEN_ON was added, so onPause clears it only when it was set.
     */
    static boolean lockObtained = false;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Mode index; it stays MULTI_PLAYER_MODE here, because choosing any other value in the speed
     * dialog leaves for SimonActivity.
     */
    static int currentSpeed = MULTI_PLAYER_MODE;

    /**
     * Whether each pad shows its lit drawable. COLOR_ON_MESSAGE sets these flags and
     * COLOR_OFF_MESSAGE clears them; the flash messages leave them as they are.
     */
    boolean redLit;
    boolean greenLit;
    boolean blueLit;
    boolean yellowLit;

    /**
     * The shared color sequence, one pad id per turn, which both players repeat; the start button
     * replaces it with a new empty list.
     */
    ArrayList<Integer> numberList;
    /**
     * Handler to hold user interface messages
     */
    private Handler _handler;
    Timer finishTimer;
    /**
     * Holds the latest one-shot timer that posts SUCCESS_MESSAGE 300 ms after a new color is
     * added.
     */
    Timer successTimer;

    private static final int SPEED_DIALOG = 12;

    /**
     * Defaults, replaced by the intent's _NAMES array and then by any names saved in preferences.
     */
    String[] playerNames = {"Player 1", "Player 2"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the title bar only on platform versions below 11; requestWindowFeature has to run
        // before setContentView.
        if (getBuildVersion() < 11) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.multi_classic);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An exception while reading _NAMES is logged and leaves the default names in place.
            try {
                playerNames = extras.getStringArray("_NAMES");
            } catch (Exception e) {
                Log.e(TAG, "Could not get names from intent: " + e.toString());
            }
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // The sound mode is read before the mute icon is chosen below, so the icon matches the
        // saved mode.
        SOUND_PREF = prefs.getInt(PREFERENCE_SOUND, SOUND_ALL_ON);

        // Each addSound pairs a sound id with a raw tone resource. The handler plays pad tones by
        // these ids when a COLOR_ON_MESSAGE arrives.
        soundManager = new SoundManager();
        soundManager.initSounds(getBaseContext());
        soundManager.addSound(SOUND_BLUE, R.raw.tone_a_high_loud);
        soundManager.addSound(SOUND_GREEN, R.raw.tone_c_high_loud);
        soundManager.addSound(SOUND_RED, R.raw.tone_d_high_loud);
        soundManager.addSound(SOUND_YELLOW, R.raw.tone_b_high_loud);
        soundManager.addSound(SOUND_SUCCESS, R.raw.yes);
        soundManager.addSound(SOUND_FAIL, R.raw.wrong);
        soundManager.addSound(SOUND_GAME_OVER, R.raw.success1);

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
        startView = findViewById(R.id.startView);
        startViewFrame = findViewById(R.id.startViewFrame);
        speedView = findViewById(R.id.speedView);
        speedViewFrame = findViewById(R.id.speedViewFrame);
        // Listeners sit on the surrounding frames rather than on the icons, so frames keep
        // receiving touches while their icons are hidden during a game; the listeners themselves
        // ignore touches while GAME_STARTED or SIMON_WAITING is set.
        speedViewFrame.setOnTouchListener(new NeilsSpeedListener());

        switchView = (ImageView) findViewById(R.id.switchView);
        switchViewFrame = findViewById(R.id.switchFrame);
        switchView.setImageBitmap(switchImage);
        switchViewFrame.setOnTouchListener(new NeilsSwitchListener());

        muteView = (ImageView) findViewById(R.id.muteView);
        muteFrame = findViewById(R.id.muteViewFrame);
        muteFrame.setOnTouchListener(new NeilsSoundListener());

        muteView.setVisibility(View.VISIBLE);

        // Picks the icon for the loaded sound mode; any value other than all off or pads only
        // shows the all-on icon.
        if (SOUND_PREF == SOUND_ALL_OFF) {
            muteView.setImageBitmap(mute);
        } else if (SOUND_PREF == SOUND_PADS_ONLY) {
            muteView.setImageBitmap(mute_mid);
        } else {
            muteView.setImageBitmap(mute_off);
        }

        moPubBanner = (MoPubView) findViewById(R.id.adview);
        moPubBanner.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        moPubBanner.loadAd();
        moPubBanner.setBannerAdListener(this);

        gameOptInfo = (TextView) findViewById(R.id.gameOptInfo);
        scoreInfo = (TextView) findViewById(R.id.scoreInfo);
        scoreHeader = (TextView) findViewById(R.id.scoreHeading);

        playerNameInfo = (TextView) findViewById(R.id.bestInfo);
        speedInfo = (TextView) findViewById(R.id.speedInfo);

        winnerFrame = findViewById(R.id.winnerFrame);
        winnerInfo = (TextView) findViewById(R.id.winnerInfo);

        scoreFrame = findViewById(R.id.scoreFrame);

        // Each cast expects the drawable resource to be a GradientDrawable; any other drawable
        // type throws ClassCastException here.
        redOff = (GradientDrawable) getResources().getDrawable(R.drawable.red_off);
        redOn = (GradientDrawable) getResources().getDrawable(R.drawable.red_on);

        greenOff = (GradientDrawable) getResources().getDrawable(R.drawable.green_off);
        greenOn = (GradientDrawable) getResources().getDrawable(R.drawable.green_on);

        blueOff = (GradientDrawable) getResources().getDrawable(R.drawable.blue_off);
        blueOn = (GradientDrawable) getResources().getDrawable(R.drawable.blue_on);

        yellowOff = (GradientDrawable) getResources().getDrawable(R.drawable.yellow_off);
        yellowOn = (GradientDrawable) getResources().getDrawable(R.drawable.yellow_on);

        white = (GradientDrawable) getResources().getDrawable(R.drawable.white);

        // Every pad starts unlit.
        redView.setBackgroundDrawable(redOff);
        yellowView.setBackgroundDrawable(yellowOff);
        blueView.setBackgroundDrawable(blueOff);
        greenView.setBackgroundDrawable(greenOff);

        // Each pad listener is given its own pad id, which it posts to the handler and appends to
        // or checks against numberList.
        redView.setOnTouchListener(new NeilsListener(COLOR_RED));
        greenView.setOnTouchListener(new NeilsListener(COLOR_GREEN));
        blueView.setOnTouchListener(new NeilsListener(COLOR_BLUE));
        yellowView.setOnTouchListener(new NeilsListener(COLOR_YELLOW));
        startViewFrame.setOnTouchListener(new NeilsStartListener());

        // The handler must exist before any listener or timer posts to it. It is built on the
        // thread running onCreate, so its messages are handled on the UI thread.
        setUIHandler();

        numberList = new ArrayList<Integer>();
    }

    /**
     * Called when the options menu is created
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Order values 0 and 1 place About before Names.
        menu.add(0, MENU_ABOUT, 0, R.string.menu_about_text);
        menu.getItem(0).setIcon(android.R.drawable.ic_menu_info_details);

        menu.add(0, MENU_NAMES, 1, R.string.multi_menu_names);
        menu.getItem(1).setIcon(android.R.drawable.ic_menu_edit);

        return result;
    }

    /**
     * Called before the options menu is displayed
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = false;
        // While a game runs, returning false stops the menu from opening and the toast explains
        // why. Between games the superclass result is replaced by true, so the menu opens.
        if (GAME_STARTED) {
            Toast.makeText(this, "Menu available between games",
                    Toast.LENGTH_SHORT).show();
        } else {
            result = super.onPrepareOptionsMenu(menu);
            result = true;
        }
        return result;
    }
    
    /**
     * Called when a menu item is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;

        switch (item.getItemId()) {
            case MENU_ABOUT:
                intent = new Intent(this, InfoScreen.class);
                startActivity(intent);
                break;

            // Records this activity in the inherited callingClass field, starts the name selector
            // and closes this game screen.
            case MENU_NAMES:
                intent = new Intent(this, MultiPlayerSelector.class);
                callingClass = this;
                startActivity(intent);
                //start names activity
                finish();
        }

        // Both cases go on to return the superclass result, whichever item was picked.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog keeps the dialog it gets back for each id, so each dialog is built here once;
        // an unknown id returns null.
        Dialog result = null;
        if (id == SPEED_DIALOG) {
            selectModeDialog = new SelectModeDialog(SimonMultiPlayerActivity.this,
                    R.style.CustomDialogThemeSpeed);
            result = selectModeDialog;
        } else if (id == SOUND_DIALOG) {
            mSoundMenuDialog = new SoundMenuDialog(this, this);
            result = mSoundMenuDialog;
        }

        return result;
    }

    /**
     * Labels a button with the name of the given sound mode; a value outside the three modes
     * leaves the text unchanged.
     */
    private void setButtonSoundText(Button button, int sound) {
        switch (sound) {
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

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every display, so the speed dialog ticks the current mode and the sound
        // dialog refreshes its state each time it is shown.
        if (id == SPEED_DIALOG) {
            selectModeDialog.setTickedItem(currentSpeed);
        }
        if (id == SOUND_DIALOG) {
            mSoundMenuDialog.setupDialog();
        }
    }

    /**
     * Timer tasks only post messages here, so the view changes they trigger run on the UI thread.
     * Messages are handled one at a time, in the order they were posted.
     */
    private void setUIHandler() {
        _handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Pad lights and tones are ignored unless a game is running.
                    case COLOR_ON_MESSAGE:
                        if (GAME_STARTED) {
                            // obj carries a COLOR_ pad id boxed as an Integer; an obj of any other
                            // type throws ClassCastException.
                            int color = (Integer) msg.obj;
                            switch (color) {
                                case COLOR_RED:
                                    // Pad tones play under both SOUND_ALL_ON and SOUND_PADS_ONLY.
                                    if (SOUND_PREF != SOUND_ALL_OFF) {
                                        soundManager.playSound(SOUND_RED, 1);
                                    }
                                    redView.setBackgroundDrawable(redOn);
                                    redLit = true;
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
                                case COLOR_GREEN:
                                    if (SOUND_PREF != SOUND_ALL_OFF) {
                                        soundManager.playSound(SOUND_GREEN, 1);
                                    }
                                    greenView.setBackgroundDrawable(greenOn);
                                    greenLit = true;
                                    break;
                            }
                        }
                        break;
                    // Flash messages only swap backgrounds. Because they leave the lit flags
                    // alone, the failure flash does not change which pads count as lit.
                    case COLOR_FLASH_ON_MESSAGE:
                        int color = (Integer) msg.obj;
                        switch (color) {
                            case COLOR_RED:
                                redView.setBackgroundDrawable(white);
                                break;
                            case COLOR_BLUE:
                                blueView.setBackgroundDrawable(white);
                                break;
                            case COLOR_YELLOW:
                                yellowView.setBackgroundDrawable(white);
                                break;
                            case COLOR_GREEN:
                                greenView.setBackgroundDrawable(white);
                                break;
                        }
                        break;
                    // Puts the unlit drawable back after a flash; unlike COLOR_OFF_MESSAGE, it
                    // leaves the lit flag as it was.
                    case COLOR_FLASH_OFF_MESSAGE:
                        color = (Integer) msg.obj;
                        switch (color) {
                            case COLOR_RED:
                                redView.setBackgroundDrawable(redOff);
                                break;
                            case COLOR_BLUE:
                                blueView.setBackgroundDrawable(blueOff);
                                break;
                            case COLOR_YELLOW:
                                yellowView.setBackgroundDrawable(yellowOff);
                                break;
                            case COLOR_GREEN:
                                greenView.setBackgroundDrawable(greenOff);
                                break;
                        }
                        break;
                    // Every pad release posts this, in or out of a game, so a pad goes dark when
                    // the finger lifts.
                    case COLOR_OFF_MESSAGE:
                        color = (Integer) msg.obj;
                        switch (color) {
                            case COLOR_RED:
                                redView.setBackgroundDrawable(redOff);
                                redLit = false;
                                break;
                            case COLOR_BLUE:
                                blueView.setBackgroundDrawable(blueOff);
                                blueLit = false;
                                break;
                            case COLOR_YELLOW:
                                yellowView.setBackgroundDrawable(yellowOff);
                                yellowLit = false;
                                break;
                            case COLOR_GREEN:
                                greenView.setBackgroundDrawable(greenOff);
                                greenLit = false;
                                break;
                        }
                        break;
                    // Plays one step of the sequence; see updateGameState.
                    case GAME_UPDATE_MESSAGE:
                        updateGameState();
                        break;
                    // First half of the turn handover: the score turns green and the name label is
                    // cleared while the new color shows.
                    case SUCCESS_MESSAGE:
                        if (SOUND_PREF == SOUND_ALL_ON) {
                            soundManager.playSound(SOUND_SUCCESS, 1);
                        }

                        scoreHeader.setTextColor(Color.GREEN);
                        scoreInfo.setTextColor(Color.GREEN);
                        playerNameInfo.setText("");

                        // hand over to the next player after a short pause
                        final Timer lightsTimer = new Timer();
                        // The task cancels its own timer after posting, so it runs only once.
                        lightsTimer.schedule(new TimerTask() {
                            public void run() {
                                _handler.sendMessage(_handler.obtainMessage(SUCCESS_TWO_MESSAGE));
                                lightsTimer.cancel();
                            }
                        }, 500);
                        break;
                    // Second half of the handover: the score turns gray again, the turn passes to
                    // the other player and pad input is re-enabled.
                    case SUCCESS_TWO_MESSAGE:
                        scoreHeader.setTextColor(Color.LTGRAY);
                        scoreInfo.setTextColor(Color.LTGRAY);
                        if (PLAYER_ACTIVE == PLAYER_ONE) {
                            PLAYER_ACTIVE = PLAYER_TWO;
                            playerNameInfo.setText(playerNames[1]);
                            playerNameInfo.setTextColor(COLOR_PLAYER_BLUE);
                        } else {
                            PLAYER_ACTIVE = PLAYER_ONE;
                            playerNameInfo.setText(playerNames[0]);
                            playerNameInfo.setTextColor(COLOR_PLAYER_YELLOW);
                        }
                        // Shows the length the next player reaches by adding a color; after the
                        // first color, size 1 shows 2.
                        scoreInfo.setText("" + (numberList.size() + 1));
                        // Re-enables pad input, which the pad listener turned off when the new
                        // color was added.
                        PLAYERS_ACTIVE = true;
                        break;
                    case FAIL_MESSAGE:
                        // obj is the color that should have been pressed, so the flash below
                        // highlights the correct pad.
                        final int correctChoice = (Integer) msg.obj;
                        if (SOUND_PREF == SOUND_ALL_ON) {
                            soundManager.playSound(SOUND_FAIL, 1);
                        }

                        // Clearing GAME_STARTED stops pad input at once. SIMON_WAITING keeps the
                        // start, speed, sound and switch controls blocked until GAME_RESET_MESSAGE
                        // clears it.
                        GAME_STARTED = false;
                        SIMON_WAITING = true;
                        try {
                            // Lets the screen turn off again; a failure is only logged.
                            lockObtained = false;
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } catch (Exception e) {
                            Log.e(TAG, "Cannot release wakelock: " + e.toString());
                        }

                        // flash all lights to show failure
                        final Timer timer = new Timer();
                        // timerCount is an instance field that the game-over flash also uses, so
                        // it is reset before each run.
                        timerCount = 0;
                        timer.schedule(new TimerTask() {
                            public void run() {
                                timerCount++;

                                // Ticks start at once and repeat every 200 ms. Ticks 1, 3 and 5
                                // light the orange border and turn the correct pad white; the rest
                                // turn both off. Tick 9, at 1600 ms, also stops the timer and
                                // posts the reset, so the flash ends dark.
                                if (timerCount == 1
                                        || timerCount == 3
                                        || timerCount == 5) {
                                    _handler.sendMessage(_handler.obtainMessage(FLASH_MESSAGE, 1));
                                    _handler.sendMessage(_handler.obtainMessage(COLOR_FLASH_ON_MESSAGE, correctChoice));
                                } else {
                                    _handler.sendMessage(_handler.obtainMessage(FLASH_MESSAGE, 0));
                                    _handler.sendMessage(_handler.obtainMessage(COLOR_FLASH_OFF_MESSAGE, correctChoice));
                                }
                                if (timerCount == 9) {
                                    timer.cancel();
                                    _handler.sendMessage(_handler.obtainMessage(GAME_RESET_MESSAGE));
                                }
                            }
                        }, 0, 200);

                        // Putting null removes the PREFERENCE_SAVE key, because SharedPreferences
                        // treats a null string as a removal.
                        editor.putString(PREFERENCE_SAVE, null);
                        editor.commit();
                        break;
                    case FLASH_MESSAGE:
                        // obj 0 paints both frames black and obj 1 paints them orange; any other
                        // value changes nothing.
                        if ((Integer) msg.obj == 0) {
                            colorFrame.setBackgroundColor(Color.BLACK);
                            colorFrame2.setBackgroundColor(Color.BLACK);
                        }
                        if ((Integer) msg.obj == 1) {
                            colorFrame.setBackgroundColor(COLOR_ORANGE);
                            colorFrame2.setBackgroundColor(COLOR_ORANGE);
                        }
                        break;
                    case FLASH_GOOD_MESSAGE:
                        // Works like FLASH_MESSAGE but uses yellow, for the game-over flash.
                        if ((Integer) msg.obj == 0) {
                            colorFrame.setBackgroundColor(Color.BLACK);
                            colorFrame2.setBackgroundColor(Color.BLACK);
                        }
                        if ((Integer) msg.obj == 1) {
                            colorFrame.setBackgroundColor(Color.YELLOW);
                            colorFrame2.setBackgroundColor(Color.YELLOW);
                        }
                        break;
                    case GAME_RESET_MESSAGE:
                        // Ends a game: the start, speed, switch and mute controls and the banner
                        // come back, and the winner panel replaces the score.
                        colorFrame.setBackgroundColor(Color.BLACK);
                        colorFrame2.setBackgroundColor(Color.BLACK);
                        startView.setVisibility(View.VISIBLE);

                        speedView.setVisibility(View.VISIBLE);
                        switchView.setVisibility(View.VISIBLE);
                        gameOptInfo.setText("");

                        try {
                            if (moPubBanner != null) {
                                moPubBanner.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error setting ad to visible: " + e.toString());
                        }
                        muteView.setVisibility(View.VISIBLE);

                        // PLAYER_ACTIVE still holds the player who pressed wrong, so the other
                        // player is named winner.
                        if (PLAYER_ACTIVE == PLAYER_ONE) {
                            winnerInfo.setText(playerNames[1] + " wins!");
                        } else {
                            winnerInfo.setText(playerNames[0] + " wins!");
                        }
                        // Chooses who starts the next game. gamesPlayed runs 1, 2 and wraps to 0,
                        // so starters alternate: P1 (first game), P2, P1, P2 and so on. The field
                        // is static, so the cycle carries over to later instances. START_PLAYER and
                        // PLAYER_ACTIVE are set together so turns match the name shown at start.
                        gamesPlayed++;
                        if (gamesPlayed == 1) {
                            START_PLAYER = PLAYER_TWO;
                            PLAYER_ACTIVE = PLAYER_TWO;
                        } else {
                            START_PLAYER = PLAYER_ONE;
                            PLAYER_ACTIVE = PLAYER_ONE;
                        }
                        if (gamesPlayed == 2) {
                            gamesPlayed = 0;
                        }

                        winnerFrame.setVisibility(View.VISIBLE);
                        scoreFrame.setVisibility(View.INVISIBLE);

                        // Re-enables the start, speed, sound and switch controls now that the
                        // flash has finished.
                        SIMON_WAITING = false;

                        break;
                    // Plays the game-over sound and shows a toast, stops the game as FAIL_MESSAGE
                    // does, then flashes the border yellow.
                    case GAME_OVER_MESSAGE:

                        if (SOUND_PREF == SOUND_ALL_ON) {
                            soundManager.playSound(SOUND_GAME_OVER, 1);
                        }
                        Toast.makeText(SimonMultiPlayerActivity.this, "WELL DONE - GAME OVER!", Toast.LENGTH_SHORT).show();

                        GAME_STARTED = false;
                        SIMON_WAITING = true;
                        try {
                            lockObtained = false;
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } catch (Exception e) {
                            Log.e(TAG, "Cannot release wakelock: " + e.toString());
                        }

                        // flash all lights to show success
                        final Timer timerGame = new Timer();
                        timerCount = 0;
                        timerGame.schedule(new TimerTask() {
                            public void run() {
                                timerCount++;

                                // Ticks start at once and repeat every 400 ms: ticks 1, 3 and 5
                                // show yellow and the rest show black. Tick 7, at 2400 ms, stops
                                // the timer and posts the reset.
                                if (timerCount == 1
                                        || timerCount == 3
                                        || timerCount == 5) {
                                    _handler.sendMessage(_handler.obtainMessage(FLASH_GOOD_MESSAGE, 1));
                                } else {
                                    _handler.sendMessage(_handler.obtainMessage(FLASH_GOOD_MESSAGE, 0));
                                }
                                if (timerCount == 7) {
                                    timerGame.cancel();
                                    _handler.sendMessage(_handler.obtainMessage(GAME_RESET_MESSAGE));
                                }
                            }
                        }, 0, 400);
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Clearing GAME_STARTED stops pad input and playback while the screen is away;
            // onResume then sets up a fresh, unstarted screen.
            GAME_STARTED = false;
        } catch (Exception e) {
            Log.e(TAG, "Cannot cancel timer: " + e.toString());
        }

        // Clears keep-screen-on only if a game had set it.
        if (lockObtained) {
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                lockObtained = false;
            } catch (Exception e) {
                Log.e(TAG, "Cannot release wakelock: " + e.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Volume keys then adjust the music stream while this activity is in front; a failure
            // is only logged.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            Log.e(TAG, "Cannot control volume: " + e.toString());
        }

        startViewFrame.setVisibility(View.VISIBLE);
        speedViewFrame.setVisibility(View.VISIBLE);
        switchViewFrame.setVisibility(View.VISIBLE);

        // Any game in progress is dropped on resume: the flags are reset, the score shows 1 and
        // the winner panel is hidden.
        GAME_STARTED = false;
        SIMON_WAITING = false;
        scoreHeader.setTextColor(Color.LTGRAY);
        scoreInfo.setTextColor(Color.LTGRAY);
        scoreInfo.setText("1");
        startView.setVisibility(View.VISIBLE);

        speedView.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.VISIBLE);
        muteView.setVisibility(View.VISIBLE);
        gameOptInfo.setText("");
        speedInfo.setText(getString(R.string.text_multi_player));
        winnerInfo.setText("");
        winnerFrame.setVisibility(View.INVISIBLE);
        scoreFrame.setVisibility(View.VISIBLE);

        // The banner stays hidden while a splash is showing.
        if (!SPLASH_SHOWING) {
            try {
                if (moPubBanner != null) {
                    moPubBanner.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error setting ad to visible: " + e.toString());
            }
        }

        editor.putString(PREFERENCE_SPEED_CHOSEN, "5");
        editor.commit();

        // A saved name replaces the current one; a missing key keeps it.
        String name1 = prefs.getString(PLAYER_ONE_NAME, null);
        if (name1 != null) {
            playerNames[0] = name1;
        }

        String name2 = prefs.getString(PLAYER_TWO_NAME, null);
        if (name2 != null) {
            playerNames[1] = name2;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // turn sound off
        soundManager.releaseSounds();
        try {
            if (moPubBanner != null) {
                moPubBanner.destroy();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error destroying ad: " + e.toString());
        }
    }

    /**
     * Called by the speed dialog with the chosen item. Any mode other than MULTI_PLAYER_MODE is
     * saved and opens SimonActivity, which replaces this screen. A non-numeric item is logged and
     * otherwise ignored.
     */
    public void onSpeedSelected(Object item) {

        try {
            int selected = Integer.parseInt(item.toString());

            if (selected != MULTI_PLAYER_MODE) {
                editor.putString(PREFERENCE_SPEED_CHOSEN, "" + selected);
                editor.commit();

                Intent i = new Intent(this, SimonActivity.class);
                startActivity(i);
                finish();
            }
            // The score label is reset to 1 whichever mode was picked.
            scoreInfo.setText("1");
        } catch (Exception e) {
            Log.e(TAG, "Could not get speed menu item: " + e.toString());
        }
    }

    /**
     * Applies the chosen sound mode to the static setting, the mute icon and preferences. Any
     * number other than 0 or 1 counts as all off. For a non-numeric item the error is logged and
     * the mode stays the same, but the dialog is still dismissed.
     */
    public void onSoundSelected(Object item) {
        try {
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
        } catch (Exception e) {
            Log.e(TAG, "Could not get sound menu item: " + e.toString());
        }

        // The button is relabelled only when one has been assigned.
        if (prefsSoundButton != null) {
            setButtonSoundText(prefsSoundButton, SOUND_PREF);
        }
        mSoundMenuDialog.dismiss();
    }

    /**
     * Writes the game label for MULTI_PLAYER_MODE; any other value leaves the label as it was.
     */
    void setGameInfoText(int speed) {
        switch (speed) {
            case MULTI_PLAYER_MODE:
                gameOptInfo.setText("Game: " + getString(R.string.menu_item_game_multi_player));
                break;
            default:
                break;
        }
    }

    /**
     * While a game runs and SIMON_PLAYING is set, each call plays one step of the sequence: after
     * an optional pause it lights the pad at simonCounter and moves on. With the list red then
     * green, the first call lights red and sets the counter to 1; the second lights green, reaches
     * size 2 and ends playback with the counter back at 0.
     */
    void updateGameState() {
        if (GAME_STARTED) {
            if (SIMON_PLAYING) {
                // While the pause is pending, each call returns early until more than WAIT_TIME,
                // 1000 ms, has passed since waitStartTime. The first call after that clears
                // waitSet and goes on to play in the same call.
                if (waitSet) {
                    scoreInfo.setText("" + numberList.size());
                    if (System.currentTimeMillis() - waitStartTime > WAIT_TIME) {
                        waitSet = false;
                        // At the start of playback, all four pads are switched off.
                        if (simonCounter == 0) {
                            // reset all colours to off
                            _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, COLOR_BLUE));
                            _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, COLOR_GREEN));
                            _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, COLOR_RED));
                            _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, COLOR_YELLOW));
                        }
                    } else {
                        // just leave, no action required
                        System.gc();
                        return;
                    }
                }

                // Requires simonCounter to be below numberList.size(); on an empty list, get
                // throws IndexOutOfBoundsException.
                Integer currentColor = numberList.get(simonCounter);

                _handler.sendMessage(_handler.obtainMessage(COLOR_ON_MESSAGE, currentColor));

                simonCounter++;
                if (simonCounter == numberList.size()) {
                    // go back to non-computer mode
                    SIMON_PLAYING = false;
                    simonCounter = 0;
                    // Marks when the players' turn began.
                    timeSincePlay = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Asks whether to switch game mode. On Ok it saves PREFERENCE_GAME as 1, opens
     * AdvancedActivity and closes this screen. Touches are ignored during a game or while an end
     * flash runs, and onTouch returns true for every event so the release still arrives.
     */
    class NeilsSwitchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!GAME_STARTED) {
                if (!SIMON_WAITING) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(SimonMultiPlayerActivity.this);
                        alert.setTitle(R.string.switch_super_dialog_title);
                        alert.setIcon(R.drawable.simon_icon);
                        alert.setMessage(R.string.switch_super_dialog_desc);

                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                editor.putInt(PREFERENCE_GAME, 1);
                                editor.commit();
                                Intent i = new Intent(SimonMultiPlayerActivity.this,
                                        AdvancedActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });

                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Canceled.
                            }
                        });

                        // A failure to show the dialog is only logged as a warning.
                        try {
                            alert.show();
                        } catch (Exception e) {
                            Log.w(TAG, "Cannot display alert");
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Opens the sound dialog on release, with the same guards as the switch control.
     */
    class NeilsSoundListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!GAME_STARTED) {
                if (!SIMON_WAITING) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showDialog(SOUND_DIALOG);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Opens the speed dialog on release, with the same guards as the switch control.
     */
    class NeilsSpeedListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!GAME_STARTED) {
                if (!SIMON_WAITING) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showDialog(SPEED_DIALOG);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Starts a new game on release when none is running and no end flash is active.
     */
    class NeilsStartListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!GAME_STARTED) {
                if (!SIMON_WAITING) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        _handler.sendMessage(_handler.obtainMessage(COLOR_ON_MESSAGE, COLOR_YELLOW));
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // need to clear lights first
                        _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, COLOR_YELLOW));

                        // A fresh empty list with WAITING_FOR_NEW_COLOR set means the starting
                        // player's first press adds the first color, with nothing to repeat.
                        numberList = new ArrayList<Integer>();
                        WAITING_FOR_NEW_COLOR = true;
                        startView.setVisibility(View.INVISIBLE);
                        speedView.setVisibility(View.INVISIBLE);
                        switchView.setVisibility(View.INVISIBLE);

                        try {
                            if (moPubBanner != null) {
                                moPubBanner.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error setting ad to visible: " + e.toString());
                        }

                        // The starter chosen at the last reset takes the first turn, and the name
                        // label shows them in their color.
                        PLAYER_ACTIVE = START_PLAYER;
                        if (START_PLAYER == PLAYER_ONE) {
                            playerNameInfo.setText(playerNames[0]);
                            playerNameInfo.setTextColor(COLOR_PLAYER_YELLOW);
                        } else {
                            playerNameInfo.setText(playerNames[1]);
                            playerNameInfo.setTextColor(COLOR_PLAYER_BLUE);
                        }

                        GAME_STARTED = true;
                        // Both counters restart at zero, so checking and playback begin at the
                        // first color.
                        simonCounter = 0;
                        playerCounter = 0;
                        muteView.setVisibility(View.INVISIBLE);
                        scoreInfo.setText("1");
                        winnerFrame.setVisibility(View.INVISIBLE);
                        scoreFrame.setVisibility(View.VISIBLE);

                        setGameInfoText(currentSpeed);
                        PLAYERS_ACTIVE = true;

                        // Reports the game start through both analytics calls.
                        FlurryAgent.onEvent(Events.getStartEvent(currentSpeed, 0));
                        trackEvent(Events.getStartEvent(currentSpeed, 0), "", "0");
                        // Keeps the screen on during the game; FAIL_MESSAGE, GAME_OVER_MESSAGE and
                        // onPause clear the flag again.
                        try {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            lockObtained = true;
                        } catch (Exception e) {
                            Log.e(TAG, "Cannot acquire wakelock: " + e.toString());
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Touch handler for one pad, tied to its color when constructed.
     */
    class NeilsListener implements OnTouchListener {
        int color;

        public NeilsListener(int color) {
            this.color = color;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean eventValue = false;
            // Every release turns the pad off, even outside a game. Only releases and accepted
            // presses return true.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, color));
                eventValue = true;
            } else {
                // check the computer isn't still playing and game has started
                if (GAME_STARTED && !SIMON_PLAYING && PLAYERS_ACTIVE) {
                    // button press
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        timeSincePlay = System.currentTimeMillis();
                        // After a full correct repeat, this press becomes the new color: it is
                        // appended, pad input stops until the handover, and SUCCESS_MESSAGE
                        // follows after 300 ms.
                        if (WAITING_FOR_NEW_COLOR) {
                            _handler.sendMessage(_handler.obtainMessage(COLOR_ON_MESSAGE, color));
                            // add the color to the list and continue
                            PLAYERS_ACTIVE = false;
                            WAITING_FOR_NEW_COLOR = false;
                            numberList.add(color);

                            // report success shortly after the press
                            successTimer = new Timer();
                            successTimer.schedule(new TimerTask() {
                                public void run() {
                                    _handler.sendMessage(_handler.obtainMessage(SUCCESS_MESSAGE));
                                }
                            }, 300);

                            // playerCounter goes back to 0 so the next player repeats from the
                            // first color; waitSet starts the WAIT_TIME pause that updateGameState
                            // checks.
                            playerCounter = 0;
                            waitSet = true;
                            waitStartTime = System.currentTimeMillis();

                        } else {
                            // need to check it
                            Integer correctColor = numberList.get(playerCounter);
                            // color is an int and correctColor an Integer, so correctColor is
                            // unboxed and the two are compared by value.
                            if (color == correctColor) {
                                // got it right - continue
                                _handler.sendMessage(_handler.obtainMessage(COLOR_ON_MESSAGE, color));
                                playerCounter++;
                                if (playerCounter == numberList.size()) {
                                    // got to end, allow user to input new thingy
                                    WAITING_FOR_NEW_COLOR = true;
                                }
                            } else {
                                _handler.sendMessage(_handler.obtainMessage(FAIL_MESSAGE, correctColor));
                            }
                        }
                        eventValue = true;
                    }
                }
            }
            return eventValue;
        }
    }

    public String keywords() {
        return null;
    }

    public String query() {
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics session opened in onStart.
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens an analytics session each time the activity becomes visible; onStop ends it.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        try {
            // A banner that loads during a game stays hidden; it is shown and counted only between
            // games.
            if (!GAME_STARTED && moPubBanner != null) {
                moPubBanner.setVisibility(View.VISIBLE);
                trackEvent(Events.EVENT_BANNER_AD_SHOWN, "", "0");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error setting ad to visible: " + e.toString());
        }
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // A failed load and a click are each reported only as a tracking event.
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
        // Back goes through the inherited checkExit rather than closing the activity directly.
        checkExit();
    }
}
