/*
 * Unit checks for the rules and helpers that need no screen: the two-letter card format, the
 * random deck builder, the stack of game states and the MD5 helper behind the device id.
 */
package com.elbedor.acesappsolitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elbedor.acesappsolitaire.common.Card;
import com.elbedor.acesappsolitaire.managers.DeckManager;
import com.elbedor.acesappsolitaire.managers.GameManager;
import com.elbedor.acesappsolitaire.utils.CryptoUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RulesTest extends AppDriver {

    @Test
    public void aCardIsWrittenAndReadAsTwoLetters() {
        for (Card card : DeckManager.deck) {
            // Every card of DeckManager.deck must survive a round trip through its two-letter
            // text.
            Card read = new Card(card.toString());
            assertEquals(card.getSuit(), read.getSuit());
            assertEquals(card.getRank(), read.getRank());
        }
        // A ten is written with the digit 0, so each card stays two letters.
        assertEquals("s0", new Card(Card.Suit.SPADE, Card.Rank.NUMBER_10).toString());
        assertEquals(14, new Card("ha").getRank().getValue());
        // An unknown suit letter yields a null suit instead of an exception.
        assertNull(new Card("x9").getSuit());
    }

    @Test
    public void aRandomDeckHoldsEachCardOnceAndASharedSuitInItsFirstFour() {
        Set<String> all = new HashSet<>();
        for (Card card : DeckManager.deck) {
            all.add(card.toString());
        }
        // The deck is random, so the same checks run over 50 deals.
        for (int i = 0; i < 50; i++) {
            String[] cards = DeckManager.getRandomDeck().split(",");
            assertEquals(all, new HashSet<>(Arrays.asList(cards)));
            assertEquals(52, cards.length);
            Set<Character> suits = new HashSet<>();
            for (int j = 0; j < 4; j++) {
                suits.add(cards[j].charAt(0));
            }
            // Fewer than four suits among the first four cards means at least two of the opening
            // tops share a suit.
            assertTrue(Arrays.toString(cards), suits.size() < 4);
        }
    }

    @Test
    public void gameStatesStackSoAPauseGoesBackToTheGame() {
        GameManager states = GameManager.getInstance();
        // GameManager is reached through getInstance(), so the stack is cleared first. An empty
        // stack pops null and reports a null state.
        states.clearGameState();
        assertNull(states.popGameState());
        assertNull(states.getGameState());

        states.setGameState(GameManager.GameState.GAME);
        states.setGameState(GameManager.GameState.PAUSED);
        // Pop returns the top state and uncovers the one pushed before it.
        assertEquals(GameManager.GameState.PAUSED, states.popGameState());
        assertEquals(GameManager.GameState.GAME, states.getGameState());
    }

    @Test
    public void theDeviceIdIsTheMd5InThirtyTwoHexDigits() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CryptoUtil.getMD5(""));
        // This digest begins with eight zeros, so the check shows that leading zeros are kept to
        // fill all 32 digits.
        assertEquals("0000000018e6137ac2caab16074784a6", CryptoUtil.getMD5("jk8ssl"));
    }
}
