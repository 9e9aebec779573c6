/*
 * Drives the two-player game from the mode dialog, through the name selector, to a winner, and
 * checks that a game started after another was abandoned credits the right player. Whose turn it
 * is comes from the bestInfo text, which shows the active player's name, and a turn counts only
 * while the static PLAYERS_ACTIVE flag is set.
 */
package com.solriria.android.games.simonclassic;

import static com.solriria.android.games.simonclassic.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: names, turns and the winner in the two-player game. */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayerTest {

    @Before
    public void newProcess() {
        // These fields are static, so they outlive an activity and a test in the same process;
        // each test starts from player one with no games played.
        SimonMultiPlayerActivity.gamesPlayed = 0;
        SimonMultiPlayerActivity.START_PLAYER = SimonMultiPlayerActivity.PLAYER_ONE;
        SimonMultiPlayerActivity.PLAYER_ACTIVE = SimonMultiPlayerActivity.PLAYER_ONE;
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Renames only player 1, through the newest alert dialog's name field and its OK button.
     */
    static void rename(MultiPlayerSelector selector, String name) {
        selector.findViewById(R.id.updatePlayer1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.playerName)).setText(name);
        dialog.findViewById(R.id.okButton).performClick();
    }

    static void waitForTurn(SimonMultiPlayerActivity game, String name) {
        waitFor(name + "'s turn", () -> SimonMultiPlayerActivity.PLAYERS_ACTIVE
                && text(game, R.id.bestInfo).equals(name));
    }

    @Test
    public void playersTakeTurnsAndTheOtherWins() {
        SimonActivity classic = ClassicGameTest.classic();
        ModesAndMenusTest.modeDialog(classic).findViewById(R.id.twoPlayerButton).performClick();
        MultiPlayerSelector selector = follow(classic, MultiPlayerSelector.class);
        // An empty name is refused with a toast and the old name is kept.
        rename(selector, "");
        assertEquals("Please enter valid name", ShadowToast.getTextOfLatestToast());
        assertEquals("Player1", text(selector, R.id.player1));
        rename(selector, "Ann");
        assertEquals("Ann", text(selector, R.id.player1));
        selector.findViewById(R.id.doneButton).performClick();
        SimonMultiPlayerActivity game = follow(selector, SimonMultiPlayerActivity.class);

        press(game, R.id.startViewFrame);
        assertEquals("Ann", text(game, R.id.bestInfo));
        press(pad(game, 1));
        waitForTurn(game, "Player 2");
        // Player 2 repeats Ann's pad 1 and adds pad 2, after which the score reads 3.
        press(pad(game, 1));
        press(pad(game, 2));
        waitForTurn(game, "Ann");
        assertEquals("3", text(game, R.id.scoreInfo));
        // Pad 3 does not repeat the first pad, 1, so Ann loses and Player 2 wins.
        press(pad(game, 3));
        waitFor("winner", () -> text(game, R.id.winnerInfo).equals("Player 2 wins!"));

        shadowOf(game).clickMenuItem(SimonMultiPlayerActivity.MENU_NAMES);
        follow(game, MultiPlayerSelector.class);
    }

    @Test
    public void startAfterAbandonedGameCreditsThePlayerShown() {
        SimonMultiPlayerActivity abandoned = open(SimonMultiPlayerActivity.class);
        press(abandoned, R.id.startViewFrame);
        press(pad(abandoned, 1));
        waitForTurn(abandoned, "Player 2");
        // The abandoned game stops on Player 2's turn, yet the new activity is expected to start
        // with Player 1 shown.
        controller(abandoned).pause();

        SimonMultiPlayerActivity game = open(SimonMultiPlayerActivity.class);
        press(game, R.id.startViewFrame);
        assertEquals("Player 1", text(game, R.id.bestInfo));
        press(pad(game, 4));
        waitForTurn(game, "Player 2");
        // Player 2 presses 1 instead of Player 1's 4, so Player 1 wins.
        press(pad(game, 1));
        waitFor("winner", () -> text(game, R.id.winnerInfo).equals("Player 1 wins!"));
    }

    @Test
    public void superTwoPlayerStartIsTrackedAsSuper() {
        AdvancedMultiPlayerActivity game = open(AdvancedMultiPlayerActivity.class);
        press(game, R.id.startViewFrame);
        assertTrue(ClassicGameTest.logged("BaseActivity",
                "GAv4 TRACK EVENT: " + Events.EVENT_START_GAME_SUPER_TWO_PLAYER));
    }
}
