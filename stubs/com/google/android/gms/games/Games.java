// Stand-in for the Play Games service and the game's server: scores keep the best per
// leaderboard id and unlocked achievements are kept, in this process. The intents name what
// they ask for and open nothing installed.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.example.games.basegameutils.GameHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

    private static final String TAG = "Games";
    static final Map<String, Long> bestScores = new HashMap<String, Long>();
    static final Set<String> unlocked = new HashSet<String>();

    public static final class Leaderboards {

        /**
         * A higher score always replaces the best here, while a real leaderboard can rank lower
         * scores first.
         */
        public static void submitScore(GameHelper client, String leaderboardId, long score) {
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
            Log.i(TAG, "score " + score + " on " + leaderboardId);
        }

        public static Intent getLeaderboardIntent(GameHelper client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("leaderboardId", leaderboardId);
        }
    }

    public static final class Achievements {

        public static void unlock(GameHelper client, String achievementId) {
            unlocked.add(achievementId);
            Log.i(TAG, "achievement " + achievementId);
        }

        public static Intent getAchievementsIntent(GameHelper client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
