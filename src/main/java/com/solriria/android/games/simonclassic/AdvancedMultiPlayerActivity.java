/*
 * Runs a two-player memory game on nine coloured pads. Players take turns repeating the shared
 * sequence and then adding one new colour of their own, and the first wrong press ends the game.
 * Touch listeners on the pads and on the start, mode, sound, score and switch buttons turn input
 * into messages for one main-thread Handler, which lights pads, plays tones, flashes the frames on
 * a mistake and returns to the start screen showing the winner. Timers post delayed or repeating
 * messages to that Handler instead of touching views from their own threads. Static flags such as
 * GAME_STARTED, SIMON_WAITING, PLAYERS_ACTIVE and WAITING_FOR_NEW_COLOR carry the turn state
 * between listeners and Handler cases, while SharedPreferences keep the sound choice, the chosen
 * mode and the player names.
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
 * Advanced multiplayer game for Android.
 */
public class AdvancedMultiPlayerActivity extends BaseActivity
        implements MoPubView.BannerAdListener, SpeedMenuDialogCallback, SoundMenuDialogCallback {

    private static final String TAG = "AdvancedMultiPlayerActivity";

    // colors
    static final int COLOR_PLAYER_YELLOW = Color.rgb(255, 255, 128);
    /**
     * Name text colour for player two; player one uses COLOR_PLAYER_YELLOW, and NeilsStartListener
     * and SUCCESS_TWO_MESSAGE choose between the two by PLAYER_ACTIVE.
     */
    static final int COLOR_PLAYER_BLUE = Color.rgb(192, 255, 255);

    /**
     * Banner view found in onCreate; every later use is null-checked and wrapped in a try, so an
     * ad error is only logged and never stops the game flow.
     */
    private MoPubView moPubBanner;

    // game state
    static int PLAYER_ACTIVE = AdvancedMultiPlayerActivity.PLAYER_ONE;
    /**
     * Player who takes the first turn of the next game; NeilsStartListener copies it into
     * PLAYER_ACTIVE and GAME_RESET_MESSAGE alternates it after each game.
     */
    static int START_PLAYER = AdvancedMultiPlayerActivity.PLAYER_ONE;
    /**
     * True when the next pad press should append a new colour rather than be checked: set at game
     * start while the sequence is empty, and again once the active player has repeated the whole
     * sequence.
     */
    static boolean WAITING_FOR_NEW_COLOR = false;
    /**
     * While true, onResume leaves the banner's visibility unchanged.
     */
    static boolean SPLASH_SHOWING = false;
    /**
     * True from the start tap until a wrong press, game over or onPause; while it is false, pad
     * presses and COLOR_ON_MESSAGE are ignored and the start screen buttons respond.
     */
    static boolean GAME_STARTED = false;
    /**
     * While true, pad presses are ignored and updateGameState lights the sequence one pad per
     * call.
     */
    static boolean SIMON_PLAYING = false;
    /**
     * True while the failure or game-over flash animation runs, so the start screen buttons stay
     * inert until GAME_RESET_MESSAGE clears it.
     */
    static boolean SIMON_WAITING = false;
    /**
     * Gate for pad input: cleared as soon as a new colour is added and set again by
     * SUCCESS_TWO_MESSAGE once the turn has passed, so the next player cannot press during the
     * success display.
     */
    static boolean PLAYERS_ACTIVE = false;
    static final int COLOR_ORANGE = Color.rgb(255, 103, 0);// used to flash screen for failure
    private static final int ACTIVITY_CODE_PREFS = 35;

    /**
     * Pad backgrounds while lit; COLOR_ON_MESSAGE swaps these in and COLOR_OFF_MESSAGE restores
     * the matching off drawable. Each is loaded once in onCreate and cast to GradientDrawable, so
     * the resources must be gradient shapes.
     */
    GradientDrawable redOn, greenOn, blueOn, yellowOn;
    GradientDrawable redOff, greenOff, blueOff, yellowOff;

    GradientDrawable greyOn, mauveOn, purpleOn, cyanOn, brownOn;
    GradientDrawable greyOff, mauveOff, purpleOff, cyanOff, brownOff;

    /**
     * Background drawn on the correct pad during the failure flash by COLOR_FLASH_ON_MESSAGE.
     */
    GradientDrawable white;
    /**
     * Sound icons by setting: mute for all off, mute_mid for pads only, mute_off for all on;
     * switchImage is the picture on the switch-to-classic button.
     */
    private Bitmap mute, switchImage, mute_mid, mute_off;

    // lit state of each pad
    boolean redLit, greenLit, blueLit, yellowLit;
    /**
     * Set and cleared together with the on and off drawables by COLOR_ON_MESSAGE and
     * COLOR_OFF_MESSAGE; the failure flash changes pad backgrounds without touching these flags.
     */
    boolean greyLit, mauveLit, purpleLit, cyanLit, brownLit;

    /**
     * Touch listeners sit on the frames, which stay visible during play while only the inner views
     * are hidden, so each button listener checks GAME_STARTED and SIMON_WAITING itself before
     * acting.
     */
    View startViewFrame, startView;
    View speedViewFrame, highViewFrame, highView, speedView;
    View spinnerHolder, spinnerHolderInner;

    /**
     * Nine pads, each given a NeilsListener carrying its COLOR_ id in onCreate.
     */
    View redView, greenView, yellowView, blueView;
    View greyView, mauveView, purpleView, cyanView, brownView;

    /**
     * Frames whose background colour the failure and game-over animations toggle between black and
     * the flash colour.
     */
    LinearLayout colorFrame, colorFrame1, colorFrame2;

    /**
     * playerNameInfo shows whose turn it is and is blanked during the success display; scoreInfo
     * shows the length of the sequence the current player is building.
     */
    TextView gameOptInfo, scoreInfo, scoreHeader, playerNameInfo, speedInfo;

    /**
     * Filled with the winner's name by GAME_RESET_MESSAGE and shown in place of scoreFrame until
     * the next start or resume.
     */
    TextView winnerInfo;
    View winnerFrame;
    View scoreFrame;

    ImageView switchView;
    View switchViewFrame;
    ImageView muteView;
    View muteFrame;

    /**
     * Single editor used for every preference write here; each write is followed by commit, which
     * saves synchronously.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Preference keys read in onResume; a stored name replaces the name passed in the intent.
     */
    public static final String PLAYER_ONE_NAME = "_playerOneName";
    public static final String PLAYER_TWO_NAME = "_playerTwoName";

    // game state preferences
    static final String PREFERENCE_GAME = "prefereceGame";
    /**
     * Cleared when a game is lost so a stored unfinished game is not resumed.
     */
    static final String PREFERENCE_SAVE = "prefereceSave";
    // preferences
    static final String PREFERENCE_SCORES = "prefereceScores";
    // for session continuation
    static final String ADV_PREFERENCE_SOUND = "ADV_prefereceSound";
    /**
     * Holds the chosen mode as a string; onResume writes the multiplayer value and onSpeedSelected
     * writes any other choice before switching activity.
     */
    static final String ADV_PREFERENCE_SPEED_CHOSEN = "ADV_prefereceSpeedChosen";

    /**
     * Created in onCreateDialog; onSoundSelected dismisses mSoundMenuDialog, so that callback
     * relies on the dialog having been created first.
     */
    private SpeedMenuDialog mSpeedMenuDialog;
    private SoundMenuDialog mSoundMenuDialog;
    /**
     * When not null, its label follows SOUND_PREF through setButtonSoundText.
     */
    private Button prefsSoundButton;

    /**
     * Static, so one sound pool is shared; onCreate builds a new one each time and onDestroy
     * releases it.
     */
    static SoundManager soundManager;

    /**
     * Loaded from preferences in onCreate; pad tones play unless it is SOUND_ALL_OFF, whereas the
     * success, fail and game-over sounds play only at SOUND_ALL_ON.
     */
    static int SOUND_PREF = AdvancedMultiPlayerActivity.SOUND_ALL_ON;// for controlling sound setting

    private static final int SOUND_DIALOG = 13;
    private static final int INTRO_DIALOG = 14;

    // sound map settings
    static final int SOUND_ALL_ON = 0;
    /**
     * These values match the integers onSoundSelected parses from the sound dialog and the ones
     * stored under ADV_PREFERENCE_SOUND.
     */
    static final int SOUND_PADS_ONLY = 1;
    static final int SOUND_ALL_OFF = 2;

    // sound map mapped by color integers
    static final int SOUND_RED = 1;
    /**
     * Sound ids are numbered independently of the COLOR_ ids (COLOR_GREEN is 2 but SOUND_GREEN is
     * 4), which is why the Handler maps each colour to its sound through an explicit switch; a
     * colour value passed straight to playSound would select a different tone.
     */
    static final int SOUND_GREEN = 4;
    static final int SOUND_BLUE = 2;
    static final int SOUND_YELLOW = 3;
    static final int SOUND_GREY = 5;
    static final int SOUND_MAUVE = 7;
    static final int SOUND_PURPLE = 6;
    static final int SOUND_CYAN = 8;
    static final int SOUND_BROWN = 9;
    static final int SOUND_SUCCESS = 10;
    static final int SOUND_FAIL = 11;
    static final int SOUND_GAME_OVER = 12;

    // preference string
    static final String SPLASH_SHOWN = "splashShown";

    /**
     * Colour ids stored in numberList and carried as the obj of pad messages; every pad switch in
     * the Handler has a case for each of the nine.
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
     * Values held by PLAYER_ACTIVE and START_PLAYER; the code only tests them for equality.
     */
    static final int PLAYER_ONE = 31;
    static final int PLAYER_TWO = 32;

    // message ids for the main handler
    static final int COLOR_ON_MESSAGE = 91;
    /**
     * COLOR_ON and COLOR_OFF carry a colour id in obj, FAIL carries the expected colour,
     * COLOR_FLASH_ON and COLOR_FLASH_OFF carry the pad to flash, and FLASH and FLASH_GOOD carry 0
     * for black or 1 for the flash colour.
     */
    static final int COLOR_OFF_MESSAGE = 92;
    static final int GAME_UPDATE_MESSAGE = 93;
    static final int SUCCESS_MESSAGE = 94;
    static final int FAIL_MESSAGE = 95;
    static final int GAME_RESET_MESSAGE = 96;
    static final int FLASH_MESSAGE = 97;
    static final int SUCCESS_TWO_MESSAGE = 98;
    static final int COLOR_FLASH_ON_MESSAGE = 99;
    static final int COLOR_FLASH_OFF_MESSAGE = 100;
    static final int GAME_OVER_MESSAGE = 101;
    static final int FLASH_GOOD_MESSAGE = 971;

    // menu ids
    static final int MENU_ABOUT = 63;
    static final int MENU_NAMES = 64;

    // objects
    ArrayList<Integer> numberList;
    /**
     * Main-thread Handler created in setUIHandler; timer threads post to it so that every view
     * change runs on the UI thread.
     */
    private Handler _handler;

    /**
     * Tick counter shared by the failure and game-over timers; each resets it to 0 before
     * scheduling its own timer.
     */
    int timerCount = 0;

    Timer finishTimer;
    /**
     * Posts SUCCESS_MESSAGE 300 ms after a player appends a new colour.
     */
    Timer successTimer;

    /**
     * Index 0 is player one and index 1 player two; the _NAMES intent extra in onCreate and the
     * stored names in onResume can replace these defaults.
     */
    String[] playerNames = {"Player 1", "Player 2"};

    // wait between Simon playing and responding
    static int gamesPlayed = 0;
    /**
     * Position in numberList that updateGameState lights next; reset to 0 when playback finishes.
     */
    static int simonCounter = 0;
    /**
     * Position in numberList the active player must press next; reset to 0 at game start and after
     * every new colour.
     */
    static int playerCounter = 0;
    /**
     * Time of the latest accepted pad press, or of the end of a playback in updateGameState.
     */
    static long timeSincePlay = 0;
    static int TIME_LIMIT = 5000;

    // wait between navigation screen and game start
    static boolean waitSet = false;
    /**
     * Pause in milliseconds that updateGameState waits after waitStartTime before lighting
     * anything.
     */
    static int WAIT_TIME = 1000;
    /**
     * Set with waitSet when a colour is added; updateGameState measures WAIT_TIME from this
     * moment.
     */
    static long waitStartTime = 0;

    // keys for the high scores
    static String ADV_BEST_SCORE_SLOW = "ADV_Slow";
    static String ADV_BEST_SCORE_MEDIUM = "ADV_Medium";
    static String ADV_BEST_SCORE_FAST = "ADV_Fast";
    static String ADV_BEST_SCORE_ACCELERATOR = "ADV_Accelerator";
    static String ADV_BEST_SCORE_ACCELERATOR_TEXT = "ADV_XLR8R!";
    static String ADV_BEST_SCORE_MAGIC_MEMORY = "ADV_Memory";
    static String ADV_LAST_SPEED = "ADV_LAST_SPEED";

    // high scores
    static int bestScoreSlow, bestScoreMedium, bestScoreFast, bestScoreAccelerator, bestScoreMagicMemory;
    // last speed (5 = multiplayer game)
    static int currentSpeed = MULTI_PLAYER_MODE;

    // wake lock
    static boolean lockObtained = false;

    /**
     * Builds the mode dialog or the sound dialog the first time showDialog asks for it; any other
     * id yields null. The dialogs are kept in fields so onPrepareDialog and onSoundSelected can
     * reach them later.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == MODE_DIALOG) {// speed dialog
            selectModeDialog = new SelectModeDialog(this, R.style.CustomDialogThemeSpeed);
            dialog = selectModeDialog;
        } else if (id == SOUND_DIALOG) {
            mSoundMenuDialog = new SoundMenuDialog(this, this);
            dialog = mSoundMenuDialog;
        }
        return dialog;
    }

    /**
     * Sets the sound button label for SOUND_ALL_ON, SOUND_PADS_ONLY or SOUND_ALL_OFF; any other
     * value leaves the label as it was.
     */
    private void setButtonSoundText(Button button, int soundOption) {

        switch (soundOption) {
            case SOUND_ALL_ON:
                button.setText(getString(R.string.menu_item_sound_on));
                break;
            case SOUND_PADS_ONLY:
                button.setText(getString(R.string.menu_item_sound_part_button));
                break;
            case SOUND_ALL_OFF:
                button.setText(getString(R.string.menu_item_sound_off));
                break;
            default:
                break;
        }
    }


    /**
     * Runs before every showing, unlike onCreateDialog, so the mode dialog ticks the current mode
     * and the sound dialog is set up afresh each time it opens.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == MODE_DIALOG) {// speed dialog
            // Set the selected item's radio button to true
            selectModeDialog.setTickedItem(currentSpeed);
        }
        if (id == SOUND_DIALOG) {
            mSoundMenuDialog.setupDialog();

        }
    }

    /**
     * Opens the score screen on finger lift, only between games and outside the flash animation;
     * returning true keeps the whole gesture with this listener.
     */
    class NeilsHighListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            if (!GAME_STARTED && !SIMON_WAITING) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // display High Scores
                    Intent scores = new Intent(AdvancedMultiPlayerActivity.this, HighScores.class);
                    startActivity(scores);
                }
            }
            return true;
        }
    }

    /**
     * Opens the sound dialog on finger lift, under the same between-games guard as the other
     * buttons.
     */
    class NeilsSoundListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            if (!GAME_STARTED && !SIMON_WAITING) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDialog(SOUND_DIALOG);
                }
            }
            return true;
        }
    }


    /**
     * Opens the mode dialog on finger lift, under the same between-games guard.
     */
    class NeilsSpeedListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            if (!GAME_STARTED && !SIMON_WAITING) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // speed dialog
                    showDialog(MODE_DIALOG);
                }
            }
            return true;
        }
    }

    /**
     * Between games, asks for confirmation before leaving this game for the classic one; Cancel
     * simply closes the dialog.
     */
    class NeilsSwitchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            if (!GAME_STARTED && !SIMON_WAITING) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(AdvancedMultiPlayerActivity.this);

                    alert.setTitle(R.string.switch_classic_dialog_title);
                    alert.setIcon(R.drawable.simon_icon);
                    alert.setMessage(R.string.switch_classic_dialog_desc);

                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        // Storing 0 under PREFERENCE_GAME records the classic game as the selected
                        // one before SimonActivity starts and this activity finishes.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // switch to the classic game
                            editor.putInt(PREFERENCE_GAME, 0);
                            editor.commit();
                            // start classic game
                            Intent i = new Intent(AdvancedMultiPlayerActivity.this, SimonActivity.class);
                            AdvancedMultiPlayerActivity.this.startActivity(i);
                            AdvancedMultiPlayerActivity.this.finish();
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    // A failure to show the dialog is only logged as a warning and the touch is
                    // still consumed.
                    try {
                        alert.show();
                    } catch (Exception e) {
                        Log.w("AdvancedMultiPlayerActivity", "Cannot display alert");
                    }
                }
            }
            return true;
        }
    }

    /**
     * Starts a new game when the start button is released, only between games and outside the
     * flash animation.
     */
    class NeilsStartListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            if (!GAME_STARTED && !SIMON_WAITING) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _handler.sendMessage(_handler.obtainMessage(COLOR_ON_MESSAGE, COLOR_YELLOW));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // hide buttons etc
                    _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, COLOR_YELLOW));
                    // A fresh empty sequence with WAITING_FOR_NEW_COLOR set means the first pad
                    // press of the game adds the first colour rather than being checked against
                    // anything.
                    numberList = new ArrayList<Integer>();
                    WAITING_FOR_NEW_COLOR = true;

                    // Only the inner views are hidden; their frames stay visible and keep their
                    // listeners, which now refuse input because GAME_STARTED becomes true below.
                    startView.setVisibility(View.INVISIBLE);
                    highView.setVisibility(View.INVISIBLE);
                    speedView.setVisibility(View.INVISIBLE);
                    switchView.setVisibility(View.INVISIBLE);
                    try {
                        // The banner stays hidden for the whole game; onBannerLoaded will not
                        // reveal it while GAME_STARTED is true.
                        if (moPubBanner != null) {
                            moPubBanner.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        Log.e("AdvancedMultiPlayerActivity", "Error setting ad to visible: " + e.toString());
                    }
                    // update display
                    PLAYER_ACTIVE = START_PLAYER;
                    // The starting player's name is shown in their colour: yellow for player one,
                    // blue for player two.
                    if (START_PLAYER == PLAYER_ONE) {
                        playerNameInfo.setText(playerNames[0]);
                        playerNameInfo.setTextColor(COLOR_PLAYER_YELLOW);
                    } else {
                        playerNameInfo.setText(playerNames[1]);
                        playerNameInfo.setTextColor(COLOR_PLAYER_BLUE);
                    }
                    GAME_STARTED = true;
                    simonCounter = 0;
                    playerCounter = 0;
                    muteView.setVisibility(View.INVISIBLE);
                    // Score starts at 1, the length of the sequence the first player builds with
                    // their first press.
                    scoreInfo.setText("1");
                    winnerFrame.setVisibility(View.INVISIBLE);
                    scoreFrame.setVisibility(View.VISIBLE);

                    // set game info text settings
                    setGameInfoText(currentSpeed);

                    // now for player to go
                    PLAYERS_ACTIVE = true;
                    // record event in Flurry
                    FlurryAgent.onEvent(Events.getStartEvent(currentSpeed, 1));
                    // analytics
                    trackEvent(Events.getStartEvent(currentSpeed, 1), "", "0");

                    // wake lock
                    try {
                        // FLAG_KEEP_SCREEN_ON keeps the display awake during play; lockObtained
                        // tells onPause that the flag needs clearing.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        lockObtained = true;
                    } catch (Exception e) {
                        Log.e("AdvancedMultiPlayerActivity", "Cannot acquire wakelock: " + e.toString());
                    }

                }
            }
            return true;
        }
    }

    /**
     * Handles touches on one pad. Finger lift always sends COLOR_OFF_MESSAGE, whatever the game
     * state, so a pad lit during play is turned off even if the game ended while it was held. A
     * press counts only while a game runs, no playback is active and PLAYERS_ACTIVE is set.
     */
    class NeilsListener implements View.OnTouchListener {
        /**
         * COLOR_ id of the pad this listener is attached to; it is what gets stored in numberList
         * and compared on later presses.
         */
        int color;

        public NeilsListener(int c) {
            color = c;
        }

        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, color));
                handled = true;
            }
            else {
                // Example: with numberList [RED, BLUE] and playerCounter 0, pressing RED then BLUE
                // matches both and sets WAITING_FOR_NEW_COLOR; a third press, say GREEN, is
                // appended to give [RED, BLUE, GREEN]. Pressing YELLOW instead of BLUE would send
                // FAIL_MESSAGE carrying BLUE.
                if (GAME_STARTED && !SIMON_PLAYING && PLAYERS_ACTIVE) {// plays if the correct status is set

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        timeSincePlay = System.currentTimeMillis();

                        // is the player entering a new color
                        if (WAITING_FOR_NEW_COLOR) {
                            _handler.sendMessage(_handler.obtainMessage(COLOR_ON_MESSAGE, color));
                            // block player input
                            PLAYERS_ACTIVE = false;
                            // With both flags cleared, input stays blocked until
                            // SUCCESS_TWO_MESSAGE hands the turn over, about 800 ms later: 300 ms
                            // on successTimer plus 500 ms inside SUCCESS_MESSAGE.
                            WAITING_FOR_NEW_COLOR = false;

                            // add to the list
                            numberList.add(color);

                            // display success for a while
                            successTimer = new Timer();
                            successTimer.schedule(new TimerTask() {
                                public void run() {
                                    _handler.sendMessage(_handler.obtainMessage(SUCCESS_MESSAGE));
                                }
                            }, 300);

                            // wait a moment, then get new color sequence
                            playerCounter = 0;
                            // playerCounter returns to 0 so the next player repeats from the first
                            // colour; waitSet and waitStartTime start the pause that
                            // updateGameState respects before any playback.
                            waitSet = true;
                            waitStartTime = System.currentTimeMillis();

                        } else {
                            // get current color
                            int correctChoice = numberList.get(playerCounter);

                            // Only the colour at playerCounter is accepted; a correct press lights
                            // the pad and advances the counter by one.
                            if (color == correctChoice) {
                                _handler.sendMessage(_handler.obtainMessage(COLOR_ON_MESSAGE, color));

                                playerCounter++;
                                // Once the counter equals the sequence length the whole sequence
                                // has been repeated, so the same player's next press appends a
                                // colour.
                                if (playerCounter == numberList.size()) {
                                    WAITING_FOR_NEW_COLOR = true;
                                }
                            } else {
                                // A wrong press passes the expected colour along so the failure
                                // animation can flash that pad.
                                _handler.sendMessage(_handler.obtainMessage(FAIL_MESSAGE, correctChoice));
                            }

                        }
                        handled = true;
                    }
                }
            }
            // True for every finger lift and for any press accepted during play; other events
            // return false.
            return handled;
        }
    }

    /**
     * Adds the About and Names items; their icons are set by index, so these two items must be
     * positions 0 and 1 of the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        menu.add(0, MENU_ABOUT, 0, R.string.menu_about_text);
        menu.getItem(0).setIcon(android.R.drawable.ic_menu_info_details);

        menu.add(0, MENU_NAMES, 1, R.string.multi_menu_names);
        menu.getItem(1).setIcon(android.R.drawable.ic_menu_edit);
        return result;
    }

    /**
     * While a game runs the menu is refused with a short notice; between games the superclass
     * prepares it, but this method returns true whatever that call returns.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = true;

        if (GAME_STARTED) {
            // dismiss, and warn user
            Toast.makeText(this, "Menu available between games", Toast.LENGTH_SHORT).show();
            result = false;// don't display menu
        } else {
            // do everything else
            super.onPrepareOptionsMenu(menu);
        }

        return result;
    }

    /**
     * About opens the info screen; Names opens the player selector with _SUPER set to "true",
     * stores this activity in callingClass, and finishes this activity. The superclass result is
     * returned in both cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case MENU_ABOUT:
                Intent intent = new Intent(this, InfoScreen.class);
                startActivity(intent);
                break;

            case MENU_NAMES:
                // player names selection
                Intent i = new Intent(this, MultiPlayerSelector.class);
                i.putExtra("_SUPER", "true");

                // pass the Activity that started it
                callingClass = this;
                startActivity(i);
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the screen, loads sounds, bitmaps and pad drawables, wires every listener and creates
     * the Handler. Names from the _NAMES intent extra are applied here, though onResume may
     * replace them with stored names.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide title
        if (getBuildVersion() < 11) {
            // A window feature has to be requested before setContentView, so this precedes it; it
            // runs only when getBuildVersion reports below 11.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.multi_advanced);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            try {
                // A failure while reading the extra is logged and the current names are kept.
                playerNames = extras.getStringArray("_NAMES");
            } catch (Exception e) {
                Log.e("AdvancedMultiPlayerActivity","Could not get names from intent: "+e.toString());
            }
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        // Sound setting stored by onSoundSelected; SOUND_ALL_ON when nothing is stored yet.
        SOUND_PREF = prefs.getInt(ADV_PREFERENCE_SOUND, SOUND_ALL_ON);// default is on

        // initialise sound manager
        soundManager = new SoundManager();
        // Each SOUND_ id is then registered with its tone resource; playSound in the Handler looks
        // sounds up by these same ids.
        soundManager.initSounds(getBaseContext());

        // add sounds map as required by SoundManager
        soundManager.addSound(SOUND_BLUE, R.raw.tone_2a_loud);
        soundManager.addSound(SOUND_GREEN, R.raw.tone_7_loud);
        soundManager.addSound(SOUND_RED, R.raw.tone_5a_loud);
        soundManager.addSound(SOUND_YELLOW, R.raw.tone_1_loud);
        soundManager.addSound(SOUND_GREY, R.raw.tone_4_loud);
        soundManager.addSound(SOUND_PURPLE, R.raw.tone_2_loud);
        soundManager.addSound(SOUND_MAUVE, R.raw.tone_6_loud);
        soundManager.addSound(SOUND_CYAN, R.raw.tone_3_loud);
        soundManager.addSound(SOUND_BROWN, R.raw.tone_5_loud);

        // add other status noises
        soundManager.addSound(SOUND_SUCCESS, R.raw.yes);
        soundManager.addSound(SOUND_FAIL, R.raw.wrong);
        soundManager.addSound(SOUND_GAME_OVER, R.raw.success1);

        // load single bitmaps - ImageView
        mute = BitmapFactory.decodeResource(this.getResources(), R.drawable.mute_icon);
        mute_mid = BitmapFactory.decodeResource(this.getResources(), R.drawable.mute_mid);
        mute_off = BitmapFactory.decodeResource(this.getResources(), R.drawable.mute_off_icon);
        switchImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.classic_mode2_icon);

        // link to layout views
        colorFrame = (LinearLayout) this.findViewById(R.id.colorFrame);
        colorFrame1 = (LinearLayout) this.findViewById(R.id.colorFrame1);
        colorFrame2 = (LinearLayout) this.findViewById(R.id.colorFrame2);

        // link to views
        redView = findViewById(R.id.redSegment);
        greenView = findViewById(R.id.greenSegment);
        yellowView = findViewById(R.id.yellowSegment);
        blueView = findViewById(R.id.blueSegment);

        greyView = findViewById(R.id.greySegment);
        mauveView = findViewById(R.id.mauveSegment);
        purpleView = findViewById(R.id.purpleSegment);
        cyanView = findViewById(R.id.cyanSegment);
        brownView = findViewById(R.id.brownSegment);

        //link to callbacks
        startView = findViewById(R.id.startView);
        startViewFrame = findViewById(R.id.startViewFrame);

        highView = findViewById(R.id.highView);
        highViewFrame = findViewById(R.id.highViewFrame);

        speedView = findViewById(R.id.speedView);
        speedViewFrame = findViewById(R.id.speedViewFrame);

        speedViewFrame.setOnTouchListener(new NeilsSpeedListener());

        switchView = (ImageView) findViewById(R.id.switchView);
        switchViewFrame = findViewById(R.id.switchFrame);
        switchView.setImageBitmap(switchImage);
        switchViewFrame.setOnTouchListener(new NeilsSwitchListener());

        muteView = (ImageView) findViewById(R.id.muteView);
        muteFrame = findViewById(R.id.muteViewFrame);

        // sound settings
        muteFrame.setOnTouchListener(new NeilsSoundListener());

        // restore sound set previously
        muteView.setVisibility(View.VISIBLE);
        // The icon is chosen the same way onSoundSelected chooses it, so the button reflects the
        // restored setting.
        if (SOUND_PREF == SOUND_ALL_OFF) {
            muteView.setImageBitmap(mute);
        } else if (SOUND_PREF == SOUND_PADS_ONLY) {
            muteView.setImageBitmap(mute_mid);
        } else {
            muteView.setImageBitmap(mute_off);
        }

        moPubBanner = (MoPubView) findViewById(R.id.adview);
        moPubBanner.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID"); // Enter your Ad Unit ID

        // Loading starts before the listener is attached; when a banner arrives, onBannerLoaded
        // shows it only if no game is running.
        moPubBanner.loadAd();
        moPubBanner.setBannerAdListener(this);

        // link to instruction text field
        gameOptInfo = (TextView) findViewById(R.id.gameOptInfo);
        scoreInfo = (TextView) findViewById(R.id.scoreInfo);
        scoreHeader = (TextView) findViewById(R.id.scoreHeading);
        playerNameInfo = (TextView) findViewById(R.id.bestInfo);
        speedInfo = (TextView) findViewById(R.id.speedInfo);

        // winnerFrame
        winnerFrame = findViewById(R.id.winnerFrame);
        winnerInfo = (TextView) this.findViewById(R.id.winnerInfo);
        scoreFrame = findViewById(R.id.scoreFrame);

        // load drawables
        redOff = (GradientDrawable) this.getResources().getDrawable(R.drawable.red_off);
        redOn = (GradientDrawable) this.getResources().getDrawable(R.drawable.red_on);

        greenOff = (GradientDrawable) this.getResources().getDrawable(R.drawable.green_off);
        greenOn = (GradientDrawable) this.getResources().getDrawable(R.drawable.green_on);

        blueOff = (GradientDrawable) this.getResources().getDrawable(R.drawable.blue_off);
        blueOn = (GradientDrawable) this.getResources().getDrawable(R.drawable.blue_on);

        yellowOff = (GradientDrawable) this.getResources().getDrawable(R.drawable.yellow_off);
        yellowOn = (GradientDrawable) this.getResources().getDrawable(R.drawable.yellow_on);

        greyOff = (GradientDrawable) this.getResources().getDrawable(R.drawable.grey_off);
        greyOn = (GradientDrawable) this.getResources().getDrawable(R.drawable.grey_on);

        mauveOff = (GradientDrawable) this.getResources().getDrawable(R.drawable.mauve_off);
        mauveOn = (GradientDrawable) this.getResources().getDrawable(R.drawable.mauve_on);

        cyanOff = (GradientDrawable) this.getResources().getDrawable(R.drawable.cyan_off);
        cyanOn = (GradientDrawable) this.getResources().getDrawable(R.drawable.cyan_on);

        purpleOff = (GradientDrawable) this.getResources().getDrawable(R.drawable.purple_off);
        purpleOn = (GradientDrawable) this.getResources().getDrawable(R.drawable.purple_on);

        brownOff = (GradientDrawable) this.getResources().getDrawable(R.drawable.brown_off);
        brownOn = (GradientDrawable) this.getResources().getDrawable(R.drawable.brown_on);

        white = (GradientDrawable) this.getResources().getDrawable(R.drawable.white);

        // set views to off
        redView.setBackgroundDrawable(redOff);
        yellowView.setBackgroundDrawable(yellowOff);
        blueView.setBackgroundDrawable(blueOff);
        greenView.setBackgroundDrawable(greenOff);

        greyView.setBackgroundDrawable(greyOff);
        mauveView.setBackgroundDrawable(mauveOff);
        purpleView.setBackgroundDrawable(purpleOff);
        cyanView.setBackgroundDrawable(cyanOff);
        brownView.setBackgroundDrawable(brownOff);

        // Each pad's listener carries its COLOR_ id, which ties that view to its case in the
        // Handler's switches.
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

        // The Handler is created here, on the main thread, so it processes its messages on that
        // thread; every listener sends to it, so it must exist before input arrives.
        setUIHandler();

        numberList = new ArrayList<Integer>();

    }

    /**
     * Creates the Handler that performs every visual and sound change of the game, so timers and
     * listeners only send messages to it. Pad cases switch on the nine COLOR_ ids, and an id
     * outside them does nothing.
     */
    private void setUIHandler() {
        _handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Lights a pad only while a game runs, playing its tone unless sound is all
                    // off.
                    case COLOR_ON_MESSAGE:
                        if (GAME_STARTED) {
                            final int color = ((Integer) msg.obj).intValue();
                            switch (color) {
                                case COLOR_RED:
                                    if (SOUND_PREF != SOUND_ALL_OFF)
                                        soundManager.playSound(SOUND_RED, 1.0f);

                                    redView.setBackgroundDrawable(redOn);
                                    redLit = true;
                                    break;

                                case COLOR_GREEN:
                                    if (SOUND_PREF != SOUND_ALL_OFF)
                                        soundManager.playSound(SOUND_GREEN, 1.0f);
                                    greenView.setBackgroundDrawable(greenOn);
                                    greenLit = true;
                                    break;

                                case COLOR_BLUE:
                                    if (SOUND_PREF != SOUND_ALL_OFF)
                                        soundManager.playSound(SOUND_BLUE, 1.0f);
                                    blueView.setBackgroundDrawable(blueOn);
                                    blueLit = true;
                                    break;

                                case COLOR_YELLOW:
                                    if (SOUND_PREF != SOUND_ALL_OFF)
                                        soundManager.playSound(SOUND_YELLOW, 1.0f);
                                    yellowView.setBackgroundDrawable(yellowOn);
                                    yellowLit = true;
                                    break;

                                case COLOR_GREY:
                                    if (SOUND_PREF != SOUND_ALL_OFF)
                                        soundManager.playSound(SOUND_GREY, 1.0f);
                                    greyView.setBackgroundDrawable(greyOn);
                                    greyLit = true;
                                    break;
                                case COLOR_MAUVE:
                                    if (SOUND_PREF != SOUND_ALL_OFF)
                                        soundManager.playSound(SOUND_MAUVE, 1.0f);
                                    mauveView.setBackgroundDrawable(mauveOn);
                                    mauveLit = true;
                                    break;
                                case COLOR_PURPLE:
                                    if (SOUND_PREF != SOUND_ALL_OFF)
                                        soundManager.playSound(SOUND_PURPLE, 1.0f);
                                    purpleView.setBackgroundDrawable(purpleOn);
                                    purpleLit = true;
                                    break;
                                case COLOR_CYAN:
                                    if (SOUND_PREF != SOUND_ALL_OFF)
                                        soundManager.playSound(SOUND_CYAN, 1.0f);
                                    cyanView.setBackgroundDrawable(cyanOn);
                                    cyanLit = true;
                                    break;
                                case COLOR_BROWN:
                                    if (SOUND_PREF != SOUND_ALL_OFF)
                                        soundManager.playSound(SOUND_BROWN, 1.0f);
                                    brownView.setBackgroundDrawable(brownOn);
                                    brownLit = true;
                                    break;
                            }
                        }

                        break;
                    // Turns a pad off regardless of game state, so a release after the game ends
                    // still restores the off drawable.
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
                    // Each GAME_UPDATE_MESSAGE advances updateGameState by one step.
                    case GAME_UPDATE_MESSAGE:
                        updateGameState();
                        break;
                    // First half of the turn change: plays the success sound at SOUND_ALL_ON,
                    // turns the score text green and blanks the name, then 500 ms later
                    // SUCCESS_TWO_MESSAGE restores the text and passes the turn.
                    case SUCCESS_MESSAGE:
                        // play success sound
                        if (SOUND_PREF == SOUND_ALL_ON) {
                            soundManager.playSound(SOUND_SUCCESS, 1.0f);
                        }

                        // text
                        scoreHeader.setTextColor(Color.GREEN);
                        scoreInfo.setTextColor(Color.GREEN);

                        playerNameInfo.setText("");

                        // return to normal afterwards
                        final Timer lightsTimer = new Timer();
                        // The timer cancels itself after its single run so its thread does not
                        // linger.
                        lightsTimer.schedule(new TimerTask() {
                            public void run() {
                                _handler.sendMessage(_handler.obtainMessage(SUCCESS_TWO_MESSAGE));
                                lightsTimer.cancel();
                            }
                        }, 500);
                        break;
                    // Ends the game on a wrong press: stops input, clears the keep-screen-on flag,
                    // runs the flash animation and clears the stored game.
                    case FAIL_MESSAGE:
                        final int correctChoice = (Integer) msg.obj;

                        // flash screen orange/normal with sound alert
                        if (SOUND_PREF == SOUND_ALL_ON) {
                            soundManager.playSound(SOUND_FAIL, 1.0f);
                        }

                        // stop player activity
                        GAME_STARTED = false;
                        // SIMON_WAITING keeps the start screen buttons inert until
                        // GAME_RESET_MESSAGE clears it at the end of the animation.
                        SIMON_WAITING = true;

                        // wake lock
                        try {
                            lockObtained = false;
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } catch (Exception e) {
                            Log.e("AdvancedMultiPlayerActivity", "Cannot release wakelock: " + e.toString());
                        }

                        // timer for flashing
                        final Timer timer = new Timer();
                        timerCount = 0;
                        // Trace: ticks come at 0, 200, 400 ms and so on. Ticks 1, 3 and 5 turn the
                        // frames orange and the correct pad white; ticks 2, 4, 6, 7, 8 and 9 turn
                        // them black and the pad back to its off drawable. Tick 9, at 1600 ms,
                        // also cancels the timer and sends GAME_RESET_MESSAGE, so the frames are
                        // black when the reset runs.
                        timer.schedule(new TimerTask() {
                            public void run() {

                                timerCount++;
                                if (timerCount != 1 && timerCount != 3 && timerCount != 5) {
                                    // frame black, correct pad off
                                    _handler.sendMessage(_handler.obtainMessage(FLASH_MESSAGE, 0));
                                    _handler.sendMessage(_handler.obtainMessage(COLOR_FLASH_OFF_MESSAGE, correctChoice));
                                } else {
                                    // frame orange, correct pad white
                                    _handler.sendMessage(_handler.obtainMessage(FLASH_MESSAGE, 1));
                                    _handler.sendMessage(_handler
                                            .obtainMessage(COLOR_FLASH_ON_MESSAGE, correctChoice));

                                }
                                // The reset is sent after this tick's black-frame messages from
                                // the same thread, so the Handler processes those first.
                                if (timerCount == 9) {// NO. FLASHES TO ENDGAME
                                    timer.cancel();
                                    _handler.sendMessage(_handler.obtainMessage(GAME_RESET_MESSAGE));

                                }

                            }
                        }, 0, 200);

                        // clear preferences - so incomplete game not resumed
                        editor.putString(PREFERENCE_SAVE, null);
                        // Storing null under a key makes the SharedPreferences editor remove it,
                        // so no stored game remains after a loss.
                        editor.commit();
                        break;
                    // Returns to the start screen, announces the winner and picks the starting
                    // player for the next game.
                    case GAME_RESET_MESSAGE:
                        // reset frame colors
                        colorFrame.setBackgroundColor(Color.BLACK);
                        colorFrame2.setBackgroundColor(Color.BLACK);

                        // display buttons etc on NavigationScreen
                        startView.setVisibility(View.VISIBLE);
                        highView.setVisibility(View.VISIBLE);
                        speedView.setVisibility(View.VISIBLE);
                        switchView.setVisibility(View.VISIBLE);

                        // clear info text
                        gameOptInfo.setText("");

                        // show ad
                        try {
                            if (moPubBanner != null) {
                                moPubBanner.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Log.e("AdvancedMultiPlayerActivity", "Error setting ad to visible: " + e.toString());
                        }
                        // restore mute
                        muteView.setVisibility(View.VISIBLE);

                        // display who won the game
                        if (PLAYER_ACTIVE == PLAYER_ONE) {
                            // PLAYER_ACTIVE still names the player who pressed wrongly, so the
                            // other player is announced as the winner.
                            winnerInfo.setText(AdvancedMultiPlayerActivity.this.playerNames[1]+" wins!");
                        } else {
                            winnerInfo.setText(AdvancedMultiPlayerActivity.this.playerNames[0]+" wins!");
                        }

                        // choose the starting player of the next game
                        gamesPlayed++;
                        // gamesPlayed runs 1, 2, 1, 2 and so on: after the first game of a pair
                        // player two starts next, after the second player one does, so starts
                        // alternate. It is static, so the count survives a new instance of the
                        // activity.
                        if (gamesPlayed == 1) {
                            START_PLAYER = PLAYER_TWO;
                            PLAYER_ACTIVE = PLAYER_TWO;
                        } else {
                            START_PLAYER = PLAYER_ONE;
                            PLAYER_ACTIVE = PLAYER_ONE;
                        }

                        // avoid modulo calc
                        if (gamesPlayed == 2) {
                            gamesPlayed = 0;
                        }

                        winnerFrame.setVisibility(View.VISIBLE);
                        scoreFrame.setVisibility(View.INVISIBLE);

                        // allow player to resume
                        SIMON_WAITING = false;

                        // SIMON_WAITING is cleared last, so the buttons respond again only once
                        // the start screen is fully restored.
                        break;
                    // Sets all three frames black for 0 or orange for 1; any other value changes
                    // nothing.
                    case FLASH_MESSAGE:
                        // do the actual background toggling here

                        int col = (Integer) msg.obj;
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
                    // Same toggling for the game-over animation, with yellow in place of orange.
                    case FLASH_GOOD_MESSAGE:
                        // do the actual background toggling here

                        col = (Integer) msg.obj;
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
                    // Second half of the turn change: swaps PLAYER_ACTIVE, shows the new player's
                    // name in their colour and re-enables input. The score shows numberList.size()
                    // + 1, so after the first colour is added it reads 2, the length the next
                    // player will build.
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

                        // update score
                        scoreInfo.setText("" + (numberList.size() + 1));

                        // now for player to go
                        PLAYERS_ACTIVE = true;

                        break;
                    // Whitens the correct pad during the failure flash; the lit flags are left
                    // unchanged.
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
                    // Restores the pad's off drawable between failure flashes.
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
                    // Ends the game with a celebration: like FAIL_MESSAGE it stops input and
                    // clears the screen flag, then the frames blink yellow at ticks 1, 3 and 5 of
                    // a 400 ms timer. Tick 7, at 2400 ms, is black, cancels the timer and sends
                    // GAME_RESET_MESSAGE. The stored game is left untouched here.
                    case GAME_OVER_MESSAGE:

                        // play game over sound
                        if (SOUND_PREF == SOUND_ALL_ON) {
                            soundManager.playSound(SOUND_GAME_OVER, 1.0f);
                        }

                        Toast.makeText(AdvancedMultiPlayerActivity.this, "WELL DONE - GAME OVER!", Toast.LENGTH_SHORT).show();

                        // stop player activity
                        GAME_STARTED = false;
                        SIMON_WAITING = true;

                        // wake lock
                        try {
                            lockObtained = false;
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } catch (Exception e) {
                            Log.e("AdvancedMultiPlayerActivity", "Cannot release wakelock: " + e.toString());
                        }

                        // timer for flashing
                        final Timer gameOverTimer = new Timer();
                        timerCount = 0;
                        gameOverTimer.schedule(new TimerTask() {
                            public void run() {

                                timerCount++;
                                if (timerCount != 1 && timerCount != 3 && timerCount != 5) {
                                    // frame black
                                    _handler.sendMessage(_handler.obtainMessage(FLASH_GOOD_MESSAGE, 0));
                                } else {
                                    // frame yellow
                                    _handler.sendMessage(_handler.obtainMessage(FLASH_GOOD_MESSAGE, 1));
                                }
                                if (timerCount == 7) {// Total number of flashes to execute
                                    gameOverTimer.cancel();
                                    _handler.sendMessage(_handler.obtainMessage(GAME_RESET_MESSAGE));

                                }

                            }
                        }, 0, 400);

                        break;

                    default:
                        break;
                }
            }// end handleMessage()
        };

    }

    // 1st CALLBACK called on start/restart
    @Override
    protected void onResume() {
        // Runs on every return to the activity and shows the start screen with no game in
        // progress; since GAME_STARTED and SIMON_WAITING are reset here, a game interrupted by
        // onPause is abandoned rather than continued. It also records the multiplayer mode and
        // loads stored player names.
        super.onResume();

        // volume keys control the music stream
        try {
            // Volume keys then adjust STREAM_MUSIC while this activity is in front; a failure is
            // only logged.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            Log.e("AdvancedMultiPlayerActivity", "Cannot control volume: " + e.toString());
        }

        // Frames are made visible as well as the inner views, since the touch listeners live on
        // the frames.
        startViewFrame.setVisibility(View.VISIBLE);
        highViewFrame.setVisibility(View.VISIBLE);
        speedViewFrame.setVisibility(View.VISIBLE);
        switchViewFrame.setVisibility(View.VISIBLE);

        GAME_STARTED = false;
        SIMON_WAITING = false;

        scoreHeader.setTextColor(Color.LTGRAY);
        scoreInfo.setTextColor(Color.LTGRAY);

        scoreInfo.setText("1");

        // display buttons etc on NavigationScreen
        startView.setVisibility(View.VISIBLE);
        highView.setVisibility(View.VISIBLE);
        speedView.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.VISIBLE);

        // restore mute
        muteView.setVisibility(View.VISIBLE);

        gameOptInfo.setText("");
        speedInfo.setText(getString(R.string.text_multi_player));

        // clear winner
        winnerInfo.setText("");
        winnerFrame.setVisibility(View.INVISIBLE);

        scoreFrame.setVisibility(View.VISIBLE);

        // start up ad again
        if (!SPLASH_SHOWING) {
            try {
                if (moPubBanner != null) {
                    moPubBanner.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("AdvancedMultiPlayerActivity", "Error setting ad to visible: " + e.toString());
            }
        }

        // store the chosen speed (5 = multiplayer game)
        editor.putString(ADV_PREFERENCE_SPEED_CHOSEN, "5");
        // The multiplayer mode is saved as the string "5" every time the activity resumes, so the
        // stored choice matches this screen.
        editor.commit();

        // get player names
        String playerOne = prefs.getString(PLAYER_ONE_NAME, null);
        // A stored name replaces the current one; a missing preference keeps whatever is there.
        if (playerOne != null) {
            playerNames[0] = playerOne;
        }
        String playerTwo = prefs.getString(PLAYER_TWO_NAME, null);
        if (playerTwo != null) {
            playerNames[1] = playerTwo;
        }

    }

    //3rd CALLBACK
    @Override
    protected void onDestroy() {
        // Releases the sound pool and destroys the banner; a banner error is only logged.
        super.onDestroy();
        // destroy the pool
        soundManager.releaseSounds();

        try {
            if (moPubBanner != null) {
                moPubBanner.destroy();
            }
        } catch (Exception e) {
            Log.e("AdvancedMultiPlayerActivity", "Error destroying ad: " + e.toString());
        }

    }

    // 2nd CALLBACK
    @Override
    protected void onPause() {
        // Clearing GAME_STARTED makes pad presses and COLOR_ON_MESSAGE ignored while paused, and
        // the keep-screen-on flag is cleared only if lockObtained shows it was set.
        super.onPause();
        try {
            GAME_STARTED = false;

        } catch (Exception e) {
            Log.e("AdvancedMultiPlayerActivity", "Cannot cancel timer: " + e.toString());
        }

        // release wake lock
        if (lockObtained) {
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                lockObtained = false;
            } catch (Exception e) {
                Log.e("AdvancedMultiPlayerActivity", "Cannot release wakelock: " + e.toString());
            }
        }
    }

    /**
     * Sets the game info line for the multiplayer mode; any other value leaves the text unchanged.
     */
    void setGameInfoText(final int difficulty) {
        switch (difficulty) {
            case MULTI_PLAYER_MODE:// multiplayer game
                gameOptInfo.setText("Game: " + getString(R.string.menu_item_game_multi_player));
                break;
        }
    }

    /**
     * Callback from the mode dialog. The item's text is parsed as a mode number; any mode other
     * than multiplayer is stored and opens AdvancedActivity in place of this one. Choosing
     * multiplayer only resets the score text. Unparsable text is logged and nothing changes.
     */
    public void onSpeedSelected(Object menuItem) {
        int speed;

        // get selection from Dialog
        try {
            speed = Integer.parseInt(menuItem.toString());
            if (speed != MULTI_PLAYER_MODE) {
                // Advanced speed of play - (time to flash and gap)
                editor.putString(ADV_PREFERENCE_SPEED_CHOSEN, "" + speed);
                editor.commit();

                Intent i = new Intent(
                        AdvancedMultiPlayerActivity.this, AdvancedActivity.class);
                startActivity(i);
                finish();
            }

            scoreInfo.setText("1");
        } catch (Exception e) {
            Log.e("AdvancedMultiPlayerActivity", "Could not get speed menu item: " + e.toString());
        }
    }

    /**
     * Callback from the sound dialog: updates SOUND_PREF, the icon and the stored preference. 0
     * selects all on and 1 pads only; any other number selects all off. Unparsable text is logged
     * and leaves the setting as it was, and the dialog is dismissed in every case.
     */
    public void onSoundSelected(Object menuItem) {
        int soundSelected;

        try {
            soundSelected = Integer.parseInt(menuItem.toString());

            // store the sound setting and update the icon
            if (soundSelected == SOUND_ALL_ON) {
                SOUND_PREF = SOUND_ALL_ON;
                muteView.setImageBitmap(mute_off);

                editor.putInt(ADV_PREFERENCE_SOUND, SOUND_ALL_ON);
                editor.commit();
            } else if (soundSelected == SOUND_PADS_ONLY) {
                SOUND_PREF = SOUND_PADS_ONLY;
                muteView.setImageBitmap(mute_mid);

                editor.putInt(ADV_PREFERENCE_SOUND, SOUND_PADS_ONLY);
                editor.commit();

            } else {// SOUND_ALL_OFF
                SOUND_PREF = SOUND_ALL_OFF;
                muteView.setImageBitmap(mute);

                editor.putInt(ADV_PREFERENCE_SOUND, SOUND_ALL_OFF);
                editor.commit();
            }
        } catch (Exception e) {
            Log.e("AdvancedMultiPlayerActivity", "Could not get sound menu item: " + e.toString());
        }
        // set text on button
        if (prefsSoundButton != null) {
            setButtonSoundText(prefsSoundButton, SOUND_PREF);
        }

        mSoundMenuDialog.dismiss();
    }

    /**
     * One playback step, acting only while a game runs and SIMON_PLAYING is set. While waitSet is
     * on it returns early until more than WAIT_TIME has passed since waitStartTime, and the first
     * step after the pause turns the four main pads off. Each step then lights
     * numberList[simonCounter] and advances the counter, so a sequence of n colours needs n calls.
     */
    void updateGameState() {
        // check whether Simon to be playing
        if (GAME_STARTED && SIMON_PLAYING) {

            if (waitSet) {
                scoreInfo.setText("" + numberList.size());

                // Example: with a colour added at t = 0 and WAIT_TIME 1000, every call up to t =
                // 1000 ms returns early; a call at 1001 ms clears waitSet and goes on to light a
                // pad.
                if (System.currentTimeMillis() - waitStartTime > WAIT_TIME) {
                    waitSet = false;
                    // turn lights off for the first time
                    if (simonCounter == 0) {
                        // all off
                        _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, COLOR_BLUE));
                        _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, COLOR_GREEN));
                        _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, COLOR_RED));
                        _handler.sendMessage(_handler.obtainMessage(COLOR_OFF_MESSAGE, COLOR_YELLOW));
                    }

                } else {
                    System.gc();
                    return;
                }
            }

            // get current color
            Integer currentColor = numberList.get(simonCounter);

            // turn on
            _handler.sendMessage(_handler.obtainMessage(COLOR_ON_MESSAGE, currentColor));

            // increment for last time
            simonCounter++;
            // After the last colour, SIMON_PLAYING is cleared, which lets pad presses count again,
            // and simonCounter returns to 0 for the next playback.
            if (simonCounter == numberList.size()) {

                SIMON_PLAYING = false;
                simonCounter = 0;

                // record latest time too :)
                timeSincePlay = System.currentTimeMillis();
            }
        }

    }

    public String keywords() {
        return null;
    }

    public String query() {
        return null;
    }

    /**
     * Ends the analytics session opened in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Opens the analytics session that onStop ends.
     */
    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Shows a loaded banner and records the event only between games, so a banner that arrives
     * mid-game stays hidden until GAME_RESET_MESSAGE reveals it.
     */
    public void onBannerLoaded(MoPubView banner) {

        if (!GAME_STARTED) {
            try {
                if (moPubBanner != null) {
                    moPubBanner.setVisibility(View.VISIBLE);

                    // record in analytics
                    trackEvent(Events.EVENT_BANNER_AD_SHOWN, "", "0");
                }
            } catch (Exception e) {
                Log.e("AdvancedMultiPlayerActivity", "Error setting ad to visible: " + e.toString());
            }
        }
    }

    /**
     * A failed load is only recorded in analytics; the banner's visibility is left as it is.
     */
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

        // record in analytics
        trackEvent(Events.EVENT_BANNER_AD_FAILED, "", "0");
    }

    /**
     * Clicks are recorded in analytics without changing the game state.
     */
    public void onBannerClicked(MoPubView banner) {

        // record in analytics
        trackEvent(Events.EVENT_BANNER_AD_CLICKED, "", "0");
    }

    public void onBannerExpanded(MoPubView banner) {
    }

    public void onBannerCollapsed(MoPubView banner) {
    }

    /**
     * Replaces the default back action, which would finish the activity, with checkExit.
     */
    @Override
    public void onBackPressed() {
        checkExit();
    }

}
