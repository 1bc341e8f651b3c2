package com.elbedor.acesappsolitaire;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elbedor.acesappsolitaire.activities.GameActivity;
import com.elbedor.acesappsolitaire.activities.MainActivity;
import com.elbedor.acesappsolitaire.managers.ConfigManager;
import com.elbedor.acesappsolitaire.providers.DataContentProvider;
import com.elbedor.acesappsolitaire.views.CardView;
import com.elbedor.acesappsolitaire.views.SlotView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as a player does (taps, drags, the back key) and starts the game
 * server stand-in when a test needs it; without it the app's server address answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppDriver {
    /**
     * The index is the slot number that play, tops and drag use; piles are 1-4.
     */
    static final int[] SLOTS = {R.id.imgSlot0, R.id.imgSlot1, R.id.imgSlot2, R.id.imgSlot3, R.id.imgSlot4, R.id.imgSlot5};

    private Process server;
    String serverUrl;

    @Before
    public void setUpHost() {
        // The host's part: Robolectric's media player knows no media until told.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Cleared so no test sees a player id that an earlier test set.
        System.clearProperty("playgames.player.id");
        // Nothing listens on port 9 here: the app's calls fail at once unless a test starts a server.
        System.setProperty("acesapp.server.url", "http://127.0.0.1:9");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    /** Starts the stand-in on a free port of this machine and points the app at it. */
    void startServer() throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        server = new ProcessBuilder(java, "stubs/server/GameServer.java", "0").redirectErrorStream(true).start();
        // Blocks until that line arrives. Errors are merged into the output, so a failed start
        // shows its message in the assertion.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue(line, line != null && line.startsWith("GameServer listening on "));
        serverUrl = line.substring("GameServer listening on ".length());
        System.setProperty("acesapp.server.url", serverUrl);
    }

    /** Posts one call to the stand-in, as the app would, and returns the reply. */
    String post(String serviceName, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/Services/Call?serviceName=" + serviceName).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // A reply with an error status throws IOException here.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the app until the stand-in gives the expected reply to a call, for what the app sent it. */
    void waitForReply(String serviceName, String json, String expected) throws InterruptedException {
        waitFor(() -> {
            try {
                return post(serviceName, json).equals(expected);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Lets the app run for the given time: animations, delayed posts. */
    static void run(long millis) {
        // Steps of 50 ms of app time, rounded up: run(120) runs 150 ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the app until the condition holds, giving the network's replies time to land. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 15 s of real time, not app time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(50);
            // A real sleep, so network threads can deliver replies between rounds.
            Thread.sleep(20);
        }
    }

    /** The launcher, once its first call to the server has been answered. */
    static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // txtLoading going away marks the first server call as answered.
        waitFor(() -> main.findViewById(R.id.txtLoading).getVisibility() == View.GONE);
        return main;
    }

    /** Plays a stored level from the Play button, as the player who finished the one before. */
    static GameActivity startLevel(int level, String deck) throws Exception {
        storeLevel(level, deck);
        // One level below the given one, as if that level were just finished: startLevel(5, ...)
        // stores 4.
        ConfigManager.getInstance().putIntValue(RuntimeEnvironment.getApplication(), ConfigManager.Config.LEVEL_ID, level - 1);
        return startGame(R.id.btnPlay);
    }

    /** Starts a game from a button of the start screen, the tutorial being done. */
    static GameActivity startGame(int buttonId) throws Exception {
        // 1 marks the tutorial as done.
        ConfigManager.getInstance().putIntValue(RuntimeEnvironment.getApplication(), ConfigManager.Config.TUTORIAL, 1);
        MainActivity main = startMain();
        tap(main.findViewById(buttonId));
        return follow(main);
    }

    /** Presses the back key. */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(500);
    }

    /**
     * Plays a script of taps on the board: D taps the deck, a digit taps the top card of that pile.
     */
    static void play(Activity game, String script) {
        for (char c : script.toCharArray()) {
            if (c == 'D') {
                tap(game.findViewById(R.id.imgDeck));
            } else {
                // Any other character is taken as a pile digit without a check: '3' taps pile 3.
                tapTop(game, c - '0');
            }
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so asking again gives the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        run(1500);
        return activity;
    }

    /** Taps a view: a card through its touch events, any other view by a click. */
    static void tap(View view) {
        if (view instanceof CardView) {
            long time = SystemClock.uptimeMillis();
            // Down and up 50 ms apart at one point, so the card sees a tap, not a drag.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        } else {
            view.performClick();
        }
        // 1.5 s for animations and delayed posts to finish.
        run(1500);
    }

    /** Drags a card onto a slot: the touch starts the drag, and every pile hears its end. */
    static void drag(Activity activity, CardView card, int slot) {
        long time = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The 90 px move is what starts the drag.
        card.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        slot(activity, slot).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENTERED).build());
        slot(activity, slot).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(card).build());
        // DRAG_ENDED goes to piles 1-4 only, each told which card was dragged.
        for (int i = 1; i <= 4; i++) {
            slot(activity, i).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(card).build());
        }
        run(500);
    }

    static SlotView slot(Activity activity, int slot) {
        return activity.findViewById(SLOTS[slot]);
    }

    static CardView top(Activity activity, int slot) {
        // Throws on an empty pile; tops checks for that first.
        return (CardView) slot(activity, slot).getStack().peek();
    }

    /** The top card of piles 1-4 written as two letters, "--" for an empty pile. */
    static String tops(Activity activity) {
        StringBuilder tops = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            tops.append(i > 1 ? " " : "").append(slot(activity, i).getStack().isEmpty() ? "--" : top(activity, i).getCard().toString());
        }
        return tops.toString();
    }

    /** Taps the top card of a pile. */
    static void tapTop(Activity activity, int slot) {
        tap(top(activity, slot));
    }

    /** Stores a level through the levels provider, as the app stores the levels it fetches. */
    static void storeLevel(int level, String deck) {
        ContentValues values = new ContentValues();
        // _id and level are both the level number.
        values.put("_id", level);
        values.put("level", level);
        values.put("deck", deck);
        // 0 stores the level as not completed.
        values.put("completed", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataContentProvider.LEVELS_CONTENT_URI, values);
    }

    static Dialog dialog() {
        // The latest dialog may already be closed; press checks isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top. */
    static void press(int buttonId) {
        Dialog dialog = dialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        tap(dialog.findViewById(buttonId));
    }

    /**
     * Writes a deck from its deals, each "pile1 pile2 pile3 pile4": the last card of a deck is
     * dealt first, to pile 1.
     */
    static String deck(String... deals) {
        StringBuilder deck = new StringBuilder();
        for (String deal : deals) {
            String[] cards = deal.split(" ");
            for (String card : cards) {
                // Each card goes to the front, so the deck reads backwards: deck("a b c d", "e f g
                // h") gives "h,g,f,e,d,c,b,a", and a, dealt first, ends up last.
                deck.insert(0, card + (deck.length() > 0 ? "," : ""));
            }
        }
        return deck.toString();
    }
}
