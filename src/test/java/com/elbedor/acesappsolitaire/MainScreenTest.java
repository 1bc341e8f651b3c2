/*
 * Checks the start screen under Robolectric. It covers registration and the level download on
 * first start, the offline fallback and the quit prompt. It also covers the settings, stats,
 * sign-in and achievements dialogs and the player sync on resume. Server-backed tests start the
 * test server and post their data to it before startMain, because the screen fetches while it
 * opens. Sign-in is steered through the playgames.player system properties, and results are read
 * back from ConfigManager and StatManager.
 */
package com.elbedor.acesappsolitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.elbedor.acesappsolitaire.activities.MainActivity;
import com.elbedor.acesappsolitaire.activities.TutorialActivity;
import com.elbedor.acesappsolitaire.managers.ConfigManager;
import com.elbedor.acesappsolitaire.managers.DatabaseManager;
import com.elbedor.acesappsolitaire.managers.SoundManager;
import com.elbedor.acesappsolitaire.managers.StatManager;
import com.elbedor.acesappsolitaire.managers.VibrationManager;
import com.google.android.gms.games.AchievementsClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Collections;
import java.util.function.LongSupplier;

public class MainScreenTest extends AppDriver {

    @Test
    public void firstStartRegistersFetchesLevelsAndOpensTheTutorial() throws Exception {
        startServer();
        // This level on the server is what the start screen downloads, which makes the local last
        // level 1.
        post("add_level", "{\"levelData\":\"" + deck("ca da sa ha", "c2 c3 c4 c5") + "\",\"solutionData\":\"D,D,M15,M25,M35,M45\",\"deviceUuid\":\"x\"}");

        MainActivity main = startMain();

        String deviceId = ConfigManager.getInstance().getStringValue(main, ConfigManager.Config.DEVICE_ID);
        // The device id is 32 lowercase hex digits, the same form as the MD5 helper's output.
        assertTrue(deviceId, deviceId.matches("[0-9a-f]{32}"));
        // With no tutorial flag stored, the first start opens the tutorial.
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, DatabaseManager.getLastLevel(main));

