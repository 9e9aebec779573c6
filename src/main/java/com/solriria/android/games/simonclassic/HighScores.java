/*
 * Shows the player's locally saved best scores for two game families, classic and super, across
 * six speed or style modes, and links each one to an online leaderboard through Google Play Games.
 * onResume reads the twelve scores from shared preferences, writes them into labels and binds
 * fresh submit and view listeners. Submit and view clicks funnel into SubmitHighScore and
 * ViewHighScore, which act only when userSignedIn is true and a network is available, and
 * otherwise explain why in an alert. The static SCORE_SUBMITTED flag links the click handlers to
 * onPause, which finishes the activity whenever it is paused unless an action has just opened a
 * Play Games screen. Sign-in callbacks keep userSignedIn and the sign-in frame in step.
 */
package com.solriria.android.games.simonclassic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.Games;

/*
 * Shows the locally stored best scores for each mode and lets a signed-in
 * user submit them to, or view, the online leaderboards and achievements.
 */
public class HighScores extends BaseActivity {

    /**
     * Log tag used by the error logs for leaderboard and achievement failures.
     */
    private static final String TAG = "HighScores";
    /**
     * Best classic scores, refilled from preferences on every onResume. Being static, they are
     * shared by all instances and readable from elsewhere in the package, and they hold whatever
     * the last resumed instance loaded.
     */
    static int bestScoreSlow;
    static int bestScoreMedium;
    static int bestScoreFast;
    static int bestScoreSuperFast;
    static int bestScoreMagic;
    static int bestScoreChaos;
    /**
     * Best super scores, the counterparts of the classic fields above. Their preference keys carry
     * the ADV_ prefix.
     */
    static int adv_bestScoreSlow;
    static int adv_bestScoreMedium;
    static int adv_bestScoreFast;
    static int adv_bestScoreSuperFast;
    static int adv_bestScoreMagic;
    static int adv_bestScoreChaos;
    /**
     * Preference keys the scores are read under. Renaming one makes a saved score read back as the
     * default 0, which also hides its submit button.
     */
    static String BEST_SCORE_SLOW = "Slow";
    static String BEST_SCORE_MEDIUM = "Medium";
    static String BEST_SCORE_FAST = "Fast";
    static String BEST_SCORE_SUPERFAST = "SuperFast";
    static String BEST_SCORE_ACC = "Accelerator";
    static String BEST_SCORE_MAGIC = "Magic Memory";
    static String BEST_SCORE_CHAOS = "Chaos Mode";
    static String ADV_BEST_SCORE_SLOW = "ADV_Slow";
    static String ADV_BEST_SCORE_MEDIUM = "ADV_Medium";
    static String ADV_BEST_SCORE_FAST = "ADV_Fast";
    static String ADV_BEST_SCORE_SUPERFAST = "ADV_SuperFast";
    static String ADV_BEST_SCORE_ACC = "ADV_Accelerator";
    static String ADV_BEST_SCORE_MAGIC = "ADV_Memory";
    static String ADV_BEST_SCORE_CHAOS = "ADV_Chaos Mode";
    static String GAME_ID_CLASSIC = "YOUR_GAME_ID_CLASSIC";
    static String GAME_SECRET_CLASSIC = "YOUR_GAME_SECRET_CLASSIC";
    static String GAME_ID_SUPER = "YOUR_GAME_ID_SUPER";
    static String GAME_SECRET_SUPER = "YOUR_GAME_SECRET_SUPER";
    /**
     * Tells onPause not to finish the activity because a Play Games screen is about to cover it.
     * Click handlers set it, and both onPause and onResume clear it, so it only guards the pause
     * that comes right after an action.
     */
    static boolean SCORE_SUBMITTED = false;
    /**
     * Score labels, classic first and super from superSlow on. onResume rewrites their text each
     * time.
     */
    TextView classicSlow;
    TextView classicMedium;
    TextView classicFast;
    TextView classicSuperFast;
    TextView classicAcc;
    TextView classicMagic;
    TextView classicChaos;
    TextView superSlow;
    TextView superMedium;
    TextView superFast;
    TextView superSuperFast;
    TextView superAcc;
    TextView superMagic;
    TextView superChaos;
    /**
     * Default shared preferences, opened once in onCreate and read again on every resume.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Submit buttons, one per family and mode. Each is hidden in onResume when its score is 0, so
     * only real scores can be offered for submission.
     */
    Button submitClassicSlowButton;
    Button submitClassicMediumButton;
    Button submitClassicFastButton;
    Button submitClassicSuperFastButton;
    Button submitClassicMagicButton;
    Button submitClassicChaosButton;
    Button submitSuperSlowButton;
    Button submitSuperMediumButton;
    Button submitSuperFastButton;
    Button submitSuperSuperFastButton;
    Button submitSuperMagicButton;
    Button submitSuperChaosButton;
    /**
     * View buttons. These stay visible even with no score, so an empty local score can still open
     * the online table.
     */
    Button viewClassicSlowButton;
    Button viewClassicMediumButton;
    Button viewClassicFastButton;
    Button viewClassicSuperFastButton;
    Button viewClassicMagicButton;
    Button viewClassicChaosButton;
    Button viewSuperSlowButton;
    Button viewSuperMediumButton;
    Button viewSuperFastButton;
    Button viewSuperSuperFastButton;
    Button viewSuperMagicButton;
    Button viewSuperChaosButton;
    Button viewAchievements;
    private ProgressDialog pd;
    /**
     * Last level and mode chosen by a submit or view click. They are written here and nowhere else
     * in this class.
     */
    private int levelSubmitted = 0;
    private String modeSubmitted = "";
    /**
     * Stays false until onSignInSucceeded runs. Every online action checks it, so a click before
     * any sign-in callback arrives shows the not-signed-in alert.
     */
    boolean userSignedIn = false;
    /**
     * Frame holding the manual sign-in button. It is hidden at creation and only shown again by
     * onSignInFailed.
     */
    LinearLayout signInFrame;
    Button signInButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove the titlebar for older devices.
        if (getBuildVersion() < 11) {
            // The window feature has to be requested before setContentView, which is why this
            // check comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // set the content of the viewer
        setContentView(R.layout.high_scores_us);
        // The editor is taken from the same preferences object that onResume later reads the
        // scores from.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // link the button
        Button goButton = (Button) findViewById(R.id.highButton);
        // set a listener for the button
        goButton.setOnClickListener(mGoListener);
        // All views are looked up here once. onResume runs after onCreate and dereferences these
        // fields, so a missing id in the layout would fail there.
        submitClassicSlowButton = (Button) findViewById(R.id.submitClassicSlowButton);
        submitClassicMediumButton = (Button) findViewById(R.id.submitClassicMediumButton);
        submitClassicFastButton = (Button) findViewById(R.id.submitClassicFastButton);
        submitClassicSuperFastButton = (Button) findViewById(R.id.submitClassicSuperFastButton);
        submitClassicMagicButton = (Button) findViewById(R.id.submitClassicMagicMemoryButton);
        submitClassicChaosButton = (Button) findViewById(R.id.submitClassicChaosButton);
        submitSuperSlowButton = (Button) findViewById(R.id.submitSuperSlowButton);
        submitSuperMediumButton = (Button) findViewById(R.id.submitSuperMediumButton);
        submitSuperFastButton = (Button) findViewById(R.id.submitSuperFastButton);
        submitSuperSuperFastButton = (Button) findViewById(R.id.submitSuperSuperFastButton);
        submitSuperMagicButton = (Button) findViewById(R.id.submitSuperMagicMemoryButton);
        submitSuperChaosButton = (Button) findViewById(R.id.submitSuperChaosButton);
        viewClassicSlowButton = (Button) findViewById(R.id.viewClassicSlowButton);
        viewClassicMediumButton = (Button) findViewById(R.id.viewClassicMediumButton);
        viewClassicFastButton = (Button) findViewById(R.id.viewClassicFastButton);
        viewClassicSuperFastButton = (Button) findViewById(R.id.viewClassicSuperFastButton);
        viewClassicMagicButton = (Button) findViewById(R.id.viewClassicMagicMemoryButton);
        viewClassicChaosButton = (Button) findViewById(R.id.viewClassicChaosButton);
        viewSuperSlowButton = (Button) findViewById(R.id.viewSuperSlowButton);
        viewSuperMediumButton = (Button) findViewById(R.id.viewSuperMediumButton);
        viewSuperFastButton = (Button) findViewById(R.id.viewSuperFastButton);
        viewSuperSuperFastButton = (Button) findViewById(R.id.viewSuperSuperFastButton);
        viewSuperMagicButton = (Button) findViewById(R.id.viewSuperMagicMemoryButton);
        viewSuperChaosButton = (Button) findViewById(R.id.viewSuperChaosButton);
        viewAchievements = (Button) findViewById(R.id.viewAchievements);
        classicSlow = (TextView) findViewById(R.id.classicSlow);
        classicMedium = (TextView) findViewById(R.id.classicMedium);
        classicFast = (TextView) findViewById(R.id.classicFast);
        classicSuperFast = (TextView) findViewById(R.id.classicSuperFast);
        classicMagic = (TextView) findViewById(R.id.classicMagicMemory);
        classicChaos = (TextView) findViewById(R.id.classicChaos);
        superSlow = (TextView) findViewById(R.id.superSlow);
        superMedium = (TextView) findViewById(R.id.superMedium);
        superFast = (TextView) findViewById(R.id.superFast);
        superSuperFast = (TextView) findViewById(R.id.superSuperFast);
        superMagic = (TextView) findViewById(R.id.superMagicMemory);
        superChaos = (TextView) findViewById(R.id.superChaos);
        signInFrame = (LinearLayout) findViewById(R.id.signInFrame);
        signInButton = (Button) findViewById(R.id.signInButton);
        // Hidden until sign-in is known to have failed, so users who sign in automatically never
        // see it.
        signInFrame.setVisibility(View.GONE);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before a user-started sign-in. Without a connection only
                // an explanatory alert appears.
                if (SimonUtils.isNetworkAvailable(HighScores.this)) {
                    beginUserInitiatedSignIn();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            HighScores.this);
                    alert.setTitle(R.string.no_network_dialog_title_2);
                    alert.setMessage(R.string.no_network_dialog_desc_2);
                    // The empty handler only lets "Ok" dismiss the dialog.
                    alert.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            });
                    // show() can throw if the activity window is no longer valid, for example
                    // while finishing. The failure is logged rather than crashing the click.
                    try {
                        alert.show();
                    } catch (Exception e) {
                        Log.w("TAG", "Cannot display alert");
                    }
                }
            }
        });
    }

    /**
     * Finishing returns to whichever screen started this one.
     */
    private View.OnClickListener mGoListener = new View.OnClickListener() {
        // When this button is clicked finish the activity
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Everything from here on is redone on each resume, so scores saved while the player was away
     * appear as soon as this screen returns to the front.
     */
    protected void onResume() {
        super.onResume();
        // grab the best scores from prefrences
        adv_bestScoreSlow = prefs.getInt(ADV_BEST_SCORE_SLOW, 0);
        adv_bestScoreMedium = prefs.getInt(ADV_BEST_SCORE_MEDIUM, 0);
        adv_bestScoreFast = prefs.getInt(ADV_BEST_SCORE_FAST, 0);
        adv_bestScoreSuperFast = prefs.getInt(ADV_BEST_SCORE_SUPERFAST, 0);
        adv_bestScoreMagic = prefs.getInt(ADV_BEST_SCORE_MAGIC, 0);
        adv_bestScoreChaos = prefs.getInt(ADV_BEST_SCORE_CHAOS, 0);
        bestScoreSlow = prefs.getInt(BEST_SCORE_SLOW, 0);
        bestScoreMedium = prefs.getInt(BEST_SCORE_MEDIUM, 0);
        bestScoreFast = prefs.getInt(BEST_SCORE_FAST, 0);
        bestScoreSuperFast = prefs.getInt(BEST_SCORE_SUPERFAST, 0);
        bestScoreMagic = prefs.getInt(BEST_SCORE_MAGIC, 0);
        bestScoreChaos = prefs.getInt(BEST_SCORE_CHAOS, 0);
        // Listeners are rebuilt on each resume because each captures its score when constructed.
        // The level codes are Slow 0, Medium 1, Fast 2, Magic 4, Chaos 5 and SuperFast 6. The view
        // buttons below use the same codes, and these travel unchanged into getScoreString as
        // gameMode.
        submitClassicSlowButton.setOnClickListener(new HighSubmitListener(
                "Classic", 0, bestScoreSlow));
        submitClassicMediumButton.setOnClickListener(new HighSubmitListener(
                "Classic", 1, bestScoreMedium));
        submitClassicFastButton.setOnClickListener(new HighSubmitListener(
                "Classic", 2, bestScoreFast));
        submitClassicSuperFastButton
                .setOnClickListener(new HighSubmitListener("Classic",
                        6, bestScoreSuperFast));
        submitClassicMagicButton.setOnClickListener(new HighSubmitListener(
                "Classic", 4, bestScoreMagic));
        submitClassicChaosButton.setOnClickListener(new HighSubmitListener(
                "Classic", 5, bestScoreChaos));
        // The super buttons take the adv_ scores with the same level codes. The "Super" literal
        // must equal R.string.modeSuper for the listener to act.
        submitSuperSlowButton.setOnClickListener(new HighSubmitListener(
                "Super", 0, adv_bestScoreSlow));
        submitSuperMediumButton.setOnClickListener(new HighSubmitListener(
                "Super", 1, adv_bestScoreMedium));
        submitSuperFastButton.setOnClickListener(new HighSubmitListener(
                "Super", 2, adv_bestScoreFast));
        submitSuperSuperFastButton
                .setOnClickListener(new HighSubmitListener("Super",
                        6, adv_bestScoreSuperFast));
        submitSuperMagicButton.setOnClickListener(new HighSubmitListener(
                "Super", 4, adv_bestScoreMagic));
        submitSuperChaosButton.setOnClickListener(new HighSubmitListener(
                "Super", 5, adv_bestScoreChaos));
        // View listeners carry no score, only family and level, so they look up the same
        // leaderboard as the matching submit button.
        viewClassicSlowButton.setOnClickListener(new HighViewListener(
                "Classic", 0));
        viewClassicMediumButton.setOnClickListener(new HighViewListener(
                "Classic", 1));
        viewClassicFastButton.setOnClickListener(new HighViewListener(
                "Classic", 2));
        viewClassicSuperFastButton.setOnClickListener(new HighViewListener(
                "Classic", 6));
        viewClassicMagicButton.setOnClickListener(new HighViewListener(
                "Classic", 4));
        viewClassicChaosButton.setOnClickListener(new HighViewListener(
                "Classic", 5));
        viewSuperSlowButton.setOnClickListener(new HighViewListener("Super",
                0));
        viewSuperMediumButton.setOnClickListener(new HighViewListener("Super",
                1));
        viewSuperFastButton.setOnClickListener(new HighViewListener("Super",
                2));
        viewSuperSuperFastButton.setOnClickListener(new HighViewListener(
                "Super", 6));
        viewSuperMagicButton.setOnClickListener(new HighViewListener("Super",
                4));
        viewSuperChaosButton.setOnClickListener(new HighViewListener("Super",
                5));
        // The achievements screen uses the same gate as the leaderboards: signed in and online,
        // otherwise an alert.
        viewAchievements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userSignedIn && SimonUtils.isNetworkAvailable(HighScores.this)) {
                    try {
                        // Request code 3 marks the achievements screen, while leaderboards use 2.
                        startActivityForResult(Games.Achievements
                                .getAchievementsIntent(getApiClient()), 3);
                        // The flag is set right after launching, before the pause the launch
                        // causes, so onPause does not finish this activity underneath the
                        // achievements screen.
                        SCORE_SUBMITTED = true;
                    } catch (Exception e) {
                        // Any failure from the Play Games call ends in a log entry and a short
                        // toast, and leaves the flag unset.
                        Log.e(TAG, "Error viewing achievments: " + e.toString());
                        Toast.makeText(
                                HighScores.this,
                                "Sorry, you cannot view the achievements right now!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            HighScores.this);
                    // A missing sign-in is reported before a missing network, since the else
                    // branch means at least one of the two failed.
                    if (!userSignedIn) {
                        alert.setTitle(R.string.not_signed_in_dialog_title);
                        alert.setMessage(R.string.not_signed_in_dialog_message_ach);
                    } else {
                        alert.setTitle(R.string.no_network_dialog_title_2);
                        alert.setMessage(R.string.no_network_dialog_desc_2);
                    }
                    alert.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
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
        // A submit button is only hidden here, never shown again in this class. It stays visible
        // only while its score is non-zero.
        if (bestScoreSlow == 0) {
            submitClassicSlowButton.setVisibility(View.GONE);
        }
        if (bestScoreMedium == 0) {
            submitClassicMediumButton.setVisibility(View.GONE);
        }
        if (bestScoreFast == 0) {
            submitClassicFastButton.setVisibility(View.GONE);
        }
        if (bestScoreSuperFast == 0) {
            submitClassicSuperFastButton.setVisibility(View.GONE);
        }
        if (bestScoreMagic == 0) {
            submitClassicMagicButton.setVisibility(View.GONE);
        }
        if (bestScoreChaos == 0) {
            submitClassicChaosButton.setVisibility(View.GONE);
        }
        if (adv_bestScoreSlow == 0) {
            submitSuperSlowButton.setVisibility(View.GONE);
        }
        if (adv_bestScoreMedium == 0) {
            submitSuperMediumButton.setVisibility(View.GONE);
        }
        if (adv_bestScoreFast == 0) {
            submitSuperFastButton.setVisibility(View.GONE);
        }
        if (adv_bestScoreSuperFast == 0) {
            submitSuperSuperFastButton.setVisibility(View.GONE);
        }
        if (adv_bestScoreMagic == 0) {
            submitSuperMagicButton.setVisibility(View.GONE);
        }
        if (adv_bestScoreChaos == 0) {
            submitSuperChaosButton.setVisibility(View.GONE);
        }
        // Labels show the raw stored value. For example, a stored Medium score of 12 reads
        // "Medium: 12".
        classicSlow.setText("Slow: " + bestScoreSlow);
        classicMedium.setText("Medium: " + bestScoreMedium);
        classicFast.setText("Fast: " + bestScoreFast);
        classicSuperFast.setText("SuperFast: " + bestScoreSuperFast);
        classicMagic.setText("Magic Memory: " + bestScoreMagic);
        classicChaos.setText("Chaos: " + bestScoreChaos);
        superSlow.setText("Slow: " + adv_bestScoreSlow);
        superMedium.setText("Medium: " + adv_bestScoreMedium);
        superFast.setText("Fast: " + adv_bestScoreFast);
        superSuperFast.setText("SuperFast: " + adv_bestScoreSuperFast);
        superMagic.setText("Magic Memory: " + adv_bestScoreMagic);
        superChaos.setText("Chaos: " + adv_bestScoreChaos);
        // Clearing the flag on return means a later plain pause, such as pressing Home, finishes
        // the activity.
        SCORE_SUBMITTED = false;
    }

    /**
     * Leaving this screen normally finishes it. For example, pressing Home with the flag false
     * calls finish(), while opening a leaderboard with the flag true keeps the activity for when
     * the user returns.
     */
    protected void onPause() {
        super.onPause();
        if (!SCORE_SUBMITTED) {
            finish();
        }
        // Cleared in both cases, so the skip covers just one pause.
        SCORE_SUBMITTED = false;
    }

    /**
     * Click handler for a submit button. It holds the family string, level code and score fixed
     * when onResume built it, and asks for confirmation before calling SubmitHighScore.
     */
    class HighSubmitListener implements View.OnClickListener {
        int level;
        String mode;
        int score;
        public HighSubmitListener(String mode, int level, int score) {
            this.level = level;
            this.mode = mode;
            this.score = score;
        }

        public void onClick(View v) {
            // The prompt shows the captured score. For example, with score 15 it asks "Submit your
            // score of 15 to the global high score table?".
            AlertDialog.Builder alert = new AlertDialog.Builder(HighScores.this);
            alert.setTitle(R.string.high_diag_title);
            alert.setIcon(R.drawable.simon_icon);
            alert.setMessage("Submit your score of " + score + " to the global high score table?");
            alert.setPositiveButton(R.string.high_diag_button_yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // The flag is set before SubmitHighScore so that the leaderboard
                            // screen it may open does not trigger finish() in onPause. If that
                            // method only shows an alert instead, the flag stays set until the
                            // next onPause or onResume clears it.
                            SCORE_SUBMITTED = true;
                            levelSubmitted = level;
                            // The family is matched against the string resource rather than the
                            // literal used in onResume, so it only matches when the two are equal.
                            // Classic maps to gameType 0.
                            if (mode != null
                                    && mode.equals(getString(R.string.modeClassic))) {
                                modeSubmitted = getString(R.string.modeClassic);

                                // The switch passes levels 0 to 6 through unchanged. Any other
                                // level reaches no case and submits nothing.
                                switch (level) {
                                    case 0:
                                        SubmitHighScore(0, score, 0);
                                        break;
                                    case 1:
                                        SubmitHighScore(0, score, 1);
                                        break;
                                    case 2:
                                        SubmitHighScore(0, score, 2);
                                        break;
                                    case 3:
                                        SubmitHighScore(0, score, 3);
                                        break;
                                    case 4:
                                        SubmitHighScore(0, score, 4);
                                        break;
                                    case 5:
                                        SubmitHighScore(0, score, 5);
                                        break;
                                    case 6:
                                        SubmitHighScore(0, score, 6);
                                        break;
                                }
                            }
                            // The super family maps to gameType 1. For example, Super SuperFast
                            // becomes SubmitHighScore(1, score, 6).
                            if (mode != null
                                    && mode.equals(getString(R.string.modeSuper))) {
                                modeSubmitted = getString(R.string.modeSuper);

                                switch (level) {
                                    case 0:
                                        SubmitHighScore(1, score, 0);
                                        break;
                                    case 1:
                                        SubmitHighScore(1, score, 1);
                                        break;
                                    case 2:
                                        SubmitHighScore(1, score, 2);
                                        break;
                                    case 3:
                                        SubmitHighScore(1, score, 3);
                                        break;
                                    case 4:
                                        SubmitHighScore(1, score, 4);
                                        break;
                                    case 5:
                                        SubmitHighScore(1, score, 5);
                                        break;
                                    case 6:
                                        SubmitHighScore(1, score, 6);
                                        break;
                                }
                            }
                        }
                    });
            // Declining only closes the dialog. No flag or field changes.
            alert.setNegativeButton(R.string.high_diag_button_no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        }
                    });
            // A dialog that cannot be shown is logged, and nothing is submitted.
            try {
                alert.show();
            } catch (Exception e) {
                Log.w("TAG", "Cannot display alert");
            }
        }
    }

    /**
     * Click handler for a view button. It maps family and level to (gameType, gameMode) in the
     * same way as HighSubmitListener, but calls ViewHighScore without any confirmation.
     */
    class HighViewListener implements View.OnClickListener {
        int level;
        String mode;
        public HighViewListener(String mode, int level) {
            this.level = level;
            this.mode = mode;
        }

        public void onClick(View v) {
            // The flag is set before the sign-in and network check, so it is also set when only an
            // alert appears. The next onPause or onResume then clears it.
            SCORE_SUBMITTED = true;
            // Classic maps to gameType 0. For example, a Classic Magic click becomes
            // ViewHighScore(0, 4).
            if (mode != null && mode.equals(getString(R.string.modeClassic))) {
                modeSubmitted = getString(R.string.modeClassic);

                switch (level) {
                    case 0:
                        ViewHighScore(0, 0);
                        break;
                    case 1:
                        ViewHighScore(0, 1);
                        break;
                    case 2:
                        ViewHighScore(0, 2);
                        break;
                    case 3:
                        ViewHighScore(0, 3);
                        break;
                    case 4:
                        ViewHighScore(0, 4);
                        break;
                    case 5:
                        ViewHighScore(0, 5);
                        break;
                    case 6:
                        ViewHighScore(0, 6);
                        break;
                }
            }
            // Super maps to gameType 1. For example, a Super Chaos click becomes ViewHighScore(1,
            // 5).
            if (mode != null && mode.equals(getString(R.string.modeSuper))) {
                modeSubmitted = getString(R.string.modeSuper);

                switch (level) {
                    case 0:
                        ViewHighScore(1, 0);
                        break;
                    case 1:
                        ViewHighScore(1, 1);
                        break;
                    case 2:
                        ViewHighScore(1, 2);
                        break;
                    case 3:
                        ViewHighScore(1, 3);
                        break;
                    case 4:
                        ViewHighScore(1, 4);
                        break;
                    case 5:
                        ViewHighScore(1, 5);
                        break;
                    case 6:
                        ViewHighScore(1, 6);
                        break;
                }
            }
        }
    }

    /**
     * Submits scoreValue to the leaderboard chosen by gameType (0 classic, 1 super) and gameMode
     * (the level code). It then opens that leaderboard so the player sees the result.
     */
    private void SubmitHighScore(int gameType, int scoreValue, int gameMode) {
        if (userSignedIn && SimonUtils.isNetworkAvailable(HighScores.this)) {
            try {
                // getScoreString turns the pair into the leaderboard id that the Play Games calls
                // expect. For example, (0, 2) gives the id used for classic Fast.
                String leaderboard = getScoreString(gameType, gameMode);

                // The score is submitted first and the leaderboard opened second, with request
                // code 2, so the table shown is the one just posted to. Both calls use the client
                // from getApiClient.
                Games.Leaderboards.submitScore(getApiClient(), leaderboard, scoreValue);
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                        getApiClient(), leaderboard), 2);
            } catch (Exception e) {
                // Any exception from either call is logged and shown as a toast. The activity
                // stays open.
                Log.e(TAG, "Error submitting to leaderboard: " + e.toString());
                Toast.makeText(HighScores.this,
                        "Sorry, you score could not be submitted right now!",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without sign-in or network, the user gets the score-specific not-signed-in message
            // or the no-network message.
            AlertDialog.Builder alert = new AlertDialog.Builder(HighScores.this);
            if (!userSignedIn) {
                alert.setTitle(R.string.not_signed_in_dialog_title);
                alert.setMessage(R.string.not_signed_in_dialog_message_scores);
            } else {
                alert.setTitle(R.string.no_network_dialog_title_2);
                alert.setMessage(R.string.no_network_dialog_desc_2);
            }
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        }
                    });
            try {
                alert.show();
            } catch (Exception e) {
                Log.w("TAG", "Cannot display alert");
            }
        }
    }

    /**
     * Opens the leaderboard for (gameType, gameMode) without submitting anything, under the same
     * sign-in and network gate as SubmitHighScore.
     */
    private void ViewHighScore(int gameType, int gameMode) {
        if (userSignedIn && SimonUtils.isNetworkAvailable(HighScores.this)) {
            try {
                String leaderboard = getScoreString(gameType, gameMode);
                // Request code 2 is shared with the submit path, so both leaderboard launches
                // return under the same code.
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                        getApiClient(), leaderboard), 2);
            } catch (Exception e) {
                // An access failure is logged with its own message and shown to the user as a
                // toast.
                Log.e(TAG, "Error viewing leaderboard: " + e.toString());
                Toast.makeText(
                        HighScores.this,
                        "Sorry, the leaderboard could not be accessed right now!",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // The alerts reuse the scores wording for both submitting and viewing.
            AlertDialog.Builder alert = new AlertDialog.Builder(HighScores.this);
            if (!userSignedIn) {
                alert.setTitle(R.string.not_signed_in_dialog_title);
                alert.setMessage(R.string.not_signed_in_dialog_message_scores);
            } else {
                alert.setTitle(R.string.no_network_dialog_title_2);
                alert.setMessage(R.string.no_network_dialog_desc_2);
            }
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        }
                    });
            try {
                alert.show();
            } catch (Exception e) {
                Log.w("TAG", "Cannot display alert");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Ends the Flurry session that onStart opens, keeping the two calls paired per visible
        // period.
        FlurryAgent.onEndSession(this);
    }

    /**
     * Each time the screen becomes visible it starts a Flurry session and records a local-scores
     * view.
     */
    public void onStart() {
        super.onStart();

        // Flurry
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onEvent(Events.EVENT_VIEW_LOCAL_SCORES);
        // The same event is also passed to trackEvent, with an empty label and a value of "0".
        trackEvent(Events.EVENT_VIEW_LOCAL_SCORES, "", "0");
    }

    @Override
    public void onSignInSucceeded() {
        super.onSignInSucceeded();
        // A successful sign-in unlocks the online actions and hides the manual sign-in frame.
        userSignedIn = true;
        signInFrame.setVisibility(View.GONE);
    }

    @Override
    public void onSignInFailed() {
        super.onSignInFailed();
        // After a failure the online actions show the not-signed-in alert, and the frame offers a
        // retry through beginUserInitiatedSignIn.
        userSignedIn = false;
        signInFrame.setVisibility(View.VISIBLE);
    }
}
