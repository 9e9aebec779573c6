/*
 * Plays the nine-pad Super game with the Play helpers: one matched round, then a wrong pad that
 * ends it, after which the best must sit under the Super key while the classic best stays as it
 * was. It then checks the high-scores link, free play after a game left during Simon's replay, and
 * the Accelerator submit.
 */
package com.solriria.android.games.simonclassic;

import static com.solriria.android.games.simonclassic.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the Super game on nine pads. */
@RunWith(RobolectricTestRunner.class)
public class SuperGameTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void superGameOnNinePadsKeepsSuperBest() {
        // Seeds a saved speed and a classic best of 5 under "Fast"; the asserts below expect the
        // Super result under "ADV_Fast" and that 5 left unchanged.
        prefs().edit().putInt("ADV_LAST_SPEED", 2).putInt("Fast", 5).commit();
        AdvancedActivity a = open(AdvancedActivity.class);
        press(a, R.id.startViewFrame);
        waitFor("player's turn", () -> AdvancedActivity.GAME_STARTED && !AdvancedActivity.SIMON_PLAYING);
        press(pad(a, a.numberList.get(0)));
        waitFor("score 1", () -> text(a, R.id.scoreInfo).equals("1"));
        waitFor("player's turn", () -> AdvancedActivity.GAME_STARTED && !AdvancedActivity.SIMON_PLAYING);
        // Picks a pad other than the first one in the sequence, wrapping 9 to 1 and 3 to 4, so
        // this press is always wrong.
        press(pad(a, a.numberList.get(0) % 9 + 1));
        waitFor("game reset", () -> !AdvancedActivity.SIMON_WAITING
                && a.findViewById(R.id.startView).getVisibility() == View.VISIBLE);
        assertEquals("1", text(a, R.id.bestInfo));
        assertEquals(1, prefs().getInt("ADV_Fast", 0));
        assertEquals(5, prefs().getInt("Fast", 0));

        press(a, R.id.highViewFrame);
        follow(a, HighScores.class);

        // a game left during Simon's replay does not lock the pads in free play
        press(a, R.id.startViewFrame);
        controller(a).pause();
        controller(a).resume();
        press(a, R.id.speedViewFrame);
        a.selectModeDialog.findViewById(R.id.freeButton).performClick();
        touch(pad(a, AdvancedActivity.COLOR_BLUE), MotionEvent.ACTION_DOWN);
        waitFor("free pad lit", () -> a.blueLit);

        // an Accelerator best offers a submit
        AdvancedActivity.currentSpeed = -3;
        assertTrue(a.setBestScore(4));
    }
}
