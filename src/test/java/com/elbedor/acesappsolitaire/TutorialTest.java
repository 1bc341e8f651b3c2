/*
 * Walks the whole tutorial that the first start opens. After the aim dialog, each scripted step
 * checks that the cover and the finger are shown, that the finger is centred over the card or deck
 * to tap and that the matching text is up. It then taps that target. At the end the piles must
 * read sa ca ha da, the tutorial flag is stored as 1 and the closing dialog finishes the screen.
 */
package com.elbedor.acesappsolitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elbedor.acesappsolitaire.activities.TutorialActivity;
import com.elbedor.acesappsolitaire.managers.ConfigManager;
import com.elbedor.acesappsolitaire.views.CardView;

import org.junit.Test;

public class TutorialTest extends AppDriver {
    /** The scripted steps: the card that the finger points at, or the deck, and the text shown. */
    private static final String[] STEPS = {"d2 1", "deck 2", "sq 1", "h3 1", "ha 3", "d0 1", "deck 2", "h7 1",
            "hk 3", "hk 1", "da 3", "dq 1", "s2 3", "s2 1", "sa 3"};
    /**
     * Index 0 is never used by STEPS, so the number in a step selects its text directly: "sq 1"
     * expects tutorial_text_1.
     */
    private static final int[] TEXTS = {0, R.string.tutorial_text_1, R.string.tutorial_text_2, R.string.tutorial_text_3};

    @Test
    public void theFirstStartTeachesTheGameStepByStep() throws Exception {
        TutorialActivity tutorial = follow(startMain());
        assertEquals(tutorial.getString(R.string.dialog_message_aim), ((TextView) dialog().findViewById(R.id.txtMessageText)).getText().toString());
        press(R.id.btnPositive);
        // The tutorial deals a fixed deck, so its tops and the eight cards left are known in
        // advance.
        assertEquals("d2 ca h3 d0", tops(tutorial));
        assertEquals("8", ((TextView) tutorial.findViewById(R.id.txtRemainingCards)).getText().toString());

        for (String step : STEPS) {
            String[] parts = step.split(" ");
            // "deck" stands for the deck image, and any other name is looked up among the current
            // pile tops.
            View target = parts[0].equals("deck") ? tutorial.findViewById(R.id.imgDeck) : find(tutorial, parts[0]);
            assertEquals(step, View.VISIBLE, tutorial.findViewById(R.id.imgCover).getVisibility());
            View finger = tutorial.findViewById(R.id.imgFinger);
            assertEquals(step, View.VISIBLE, finger.getVisibility());
            // Only the horizontal centres are compared, within 1 pixel. For a target at x 100 and
            // width 60 the centre is 130, so the finger's centre must lie between 129 and 131.
            assertEquals(step, target.getX() + target.getWidth() / 2f, finger.getX() + finger.getWidth() / 2f, 1);
            assertEquals(step, tutorial.getString(TEXTS[Integer.parseInt(parts[1])]), ((TextView) tutorial.findViewById(R.id.txtMessageText)).getText().toString());
            tap(target);
        }

        assertEquals("sa ca ha da", tops(tutorial));
        assertEquals(1, ConfigManager.getInstance().getIntValue(tutorial, ConfigManager.Config.TUTORIAL, 0));
        assertEquals(tutorial.getString(R.string.dialog_message_tutorial), ((TextView) dialog().findViewById(R.id.txtMessageText)).getText().toString());
        press(R.id.btnPositive);
        assertTrue(tutorial.isFinishing());
    }

    /**
     * Looks only at the tops of piles 1 to 4, skipping empty piles before reading a top card, and
     * fails the test when the card is not on top of any of them.
     */
    private static CardView find(TutorialActivity tutorial, String card) {
        for (int i = 1; i <= 4; i++) {
            if (!slot(tutorial, i).getStack().isEmpty() && top(tutorial, i).getCard().toString().equals(card)) {
                return top(tutorial, i);
            }
        }
        throw new AssertionError(card + " is not on top of a pile");
    }
}
