/*
 * Drives SimonActivity's mode dialog, the switch to AdvancedActivity, the options menu, the info
 * screen and the exit dialog. Every screen is opened through Play, so follow can open whatever
 * activity the screen asked for. closeAll after each test ends those activities and resets the
 * static game flags.
 */
package com.solriria.android.games.simonclassic;

import static com.solriria.android.games.simonclassic.ClassicGameTest.classic;
import static com.solriria.android.games.simonclassic.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.solriria.android.games.simonclassic.menu.SelectModeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 7, 12, 13 and 14: modes, switching games, the options menu, info and exit. */
@RunWith(RobolectricTestRunner.class)
public class ModesAndMenusTest {

    /**
     * Closes every activity opened in the test, including the ones reached through follow.
     */
    @After
    public void tearDown() {
        closeAll();
    }

    static SelectModeDialog modeDialog(SimonActivity a) {
        // The mode dialog opens from the speed control, and it must be showing before it is
        // returned.
        press(a, R.id.speedViewFrame);
        assertTrue(a.selectModeDialog.isShowing());
        return a.selectModeDialog;
    }

    /**
     * Returns the drawable resource that the tick image was created from, so a tick_high or
     * tick_off resource can be compared.
     */
    static int tick(Dialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void modeIsTickedLabelledAndKept() {
        SimonActivity a = classic();
        // Only the current mode is ticked; here that is Fast, from classic().
        assertEquals(R.drawable.tick_high, tick(modeDialog(a), R.id.dialogTickFast));
        assertEquals(R.drawable.tick_off, tick(a.selectModeDialog, R.id.dialogTickChaos));
        // Choosing a mode updates the label and stores its number at once, with 4 for Chaos.
        a.selectModeDialog.findViewById(R.id.chaosButton).performClick();
        assertEquals("Chaos Mode", text(a, R.id.speedInfo));
        assertEquals(4, prefs().getInt("LAST_SPEED", 0));

        modeDialog(a).findViewById(R.id.magicButton).performClick();
        assertEquals("Magic Memory", text(a, R.id.speedInfo));
        // Magic Memory opens an intro dialog that closes on its OK button.
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        intro.findViewById(R.id.okButton).performClick();
        assertFalse(intro.isShowing());

        // a game left during Simon's replay does not lock the pads in free play
        press(a, R.id.startViewFrame);
        // Pausing and resuming while Simon replays leaves a game in progress before free play is
        // chosen.
        controller(a).pause();
        controller(a).resume();
        modeDialog(a).findViewById(R.id.freeButton).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.freePlayFrame).getVisibility());
        // A touch down alone lights the pad in free play, and blueLit reports it.
        touch(pad(a, SimonActivity.COLOR_BLUE), android.view.MotionEvent.ACTION_DOWN);
        waitFor("free pad lit", () -> a.blueLit);
        a.findViewById(R.id.quitButton).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.freePlayFrame).getVisibility());
        // After quit, the free-play frame is hidden and currentSpeed reads 3.
        assertEquals(3, SimonActivity.currentSpeed);

        modeDialog(a).findViewById(R.id.twoPlayerButton).performClick();
        // The two-player choice starts MultiPlayerSelector.
        follow(a, MultiPlayerSelector.class);
    }

    @Test
    public void switchOpensOtherGameAndIsRemembered() {
        SimonActivity a = classic();
        press(a, R.id.switchFrame);
        // Accepting the switch starts AdvancedActivity and finishes the Classic screen.
        answer(dialog(a.getString(R.string.switch_super_dialog_title)), DialogInterface.BUTTON_POSITIVE);
        AdvancedActivity advanced = follow(a, AdvancedActivity.class);
        assertTrue(a.isFinishing());

        // A fresh Classic screen finishes at once and forwards to AdvancedActivity, so the chosen
        // game is remembered.
        SimonActivity relaunched = Robolectric.buildActivity(SimonActivity.class).create().get();
        assertTrue(relaunched.isFinishing());
        assertEquals(AdvancedActivity.class.getName(), shadowOf(relaunched)
                .getNextStartedActivity().getComponent().getClassName());

        press(advanced, R.id.switchFrame);
        answer(dialog(a.getString(R.string.switch_classic_dialog_title)), DialogInterface.BUTTON_POSITIVE);
        follow(advanced, SimonActivity.class);
        // Switching back stores 0 under "prefereceGame".
        assertEquals(0, prefs().getInt("prefereceGame", -1));
    }

    @Test
    public void optionsMenuOpensScreensBetweenGamesOnly() {
        SimonActivity a = classic();
        // Between games, the settings and scores items each start their screen.
        shadowOf(a).clickMenuItem(SimonActivity.MENU_SETTINGS);
        follow(a, SettingsActivity.class);
        shadowOf(a).clickMenuItem(SimonActivity.MENU_SCORES);
        follow(a, HighScores.class);

        press(a, R.id.startViewFrame);
        // During a game the menu is built by hand: onPrepareOptionsMenu refuses with false and
        // shows a toast.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertFalse(a.onPrepareOptionsMenu(menu));
        assertEquals("Menu available between games", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoScreenClosesOnItsButton() {
        SimonActivity a = classic();
        shadowOf(a).clickMenuItem(SimonActivity.MENU_ABOUT);
        InfoScreen info = follow(a, InfoScreen.class);
        info.findViewById(R.id.infoButton).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        SimonActivity a = classic();
        // Back does not leave at once; it shows the exit dialog, and only yes finishes the
        // activity.
        a.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.dialog_exit_app_message), shadowOf(exit).getMessage().toString());
        answer(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }
}
