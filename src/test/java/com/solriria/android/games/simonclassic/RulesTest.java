/*
 * Checks the lookups and sequence builders that the game screens rely on, calling them directly
 * instead of through gameplay. Leaderboard names come from SimonActivity.getScoreString, start
 * events from Events.getStartEvent, and chaos lists and new pads from BaseActivity and SimonUtils.
 */
package com.solriria.android.games.simonclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The rules the jobs rest on: leaderboards, start events and the random sequences. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void tearDown() {
        Play.closeAll();
    }

    @Test
    public void leaderboardFollowsGameAndScoreboardNumber() {
        SimonActivity a = ClassicGameTest.classic();
        // Arrays are indexed by scoreboard number, with game 0 for Classic and 1 for Super. Number
        // 3 maps to an empty name in both games.
        String[] classic = {"LB_CLASSIC_SLOW", "LB_CLASSIC_MEDIUM", "LB_CLASSIC_FAST", "",
                "LB_CLASSIC_MAGIC", "LB_CLASSIC_CHAOS", "LB_CLASSIC_SUPERFAST"};
        String[] mega = {"LB_SUPER_SLOW", "LB_SUPER_MEDIUM", "LB_SUPER_FAST", "",
                "LB_SUPER_MAGIC", "LB_SUPER_CHAOS", "LB_SUPER_SUPERFAST"};
        for (int board = 0; board < classic.length; board++) {
            assertEquals(classic[board], a.getScoreString(0, board));
            assertEquals(mega[board], a.getScoreString(1, board));
        }
        // The Accelerator mode shares the Classic Slow leaderboard.
        assertEquals("LB_CLASSIC_SLOW", a.getScoreString(0, BaseActivity.ACCELERATOR_MODE));
    }

    @Test
    public void startEventFollowsModeAndGame() {
        assertEquals("START_CLASSIC_SLOW", Events.getStartEvent(BaseActivity.SPEED_SLOW, 0));
        assertEquals("START_CLASSIC_SUPERFAST", Events.getStartEvent(BaseActivity.SPEED_SUPERFAST, 0));
        assertEquals("START_CLASSIC_MEMORY", Events.getStartEvent(BaseActivity.MAGIC_MEMORY_MODE, 0));
        assertEquals("START_SUPER_CHAOS", Events.getStartEvent(BaseActivity.CHAOS_MODE, 1));
        assertEquals("START_SUPER_SUPERFAST", Events.getStartEvent(BaseActivity.SPEED_SUPERFAST, 1));
        assertEquals("START_SUPER_TWO_PLAYER", Events.getStartEvent(BaseActivity.MULTI_PLAYER_MODE, 1));
        // Accelerator gives the Classic Slow event even for game 1.
        assertEquals("START_CLASSIC_SLOW", Events.getStartEvent(BaseActivity.ACCELERATOR_MODE, 1));
    }

    @Test
    public void chaosListKeepsSizeAndStaysOnThePads() {
        // 300 entries make it near certain that the extreme pads appear, so the max and min checks
        // show the range.
        ArrayList<Integer> sequence = new ArrayList<>(Collections.nCopies(300, 1));
        ArrayList<Integer> classic = BaseActivity.getChaosNumberList(sequence, false);
        ArrayList<Integer> mega = BaseActivity.getChaosNumberList(sequence, true);
        assertEquals(300, classic.size());
        assertEquals(300, mega.size());
        // Classic chaos lists stay within four pads, and Super lists reach pad 9.
        assertEquals(4, (int) Collections.max(classic));
        assertEquals(1, (int) Collections.min(mega));
        assertEquals(9, (int) Collections.max(mega));
        // Empty input gives an empty list, and null gives null.
        assertTrue(BaseActivity.getChaosNumberList(new ArrayList<Integer>(), true).isEmpty());
        assertNull(BaseActivity.getChaosNumberList(null, false));
    }

    @Test
    public void nextNumberAppendsAPadToTheSameList() {
        ArrayList<Integer> sequence = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            // Each call appends to the list it was given and returns that same list.
            assertSame(sequence, SimonUtils.getNextNumber(sequence));
        }
        assertEquals(200, sequence.size());
        assertEquals(1, (int) Collections.min(sequence));
        assertEquals(4, (int) Collections.max(sequence));
        sequence.clear();
        for (int i = 0; i < 200; i++) {
            SimonUtils.getNextNumberAdv(sequence);
        }
        // The Super variant draws from nine pads, and 200 draws reach the top one.
        assertEquals(9, (int) Collections.max(sequence));
        assertNull(SimonUtils.getNextNumber(null));
        assertNull(SimonUtils.getNextNumberAdv(null));
    }
}
