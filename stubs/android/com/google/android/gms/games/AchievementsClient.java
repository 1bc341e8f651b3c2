// Stand-in for the Play Games SDK: see PlayGamesSdk.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the signed-in player's achievements in memory; calls without a signed-in player are
 * dropped, as the real client drops them. The achievements intent carries what is kept: the
 * unlocked ids in "unlocked" and the steps of each incremented id in "steps".
 */
public final class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    static final Set<String> unlocked = new LinkedHashSet<>();
    static final Map<String, Integer> steps = new HashMap<>();

    public void unlock(String id) {
        if (GamesSignInClient.signedIn != null) {
            unlocked.add(id);
        }
    }

    public void increment(String id, int numSteps) {
        if (GamesSignInClient.signedIn != null) {
            steps.merge(id, numSteps, Integer::sum);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        if (GamesSignInClient.signedIn == null) {
            return Tasks.forException(new IllegalStateException("Sign in required"));
        }

        Bundle stepsBundle = new Bundle();
        for (Map.Entry<String, Integer> entry : steps.entrySet()) {
            stepsBundle.putInt(entry.getKey(), entry.getValue());
        }

        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS)
                .putStringArrayListExtra("unlocked", new ArrayList<>(unlocked))
                .putExtra("steps", stepsBundle));
    }
}
