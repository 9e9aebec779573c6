/*
 * Covers the HighScores and Settings screens and the Games reporting at the end of a game. It
 * seeds stored bests and saves in the shared preferences, opens screens through Play, and reads
 * the intents the screens start. Leaderboard intents are checked through their "leaderboardId"
 * extra, and achievements and submitted scores through lines logged under the "Games" tag.
 */
package com.solriria.android.games.simonclassic;

import static com.solriria.android.games.simonclassic.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Jobs 10, 11 and 15: high scores, settings, leaderboards and achievements. */
@RunWith(RobolectricTestRunner.class)
public class ScoresAndSettingsTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * The leaderboard a started intent asks for, or null when it has no such extra.
     */
    static String leaderboard(Intent intent) {
        return intent.getStringExtra("leaderboardId");
    }

    @Test
    public void highScoresShowStoredBestsAndNeedSignIn() {
        // Classic bests use the mode name as key, and Super bests add the "ADV_" prefix.
        prefs().edit().putInt("Fast", 4).putInt("ADV_Slow", 2).commit();
        SimonActivity a = ClassicGameTest.classic();
        shadowOf(a).clickMenuItem(SimonActivity.MENU_SCORES);
        HighScores h = follow(a, HighScores.class);
        assertEquals("Fast: 4", text(h, R.id.classicFast));
        assertEquals("Slow: 2", text(h, R.id.superSlow));
        // A submit button appears only for a mode with a stored best, so Classic Slow, which has
        // none, is gone.
        assertEquals(View.VISIBLE, h.findViewById(R.id.submitClassicFastButton).getVisibility());
        assertEquals(View.GONE, h.findViewById(R.id.submitClassicSlowButton).getVisibility());
        assertEquals(View.VISIBLE, h.findViewById(R.id.signInFrame).getVisibility());

        h.findViewById(R.id.submitClassicFastButton).performClick();
        // Submitting while signed out ends in the not-signed-in dialog, which dialog fails on if
        // it is missing.
        answer(dialog(h.getString(R.string.high_diag_title)), DialogInterface.BUTTON_POSITIVE);
        dialog(h.getString(R.string.not_signed_in_dialog_title));

        h.findViewById(R.id.signInButton).performClick();
        // Signing in hides the sign-in frame, and a submit then starts the leaderboard for that
        // mode.
        assertEquals(View.GONE, h.findViewById(R.id.signInFrame).getVisibility());
        h.findViewById(R.id.submitSuperSlowButton).performClick();
        answer(dialog(h.getString(R.string.high_diag_title)), DialogInterface.BUTTON_POSITIVE);
        assertEquals("LB_SUPER_SLOW", leaderboard(shadowOf(h).getNextStartedActivity()));
        h.findViewById(R.id.viewClassicMagicMemoryButton).performClick();
        assertEquals("LB_CLASSIC_MAGIC", leaderboard(shadowOf(h).getNextStartedActivity()));
        h.findViewById(R.id.viewAchievements).performClick();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(h).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsAreKeptAndSignInToggles() {
        SimonActivity a = ClassicGameTest.classic();
        shadowOf(a).clickMenuItem(SimonActivity.MENU_SETTINGS);
        SettingsActivity s = follow(a, SettingsActivity.class);
        s.findViewById(R.id.prefScoresCheck).performClick();
        s.findViewById(R.id.prefLivesCheck).performClick();
        // The high button closes the screen with the ticks stored; lives are kept as the string
        // "true".
        s.findViewById(R.id.highButton).performClick();
        assertTrue(s.isFinishing());
        assertEquals("true", prefs().getString("prefereceLives", null));

        // A newly opened settings screen reads the stored ticks back.
        SettingsActivity again = open(SettingsActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.prefScoresCheck)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.prefLivesCheck)).isChecked());

        assertEquals(View.VISIBLE, again.findViewById(R.id.signInFrame).getVisibility());
        again.findViewById(R.id.signInButton).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.signOutFrame).getVisibility());
        again.findViewById(R.id.signOutButton).performClick();
        // Sign-out finishes only after posted work runs, so the looper is advanced two seconds
        // before the frames are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, again.findViewById(R.id.signInFrame).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.signOutFrame).getVisibility());
    }

    @Test
    public void gameEndUnlocksAchievementsAndSubmitsToModeLeaderboard() {
        // Magic Memory mode with an 11-digit save to resume.
        prefs().edit().putInt("LAST_SPEED", BaseActivity.MAGIC_MEMORY_MODE)
                .putString("prefereceSave", "12341234123").commit();
        SimonActivity a = open(SimonActivity.class);
        // The sign-in offer comes first on this start and is accepted, then the resume offer.
        answer(dialog(a.getString(R.string.gp_signin_in_dialog_title)), DialogInterface.BUTTON_POSITIVE);
        answer(dialog(a.getString(R.string.resume_game__title)), DialogInterface.BUTTON_POSITIVE);
        ClassicGameTest.simonDone(a);
        // Repeating the 11 restored pads grows the sequence to 12, so the miss that follows ends
        // the game at 11.
        for (int color : new int[] {1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3}) {
            press(pad(a, color));
        }
        ClassicGameTest.simonDone(a);
        press(pad(a, ClassicGameTest.wrongPad(a)));
        ClassicGameTest.waitForReset(a);
        // Reaching 10 unlocks the first Classic achievement, which is logged under the "Games"
        // tag.
        assertTrue(ClassicGameTest.logged("Games", "achievement AC_CLASSIC_10"));
        answer(dialog(a.getString(R.string.high_diag_title)), DialogInterface.BUTTON_POSITIVE);
        // The score goes to the current mode's leaderboard, which then opens.
        assertTrue(ClassicGameTest.logged("Games", "score 11 on LB_CLASSIC_MAGIC"));
        assertEquals("LB_CLASSIC_MAGIC", leaderboard(shadowOf(a).getNextStartedActivity()));
    }
}
