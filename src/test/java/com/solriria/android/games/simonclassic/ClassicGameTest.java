/*
 * Plays whole Classic games on SimonActivity through Play's helpers, running the game's own timers
 * on the main looper. The static helpers classic, simonDone, wrongPad, waitForReset and logged are
 * also called from ModesAndMenusTest, RulesTest and ScoresAndSettingsTest. Progress is read from
 * SimonActivity's static flags GAME_STARTED, SIMON_PLAYING, SIMON_WAITING and from playerCounter.
 * Because those flags outlive an activity, every test ends with closeAll, which resets them.
 */
package com.solriria.android.games.simonclassic;

import static com.solriria.android.games.simonclassic.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 4, 5, 6 and 16 on the Classic screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ClassicGameTest {

    /** The tone of each Classic pad, red, green, blue and yellow, as SimonActivity loads them. */
    static final int[] PAD_TONES = {R.raw.tone_d_high_loud, R.raw.tone_c_high_loud,
            R.raw.tone_a_high_loud, R.raw.tone_b_high_loud};

    /**
     * Runs after each test so that no activity or game timer from this test acts during the next
     * one.
     */
    @After
    public void tearDown() {
        closeAll();
    }

    /** Opens the Classic screen in Fast mode, past the one-time sign-in offer. */
    static SimonActivity classic() {
        // Both values are committed before open, so the activity already sees them when it is
        // created. Fast mode stores its best under the "Fast" key.
        prefs().edit().putInt("LAST_SPEED", SimonActivity.SCOREBOARD_SPEED_FAST)
                .putString("FIRSTTIME", "true").commit();
        return open(SimonActivity.class);
    }

    static void simonDone(SimonActivity a) {
        // The argument is unused, because the condition reads only static flags. It is the
        // player's turn once a game has started and Simon has stopped replaying.
        waitFor("player's turn", () -> SimonActivity.GAME_STARTED && !SimonActivity.SIMON_PLAYING);
    }

    static int wrongPad(SimonActivity a) {
        // Picks the pad after the expected one, wrapping from 4 back to 1. For example, expected 4
        // gives 4 % 4 + 1 = 1 and expected 2 gives 3, so the press is always a miss on the four
        // Classic pads.
        return a.numberList.get(SimonActivity.playerCounter) % 4 + 1;
    }

    static void waitForReset(SimonActivity a) {
        // A reset needs all three: neither flag set, and the start control visible again.
        waitFor("game reset", () -> !SimonActivity.SIMON_WAITING && !SimonActivity.GAME_STARTED
                && a.findViewById(R.id.startView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void classicGameGrowsSequenceAndKeepsBest() {
        SimonActivity a = classic();
        press(a, R.id.startViewFrame);
        assertEquals(1, a.numberList.size());
        int first = a.numberList.get(0);
        // The array is ordered like the pads 1 to 4, so lit[first - 1] is the lit image of the
        // first pad; first = 3 picks blueOn.
        Drawable[] lit = {a.redOn, a.greenOn, a.blueOn, a.yellowOn};
        waitFor("Simon lights the pad", () -> pad(a, first).getBackground() == lit[first - 1]);
        simonDone(a);

        press(pad(a, first));
        // One correct press completes a one-step round, and the sequence grows to two at once.
        assertEquals(2, a.numberList.size());
        waitFor("score 1", () -> text(a, R.id.scoreInfo).equals("1"));
        // PAD_TONES follows the same 1-based pad order, so first = 2 checks tone_c_high_loud.
        assertTrue(shadowOf(SimonActivity.soundManager.mSoundPool)
                .wasResourcePlayed(PAD_TONES[first - 1]));

        simonDone(a);
        // Read before the miss: this is the pad the player should have pressed, which the miss
        // shows in white against the orange frame.
        int right = a.numberList.get(0);
        press(pad(a, wrongPad(a)));
        waitFor("orange flash", () -> ((ColorDrawable) a.colorFrame.getBackground()).getColor()
                == SimonActivity.COLOR_ORANGE && pad(a, right).getBackground() == a.white);
        waitForReset(a);
        assertEquals("1", text(a, R.id.bestInfo));
        // The best of 1 is written under the key of the current mode.
        assertEquals(1, prefs().getInt("Fast", 0));
    }

    @Test
    public void livesReplaySameSequenceUntilLastMiss() {
        // Lives are switched on before the activity opens, so this game starts with them.
        prefs().edit().putString("prefereceLives", "true").commit();
        SimonActivity a = classic();
        press(a, R.id.startViewFrame);
        // One icon is expected after each of the first two misses: two lives left, then one.
        int[] icons = {R.drawable.lives2_icon, R.drawable.lives1_icon};
        for (int icon : icons) {
            simonDone(a);
            String sequence = a.numberList.toString();
            press(pad(a, wrongPad(a)));
            // SIMON_PLAYING turning true shows that the replay after a lost life has begun.
            waitFor("life lost", () -> SimonActivity.SIMON_PLAYING);
            assertEquals(icon, shadowOf(((ImageView) a.findViewById(R.id.livesInfo)).getDrawable())
                    .getCreatedFromResId());
            // A lost life replays the same sequence instead of growing or renewing it.
            assertEquals(sequence, a.numberList.toString());
        }
        simonDone(a);
        press(pad(a, wrongPad(a)));
        waitForReset(a);
        // The third miss ends the game with no lives left.
        assertEquals(0, SimonActivity.LIVES);
    }

    @Test
    public void soundMenuSetsPadsOnly() {
        SimonActivity a = classic();
        press(a, R.id.muteViewFrame);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.soundMenuView);
        // The item position is the sound setting itself, and it is stored as an int under
        // "prefereceSound".
        menu.performItemClick(null, SimonActivity.SOUND_PADS_ONLY, 0);
        assertEquals(SimonActivity.SOUND_PADS_ONLY, prefs().getInt("prefereceSound", -1));
        // The mute button shows the mid image for pads-only sound.
        assertEquals(R.drawable.mute_mid, shadowOf(((BitmapDrawable) ((ImageView) a
                .findViewById(R.id.muteView)).getDrawable()).getBitmap()).getCreatedFromResId());

        press(a, R.id.startViewFrame);
        simonDone(a);
        int tone = PAD_TONES[a.numberList.get(0) - 1];
        ShadowSoundPool pool = shadowOf(SimonActivity.soundManager.mSoundPool);
        assertTrue(pool.wasResourcePlayed(tone));
        press(pad(a, wrongPad(a)));
        waitForReset(a);
        // With pads-only sound, a miss does not play the wrong tone.
        assertFalse(pool.wasResourcePlayed(R.raw.wrong));
    }

    @Test
    public void interruptedGameIsOfferedBack() {
        SimonActivity a = classic();
        press(a, R.id.startViewFrame);
        simonDone(a);
        press(pad(a, a.numberList.get(0)));
        // Stripping every non-digit turns the list's text into the saved form, so "[2, 4]" becomes
        // "24".
        String saved = a.numberList.toString().replaceAll("\\D", "");
        controller(a).pause();
        // Pausing during a game writes the sequence into the save key.
        assertEquals(saved, prefs().getString("prefereceSave", null));
        controller(a).resume();
        // Declining the resume offer deletes the save.
        answer(dialog(a.getString(R.string.resume_game__title)), DialogInterface.BUTTON_NEGATIVE);
        assertNull(prefs().getString("prefereceSave", null));

        controller(a).pause();
        // A save planted while paused is offered when the activity resumes.
        prefs().edit().putString("prefereceSave", "1234123").commit();
        controller(a).resume();
        answer(dialog(a.getString(R.string.resume_game__title)), DialogInterface.BUTTON_POSITIVE);
        // Each digit becomes one pad, and the shown score is one less than the length: 7 entries
        // give a score of 6.
        assertEquals("[1, 2, 3, 4, 1, 2, 3]", a.numberList.toString());
        assertEquals("6", text(a, R.id.scoreInfo));
        simonDone(a);
        // Repeating all seven restored pads completes the round, so the sequence grows to 8.
        for (int color : new int[] {1, 2, 3, 4, 1, 2, 3}) {
            press(pad(a, color));
        }
        assertEquals(8, a.numberList.size());
        simonDone(a);
        press(pad(a, wrongPad(a)));
        waitForReset(a);
        // The game ends at a score of 7, which becomes the new best for Fast.
        assertEquals(7, prefs().getInt("Fast", 0));
        // a new best above 5 offers to submit it
        dialog(a.getString(R.string.high_diag_title));
    }

    @Test
    public void bannerHiddenInPlayAndFullScreenAdAfterGame() {
        SimonActivity a = classic();
        View banner = a.findViewById(R.id.adview);
        // The banner event is logged as soon as the screen opens, before any game.
        assertTrue(logged("BaseActivity", "GAv4 TRACK EVENT: " + Events.EVENT_BANNER_AD_SHOWN));
        press(a, R.id.startViewFrame);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        simonDone(a);
        press(pad(a, wrongPad(a)));
        waitForReset(a);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The end of a game stores a value above zero under BaseActivity.AD_PONTI_DISPLAYED.
        assertTrue(prefs().getLong(BaseActivity.AD_PONTI_DISPLAYED, 0) > 0);
        assertTrue(logged("BaseActivity", "GAv4 TRACK EVENT: " + Events.EVENT_FULLSCREEN_AD_SHOWN));
    }

    @Test
    public void bestScoreIsKeptPerMode() {
        prefs().edit().putInt("SuperFast", 8).putInt("Slow", 2).commit();
        // With LAST_SPEED 7, the shown best comes from the "SuperFast" key, as the next assertion
        // checks.
        prefs().edit().putInt("LAST_SPEED", 7).putString("FIRSTTIME", "true").commit();
        SimonActivity a = open(SimonActivity.class);
        assertEquals("8", text(a, R.id.bestInfo));
        // setBestScore returns false and writes nothing when the score does not beat the stored
        // best. It returns true and writes when the score does beat it, and other modes' keys stay
        // unchanged.
        assertFalse(a.setBestScore(3));
        assertEquals(8, prefs().getInt("SuperFast", 0));
        assertTrue(a.setBestScore(9));
        assertEquals(9, prefs().getInt("SuperFast", 0));
        assertEquals(2, prefs().getInt("Slow", 0));
        // an Accelerator best offers a submit too
        SimonActivity.currentSpeed = -3;
        assertTrue(a.setBestScore(4));
        assertEquals(4, prefs().getInt("Accelerator", 0));
    }

    @Test
    public void unreadableSaveIsDiscarded() {
        // A save holding a non-digit cannot be restored. Accepting it shows an error toast and
        // removes it.
        prefs().edit().putString("prefereceSave", "12x4").commit();
        SimonActivity a = classic();
        answer(dialog(a.getString(R.string.resume_game__title)), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error restoring game", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("prefereceSave", null));
    }

    /**
     * Matches by prefix, so a logged message may carry more text after the expected part.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }
}
