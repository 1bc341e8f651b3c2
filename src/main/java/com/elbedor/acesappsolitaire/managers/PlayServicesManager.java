/*
 * Connects the game to Google Play Games: it checks for or starts player sign-in, handing the
 * outcome to the caller's listener, and turns a stat value into achievement updates. The sign-in
 * calls are asynchronous and return at once, with outcomes arriving later on the listener.
 * Achievement updates depend only on the stat type and the value passed in, with no local record
 * of what was already sent, so each call sends again every update its value qualifies for.
 */
package com.elbedor.acesappsolitaire.managers;

import android.app.Activity;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.elbedor.acesappsolitaire.R;

public class PlayServicesManager {

    /**
     * Asks the Games sign-in client whether the player is already signed in. The listener receives
     * a Task whose AuthenticationResult tells whether authentication succeeded, and it must check
     * that the task succeeded before reading the result.
     */
    public static void isAuthenticated(
            Activity activity,
            OnCompleteListener<AuthenticationResult> onCompleteListener) {
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(onCompleteListener);
    }

    /**
     * Starts an interactive sign-in that can show the Play Games sign-in flow to the player; the
     * outcome arrives on the same kind of listener as the check above.
     */
    public static void signIn(
            Activity activity,
            OnCompleteListener<AuthenticationResult> onCompleteListener) {
        PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(onCompleteListener);
    }

    /**
     * A null stat throws NullPointerException at the switch, and any stat other than the two
     * handled cases falls through with no effect. Each update looks up its achievement id in the
     * string resources.
     */
    public static void updateAchievements(Activity activity, long value, StatManager.Stat stat) {
        switch (stat) {
            case PLAYED: {
                // Only a value of exactly 0 triggers the clubs set; any other PLAYED value changes
                // nothing. The 2 of clubs unlocks outright, while the other twelve clubs each get
                // one step, so their progress builds across calls toward step totals configured in
                // Play Games.
                if (value == 0) {
                    // Clubs
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_2_of_clubs));
                    // increment adds one step per call, and an incremental achievement unlocks
                    // once its accumulated steps reach its total.
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_3_of_clubs), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_4_of_clubs), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_5_of_clubs), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_6_of_clubs), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_7_of_clubs), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_8_of_clubs), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_9_of_clubs), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_10_of_clubs), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_jack_of_clubs), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_queen_of_clubs), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_king_of_clubs), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_ace_of_clubs), 1);
                }
                break;
            }

            // Spade and heart unlocks use staircase thresholds 100 apart. Spades start at 49 and
            // add 100 per rank above 2, while hearts sit 50 higher, starting at 99. Each threshold
            // is tested on its own, so one call unlocks every card the value has reached.
            case COMPLETED: {
                // Spades
                if (value >= 1249)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_ace_of_spades));
                // Example: value 500 passes the thresholds from 449 down to 49, unlocking the 6,
                // 5, 4, 3 and 2 of spades, but fails 549 and everything above it.
                if (value >= 1149)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_king_of_spades));
                if (value >= 1049)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_queen_of_spades));
                if (value >= 949)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_jack_of_spades));
                if (value >= 849)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_10_of_spades));
                if (value >= 749)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_9_of_spades));
                if (value >= 649)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_8_of_spades));
                if (value >= 549)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_7_of_spades));
                if (value >= 449)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_6_of_spades));
                if (value >= 349)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_5_of_spades));
                if (value >= 249)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_4_of_spades));
                if (value >= 149)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_3_of_spades));
                // This is the lowest spade step: any value from 49 up unlocks the 2 of spades.
                if (value >= 49)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_2_of_spades));

                // Hearts
                if (value >= 1299)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_ace_of_hearts));
                // Hearts trace the same way: value 500 passes 499 down to 99, unlocking the 2
                // through 6 of hearts, while the ace needs 1299, the highest threshold of all.
                if (value >= 1199)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_king_of_hearts));
                if (value >= 1099)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_queen_of_hearts));
                if (value >= 999)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_jack_of_hearts));
                if (value >= 899)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_10_of_hearts));
                if (value >= 799)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_9_of_hearts));
                if (value >= 699)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_8_of_hearts));
                if (value >= 599)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_7_of_hearts));
                if (value >= 499)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_6_of_hearts));
                if (value >= 399)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_5_of_hearts));
                if (value >= 299)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_4_of_hearts));
                if (value >= 199)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_3_of_hearts));
                // Values below 49 unlock no spade or heart; of those, only 0 reaches the diamonds
                // set below.
                if (value >= 99)
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_2_of_hearts));

                // Diamonds
                if (value == 0) {
                    // A COMPLETED value of exactly 0 runs the diamonds set, which mirrors the
                    // clubs: the 2 unlocks at once and the other twelve diamonds each gain one
                    // step. Because 0 is below both 49 and 99, this branch never runs in the same
                    // call as a spade or heart unlock.
                    PlayGames.getAchievementsClient(activity).unlock(activity.getResources().getString(R.string.achievement_2_of_diamonds));
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_3_of_diamonds), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_4_of_diamonds), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_5_of_diamonds), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_6_of_diamonds), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_7_of_diamonds), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_8_of_diamonds), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_9_of_diamonds), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_10_of_diamonds), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_jack_of_diamonds), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_queen_of_diamonds), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_king_of_diamonds), 1);
                    PlayGames.getAchievementsClient(activity).increment(activity.getResources().getString(R.string.achievement_ace_of_diamonds), 1);
                }

                break;
            }
        }
    }
}