        Button play = main.findViewById(R.id.btnPlay);
        assertEquals("Play level 1", play.getText().toString());
        assertTrue(play.isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRandom).getVisibility());
        assertEquals("---", ((TextView) main.findViewById(R.id.txtLevelDesc)).getText().toString());

        // A second start keeps the device id, and its calls share the app's request queue.
        LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        long before = dispatchers.getAsLong();
        assertEquals(deviceId, ConfigManager.getInstance().getStringValue(startMain(), ConfigManager.Config.DEVICE_ID));
        assertEquals(before, dispatchers.getAsLong());
    }

    @Test
    public void withoutTheServerTheButtonsShowAndAConnectionErrorIsToasted() throws Exception {
        MainActivity main = startMain();

        Button play = main.findViewById(R.id.btnPlay);
        assertEquals(View.VISIBLE, play.getVisibility());
        // With no server there are no levels, so the play button stays visible but disabled with
        // "Coming soon", while a random game is still offered.
        assertEquals("Coming soon", play.getText().toString());
        assertTrue(!play.isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRandom).getVisibility());
        assertEquals(main.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeQuitting() throws Exception {
        MainActivity main = startMain();
        back(main);
        // btnPositive cancels the quit and btnNegative finishes the screen.
        press(R.id.btnPositive);
        assertFalse(main.isFinishing());
        back(main);
        press(R.id.btnNegative);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsStoreAndApplyVolumesVibrationAndTheDeckBack() throws Exception {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.imgSettings));
        SeekBar sound = dialog().findViewById(R.id.seekSoundVolume);
        assertEquals(SoundManager.MAX_VOLUME, sound.getMax());
        // The sound bar starts at 16 on a scale of SoundManager.MAX_VOLUME.
        assertEquals(16, sound.getProgress());

        // Moving the bars and ticking the box both stores the values and applies them to the
        // running managers at once.
        sound.setProgress(8);
        ((SeekBar) dialog().findViewById(R.id.seekMusicVolume)).setProgress(SoundManager.MAX_VOLUME);
        tap(dialog().findViewById(R.id.chkVibration));
        RecyclerView backs = dialog().findViewById(R.id.lstDeckBackgrounds);
        tap(backs.findViewHolderForAdapterPosition(1).itemView);

        assertEquals(8, SoundManager.getInstance().getVolume());
        assertEquals(8, ConfigManager.getInstance().getIntValue(main, ConfigManager.Config.SOUND_VOLUME));
        assertEquals(SoundManager.MAX_VOLUME, ConfigManager.getInstance().getIntValue(main, ConfigManager.Config.MUSIC_VOLUME));
        assertEquals(ConfigManager.Value.ON.getValue(), ConfigManager.getInstance().getIntValue(main, ConfigManager.Config.VIBRATION_STATUS));
        assertEquals(1, ConfigManager.getInstance().getIntValue(main, ConfigManager.Config.DECK_BACKGROUND));
        // Only the chosen back shows its selection mark.
        assertEquals(View.VISIBLE, backs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgSelected).getVisibility());
        assertEquals(View.INVISIBLE, backs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgSelected).getVisibility());

        // Vibration is on at once: the next tap vibrates.
        ShadowVibrator.reset();
        tap(main.findViewById(R.id.imgStats));
        assertEquals(VibrationManager.VibrationType.CLICK.getDuration(), shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void statsShowPlayedCompletedAndTheRoundedSuccessRate() throws Exception {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.imgStats));
        // With nothing played the rate shows 0 rather than failing on a division by zero.
        assertEquals("0 0 %0", statsText());
        dialog().cancel();

        for (int i = 0; i < 3; i++) {
            StatManager.getInstance().inc(main, StatManager.Stat.PLAYED);
        }
        StatManager.getInstance().inc(main, StatManager.Stat.COMPLETED);
        StatManager.getInstance().inc(main, StatManager.Stat.COMPLETED);
        tap(main.findViewById(R.id.imgStats));
        // 2 completed out of 3 played is 66.67%, rounded to 67.
        assertEquals("3 2 %67", statsText());
    }

    private static String statsText() {
        return ((TextView) dialog().findViewById(R.id.txtPlayed)).getText() + " "
                + ((TextView) dialog().findViewById(R.id.txtCompleted)).getText() + " "
                + ((TextView) dialog().findViewById(R.id.txtSuccessRate)).getText();
    }

    @Test
    public void thePlayerSignsInAndIsWelcomedByName() throws Exception {
        // These properties set the player id and name that sign-in reports.
        System.setProperty("playgames.player.id", "p1");
        System.setProperty("playgames.player.name", "Ann");
        MainActivity main = startMain();
        tap(main.findViewById(R.id.imgUser));
        assertEquals(main.getString(R.string.sign_in), ((TextView) dialog().findViewById(R.id.txtMessageText)).getText().toString());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.btnSignIn).getVisibility());

        press(R.id.btnSignIn);
        assertEquals("Welcome", ((TextView) dialog().findViewById(R.id.txtMessageText)).getText().toString());
        assertEquals("Ann", ((TextView) dialog().findViewById(R.id.txtUser)).getText().toString());
        assertEquals(View.INVISIBLE, dialog().findViewById(R.id.btnSignIn).getVisibility());
    }

    @Test
    public void achievementsSignInShowAndCountPlayedGames() throws Exception {
        System.setProperty("playgames.player.id", "p1");
        // Marking the tutorial as seen keeps the start screen from opening it, so the next
        // activity started for a result is the achievements screen.
        ConfigManager.getInstance().putIntValue(RuntimeEnvironment.getApplication(), ConfigManager.Config.TUTORIAL, 1);
        MainActivity main = startMain();
        tap(main.findViewById(R.id.imgAchievements));
        Intent achievements = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, achievements.getAction());
        assertTrue(achievements.getStringArrayListExtra("unlocked").isEmpty());

        // A random game counts toward the clubs.
        tap(main.findViewById(R.id.btnRandom));
        follow(main);
        tap(main.findViewById(R.id.imgAchievements));
        achievements = shadowOf(main).getNextStartedActivityForResult().intent;
        // One random game unlocks the 2 of clubs and adds one step toward the ace of clubs.
        assertEquals(Collections.singletonList(main.getString(R.string.achievement_2_of_clubs)), achievements.getStringArrayListExtra("unlocked"));
        assertEquals(1, achievements.getBundleExtra("steps").getInt(main.getString(R.string.achievement_ace_of_clubs)));
    }

    @Test
    public void aSignedInPlayerIsSyncedOnResume() throws Exception {
        startServer();
        // The server holds player p1 at level 3, ahead of the local level.
        post("sync_player", "{\"playerName\":\"p1\",\"level\":3}");
        System.setProperty("playgames.player.id", "p1");
        System.setProperty("playgames.player.name", "Ann");
        ConfigManager.getInstance().putIntValue(RuntimeEnvironment.getApplication(), ConfigManager.Config.TUTORIAL, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tap(main.findViewById(R.id.imgUser));
        press(R.id.btnSignIn);

        // Resuming a signed-in player triggers the sync. Its reply arrives later, so the test
        // waits for the "#3" description.
        controller.pause().resume();
        TextView levelDesc = main.findViewById(R.id.txtLevelDesc);
        waitFor(() -> levelDesc.getText().toString().equals("#3"));
        // The sync stores the server's level, the player id and the display name locally.
        assertEquals(3, ConfigManager.getInstance().getIntValue(main, ConfigManager.Config.LEVEL_ID));
        assertEquals("p1", ConfigManager.getInstance().getStringValue(main, ConfigManager.Config.PLAYER_ID));
        assertEquals("Ann", ConfigManager.getInstance().getStringValue(main, ConfigManager.Config.DISPLAY_NAME));
    }
}
