/*
 * Drives the game screen end to end under Robolectric through the shared AppDriver helpers. Each
 * test starts a stored level or a random game and plays a move string. It then checks the pile
 * tops, counters, dialogs, game state and what reached the test server. Decks are written as rows
 * of four two-letter cards, and replayAs swaps a random deal for a known one so that the outcome
 * is fixed. GameManager, ConfigManager and StatManager are read through getInstance(), so the
 * random-game test takes its stat counts first and checks only the increase.
 */
package com.elbedor.acesappsolitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbedor.acesappsolitaire.activities.GameActivity;
import com.elbedor.acesappsolitaire.activities.MainActivity;
import com.elbedor.acesappsolitaire.common.GameData;
import com.elbedor.acesappsolitaire.managers.ConfigManager;
import com.elbedor.acesappsolitaire.managers.GameManager;
import com.elbedor.acesappsolitaire.managers.StatManager;
import com.elbedor.acesappsolitaire.views.CardView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GameTest extends AppDriver {
    /** Won by "D1234": the aces, then four clubs over them. */
    static final String SHORT = deck("ca da sa ha", "c2 c3 c4 c5");
    /** Lost after "D1": no pile is empty, the stock is empty and the tops are of four suits. */
    static final String LOSING = deck("d5 s5 h5 c5", "c2 c3 s2 h2");

    static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Replaces the random deck, as if the shuffle had dealt it, by replaying it from the tool bar. */
    static void replayAs(GameActivity game, String deck) {
        // The stored deck only takes effect through the replay confirmation. As the tool bar test
        // shows, btnNegative is the button that deals again, while btnPositive keeps the current
        // game.
        GameData.getInstance().setDeck(deck);
        tap(game.findViewById(R.id.imgDeck));
        tap(game.findViewById(R.id.imgReplay));
        press(R.id.btnNegative);
    }

    @Test
    public void playsAStoredLevelToTheWinAndSyncsThePlayer() throws Exception {
        startServer();
        ConfigManager.getInstance().putStringValue(org.robolectric.RuntimeEnvironment.getApplication(), ConfigManager.Config.PLAYER_ID, "p1");

        // The fresh level shows the first row as pile tops and counts the second row, four cards,
        // as still to deal.
        GameActivity game = startLevel(1, SHORT);
        assertEquals("Level 1", text(game, R.id.txtLevel));
        assertEquals("ca da sa ha", tops(game));
        assertEquals("4", text(game, R.id.txtRemainingCards));

        play(game, "D1234");

        // After D1234 the aces are on top again, and the four clubs removed from above them now
        // lie in slot 5.
        assertEquals("ca da sa ha", tops(game));
        assertEquals(4, slot(game, 5).getStack().size());
        assertEquals("Level 1 completed!", ((TextView) dialog().findViewById(R.id.txtLevel)).getText().toString());
        assertEquals(GameManager.GameState.COMPLETED, GameManager.getInstance().getGameState());
        // Completing level 1 stores 1 as the reached level.
        assertEquals(1, ConfigManager.getInstance().getIntValue(game, ConfigManager.Config.LEVEL_ID));
        // The sync call names the player id stored at the start of the test.
        waitForReply("sync_player", "{\"playerName\":\"p1\",\"level\":0}", "{\"id\":1}");
    }

    @Test
    public void aWonRandomGameIsCountedAndSentAsANewLevel() throws Exception {
        startServer();
        // The counts are taken before the game starts, so the later checks test only the increase
        // this game causes, not absolute numbers.
        int played = StatManager.getInstance().getIntValue(org.robolectric.RuntimeEnvironment.getApplication(), StatManager.Stat.PLAYED);
        int completed = StatManager.getInstance().getIntValue(org.robolectric.RuntimeEnvironment.getApplication(), StatManager.Stat.COMPLETED);

        GameActivity game = startGame(R.id.btnRandom);
        assertEquals("Random", text(game, R.id.txtLevel));
        // Only a random game shows the new game button on the tool bar.
        assertEquals(View.VISIBLE, game.findViewById(R.id.imgNewGame).getVisibility());
        // Opening the game already counts it as played, before any move.
        assertEquals(played + 1, StatManager.getInstance().getIntValue(game, StatManager.Stat.PLAYED));

        replayAs(game, SHORT);
        play(game, "D1234");
        assertEquals("Random completed!", ((TextView) dialog().findViewById(R.id.txtLevel)).getText().toString());
        assertEquals(completed + 1, StatManager.getInstance().getIntValue(game, StatManager.Stat.COMPLETED));
        // The get_levels reply lists SHORT as level 1, which the next start screen turns into
        // "Play level 1".
        waitForReply("get_levels", "{\"level\":0}", "[{\"id\":1,\"deck\":\"" + SHORT + "\"}]");

        // New game starts another random deal; the next start of the app offers the new level.
        press(R.id.btnNewGame);
        assertEquals("Random", text(game, R.id.txtLevel));
        // Both values are 48 and are joined as text: a fresh 52-card deal leaves 48 cards, shown
        // by the counter and held in slot 0 after the four tops are dealt.
        assertEquals("4848", text(game, R.id.txtRemainingCards) + slot(game, 0).getStack().size());
        assertEquals("Play level 1", ((TextView) startMain().findViewById(R.id.btnPlay)).getText().toString());
    }

    @Test
    public void theSolutionSentWithAWonRandomDeckListsItsDealsAndMoves() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        // Port 0 lets the system pick a free port, which is read back below to build the server
        // address.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The handler runs on the server's own threads while the test thread polls the map, so
            // both sides lock the map.
            synchronized (bodies) {
                // Bodies are keyed by the whole query string, for example "serviceName=add_level".
                // A second call to the same service replaces the first body.
                bodies.put(exchange.getRequestURI().getQuery(), body);
            }
            byte[] reply = "[]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        recorder.start();
        // The app reads its server address from this property, so every request in this test
        // reaches the recorder.
        System.setProperty("acesapp.server.url", "http://127.0.0.1:" + recorder.getAddress().getPort());
        try {
            GameActivity game = startGame(R.id.btnRandom);
            replayAs(game, SHORT);
            play(game, "D1234");

            // The upload happens after the win without blocking the screen, so the test polls
            // until the add_level body has arrived.
            waitFor(() -> {
                synchronized (bodies) {
                    return bodies.containsKey("serviceName=add_level");
                }
            });
            String body = bodies.get("serviceName=add_level");
            assertTrue(body, body.contains("\"solutionData\":\"D,D,M15,M25,M35,M45\""));
            assertTrue(body, body.contains("\"levelData\":\"" + SHORT + "\""));
            // The device id stored in the config must appear in the upload, tying the level to
            // this install.
            String deviceUuid = "\"deviceUuid\":\"" + ConfigManager.getInstance().getStringValue(game, ConfigManager.Config.DEVICE_ID) + "\"";
            assertTrue(body, body.contains(deviceUuid));
            // The start screen registered the same device id.
            assertTrue(bodies.get("serviceName=register_device").contains(deviceUuid));
        } finally {
            // Stopping with no delay frees the port even if a request is still open.
            recorder.stop(0);
        }
    }

    @Test
    public void aTapRemovesMovesToAnEmptyPileOrShakes() throws Exception {
        // Four piles with c2 c5 d3 d9 on top and four cards left to deal.
        GameActivity game = startLevel(1, deck("c2 c5 d3 d9", "h2 h3 h4 h5"));

        // d9 has no higher diamond on another top and there is no empty pile, so it stays where it
        // is and only a shake animation plays.
        tapTop(game, 4);
        assertEquals("c2 c5 d3 d9", tops(game));
        assertFalse(shadowOf(top(game, 4)).getAnimations().isEmpty());

        // c2 lies under the higher c5 of its suit, so it is removed to slot 5 and pile 1 is left
        // empty.
        tapTop(game, 1);
        assertEquals("-- c5 d3 d9", tops(game));
        assertEquals("c2", top(game, 5).getCard().toString());

        // With pile 1 empty, the same tap on d9 that only shook before now moves it there,
        // emptying pile 4.
        tapTop(game, 4);
        assertEquals("d9 c5 d3 --", tops(game));

        CardView card = top(game, 2);
        // A drag onto the empty pile 4 moves c5 like a tap. The dragged view must be visible again
        // after the drop.
        drag(game, card, 4);
        assertEquals("d9 -- d3 c5", tops(game));
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void theToolBarUndoesReplaysStartsANewGameAndPausesForTheSettings() throws Exception {
        GameActivity game = startGame(R.id.btnRandom);
        replayAs(game, deck("c2 c5 d3 d9", "h2 h3 h4 h5"));
        assertEquals("c2 c5 d3 d9", tops(game));

        play(game, "1");
        // Undo after a removal puts c2 back and empties slot 5.
        tap(game.findViewById(R.id.imgUndo));
        assertEquals("c2 c5 d3 d9", tops(game));
        assertTrue(slot(game, 5).getStack().isEmpty());
        play(game, "D");
        // Undo after a deal restores both the tops and the counter of four cards left.
        tap(game.findViewById(R.id.imgUndo));
        assertEquals("c2 c5 d3 d9", tops(game));
        assertEquals("4", text(game, R.id.txtRemainingCards));

        // Replay and new game ask first: "No" keeps playing, "Yes" deals again.
        play(game, "1");
        tap(game.findViewById(R.id.imgReplay));
        // btnPositive keeps the game as it is, with c2 still gone.
        press(R.id.btnPositive);
        assertEquals("-- c5 d3 d9", tops(game));
        tap(game.findViewById(R.id.imgReplay));
        // btnNegative deals the same deck again from the start.
        press(R.id.btnNegative);
        assertEquals("c2 c5 d3 d9", tops(game));
        play(game, "D");
        tap(game.findViewById(R.id.imgNewGame));
        // The same pattern holds for a new game: btnPositive keeps the dealt h2 h3 h4 h5, and
        // btnNegative starts a fresh deal with 48 cards left.
        press(R.id.btnPositive);
        assertEquals("h2 h3 h4 h5", tops(game));
        tap(game.findViewById(R.id.imgNewGame));
        press(R.id.btnNegative);
        assertEquals("48", text(game, R.id.txtRemainingCards));

        // The settings pause the game; their new deck back shows once they are dismissed.
        tap(game.findViewById(R.id.imgSettings));
        // Opening the settings pushes PAUSED on top of the running game state.
        assertEquals(GameManager.GameState.PAUSED, GameManager.getInstance().getGameState());
        RecyclerView backs = dialog().findViewById(R.id.lstDeckBackgrounds);
        // Choosing item 1 of the deck backs is what makes bg_deck_01 the expected image below.
        tap(backs.findViewHolderForAdapterPosition(1).itemView);
        dialog().cancel();
        run(500);
        // Cancelling the dialog pops PAUSED, so the state below it, GAME, is current again.
        assertEquals(GameManager.GameState.GAME, GameManager.getInstance().getGameState());
        assertEquals(R.drawable.bg_deck_01, shadowOf(((android.widget.ImageView) game.findViewById(R.id.imgDeck)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void gameOverOffersUndoReplayAndExit() throws Exception {
        GameActivity game = startLevel(1, LOSING);
        // After the deal, tapping pile 1 removes c2 under c3 and uncovers d5. The tops d5 c3 s2 h2
        // show four suits, no pile is empty and the stock is empty, so no move is left.
        play(game, "D1");
        assertEquals("Level 1: no moves left", ((TextView) dialog().findViewById(R.id.txtLevel)).getText().toString());
        // A stored level's game-over dialog hides the new game button.
        assertEquals(View.GONE, dialog().findViewById(R.id.btnNewGame).getVisibility());

        // Undo takes back only the last tap, so the state right after the deal returns.
        press(R.id.btnUndo);
        assertEquals("c2 c3 s2 h2", tops(game));
        play(game, "1");
        // Replay deals the level from its first row again.
        press(R.id.btnReplay);
        assertEquals("d5 s5 h5 c5", tops(game));
        play(game, "D1");
        press(R.id.btnExit);
        assertTrue(game.isFinishing());
    }

    @Test
    public void aLastDealThatLeavesNoMoveEndsTheGame() throws Exception {
        // The deal alone leaves c2 d2 s2 h2: four suits on top, no empty pile and an empty stock.
        // The game ends at the deal without any tap.
        GameActivity game = startLevel(1, deck("d5 s5 h5 c5", "c2 d2 s2 h2"));
        play(game, "D");
        assertEquals(GameManager.GameState.GAME_OVER, GameManager.getInstance().getGameState());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void aLevelAndItsMusicLoadWhereTheLocaleWritesOtherDigits() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Locale locale = Locale.getDefault();
        // The Arabic locale writes digits in another script. Loading the level and starting the
        // music must not depend on how numbers are formatted.
        Locale.setDefault(new Locale("ar"));
        try {
            GameActivity game = startLevel(1, SHORT);
            assertEquals("ca da sa ha", tops(game));
            // Exactly one player is created for the level, and it is playing.
            assertEquals(1, players.size());
            assertTrue(players.get(0).isPlaying());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aCompletedLevelOffersTheNextStoredOneThenOnlyExit() throws Exception {
        // Level 2 is stored before level 1 is won, so the win dialog can offer it.
        storeLevel(2, deck("ca da sa ha", "d2 d3 d4 d5"));
        GameActivity game = startLevel(1, SHORT);
        play(game, "D1234");
        assertEquals(View.GONE, dialog().findViewById(R.id.btnNewGame).getVisibility());

        press(R.id.btnPlayNext);
        assertEquals("Level 2", text(game, R.id.txtLevel));
        // Winning level 2 stores 2 as the reached level, and with no level 3 stored the play-next
        // button is hidden.
        play(game, "D2134");
        assertEquals(2, ConfigManager.getInstance().getIntValue(game, ConfigManager.Config.LEVEL_ID));
        assertEquals(View.GONE, dialog().findViewById(R.id.btnPlayNext).getVisibility());
        press(R.id.btnExit);
        assertTrue(game.isFinishing());
    }

    @Test
    public void backLeavesAnUntouchedGameAndAsksAfterAMove() throws Exception {
        GameActivity game = startLevel(1, LOSING);
        // With no move made, back leaves at once without a dialog.
        back(game);
        assertTrue(game.isFinishing());

        // Back before the first deal: the screen closes and is destroyed, and no deal follows.
        MainActivity main = startMain();
        tap(main.findViewById(R.id.btnPlay));
        // The game screen is built from the intent the start screen sent for its play button.
        ActivityController<GameActivity> early = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        early.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        early.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(early.get().isFinishing());
        // The screen is destroyed before the clock runs on, so anything it had scheduled would
        // fire on a dead screen.
        early.pause().stop().destroy();
        run(1000);

        game = startLevel(1, LOSING);
        play(game, "D");
        back(game);
        // After a move back asks first: btnPositive stays in the game and restores the GAME state.
        press(R.id.btnPositive);
        assertFalse(game.isFinishing());
        assertEquals(GameManager.GameState.GAME, GameManager.getInstance().getGameState());
        back(game);
        press(R.id.btnNegative);
        assertTrue(game.isFinishing());
    }

    @Test
    public void aDealStacksOneCardOnEachPileUntilTheStockIsEmpty() throws Exception {
        // Three rows make 12 cards, so after four are dealt 8 are left.
        GameActivity game = startLevel(1, deck("c2 c5 d3 d9", "h2 h3 h4 h5", "s2 s3 s4 s5"));
        assertEquals("8", text(game, R.id.txtRemainingCards));

        play(game, "D");
        assertEquals("h2 h3 h4 h5", tops(game));
        int deckHeight = game.findViewById(R.id.imgDeck).getHeight();
        // A card dealt onto a pile sits 20% of the deck image's height below the pile's top edge.
        // With a deck image 100 pixels high, the top card's y is the slot's top plus 20.
        assertEquals(slot(game, 3).getTop() + 20 * deckHeight / 100, (int) top(game, 3).getY());
        play(game, "D");
        assertEquals("0", text(game, R.id.txtRemainingCards));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.imgDeck).getVisibility());

        // A deal with an empty stock changes nothing, so pile 1 keeps its three cards.
        play(game, "D");
        assertEquals(3, slot(game, 1).getStack().size());
    }

    @Test
    public void aLongRunOfRemovalsShowsThePraiseRibbon() throws Exception {
        // 28 cards: the aces as tops, then six rows dealt in turn, each cleared by four taps, so
        // 24 removals follow one another.
        GameActivity game = startLevel(1, deck("ca da sa ha", "c2 c3 c4 c5", "c6 c7 c8 c9", "c0 cj cq ck",
                "d2 d3 d4 d5", "d6 d7 d8 d9", "d0 dj dq dk"));
        play(game, "D1234D1234D1234D2134D2134");
        // The praise ribbon shows by being animated.
        assertFalse(shadowOf((View) game.findViewById(R.id.imgRibbon)).getAnimations().isEmpty());
    }

    @Test
    public void aGameShowsTheBannerAndNoInterstitial() throws Exception {
        GameActivity game = startGame(R.id.btnRandom);
        View banner = game.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner takes real height and carries a plain color background.
        assertTrue(banner.getHeight() > 0 && banner.getBackground() instanceof ColorDrawable);
        back(game);
        assertTrue(game.isFinishing());
        // Leaving starts no other activity, so no interstitial screen opens on exit.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
