/*
 * Holds a fixed 52-card deck and turns shuffled deals of it into text. getRandomDeck copies the
 * static array into a list, shuffles the copy, and repeats until the first four cards contain a
 * suit match. It then joins all 52 cards with commas, using each card's string form. Shuffling
 * never reorders the static array itself, so each call starts from the same ordered source.
 */
package com.elbedor.acesappsolitaire.managers;

import com.elbedor.acesappsolitaire.common.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DeckManager {
    /**
     * Ordered clubs, diamonds, spades, then hearts, each running from 2 up to ace: 13 cards per
     * suit, 52 in all.
     */
    public static final Card[] deck = new Card[] {
            new Card(Card.Suit.CLUB, Card.Rank.NUMBER_2),
            new Card(Card.Suit.CLUB, Card.Rank.NUMBER_3),
            new Card(Card.Suit.CLUB, Card.Rank.NUMBER_4),
            new Card(Card.Suit.CLUB, Card.Rank.NUMBER_5),
            new Card(Card.Suit.CLUB, Card.Rank.NUMBER_6),
            new Card(Card.Suit.CLUB, Card.Rank.NUMBER_7),
            new Card(Card.Suit.CLUB, Card.Rank.NUMBER_8),
            new Card(Card.Suit.CLUB, Card.Rank.NUMBER_9),
            new Card(Card.Suit.CLUB, Card.Rank.NUMBER_10),
            new Card(Card.Suit.CLUB, Card.Rank.JACK),
            new Card(Card.Suit.CLUB, Card.Rank.QUEEN),
            new Card(Card.Suit.CLUB, Card.Rank.KING),
            new Card(Card.Suit.CLUB, Card.Rank.ACE),

            new Card(Card.Suit.DIAMOND, Card.Rank.NUMBER_2),
            new Card(Card.Suit.DIAMOND, Card.Rank.NUMBER_3),
            new Card(Card.Suit.DIAMOND, Card.Rank.NUMBER_4),
            new Card(Card.Suit.DIAMOND, Card.Rank.NUMBER_5),
            new Card(Card.Suit.DIAMOND, Card.Rank.NUMBER_6),
            new Card(Card.Suit.DIAMOND, Card.Rank.NUMBER_7),
            new Card(Card.Suit.DIAMOND, Card.Rank.NUMBER_8),
            new Card(Card.Suit.DIAMOND, Card.Rank.NUMBER_9),
            new Card(Card.Suit.DIAMOND, Card.Rank.NUMBER_10),
            new Card(Card.Suit.DIAMOND, Card.Rank.JACK),
            new Card(Card.Suit.DIAMOND, Card.Rank.QUEEN),
            new Card(Card.Suit.DIAMOND, Card.Rank.KING),
            new Card(Card.Suit.DIAMOND, Card.Rank.ACE),

            new Card(Card.Suit.SPADE, Card.Rank.NUMBER_2),
            new Card(Card.Suit.SPADE, Card.Rank.NUMBER_3),
            new Card(Card.Suit.SPADE, Card.Rank.NUMBER_4),
            new Card(Card.Suit.SPADE, Card.Rank.NUMBER_5),
            new Card(Card.Suit.SPADE, Card.Rank.NUMBER_6),
            new Card(Card.Suit.SPADE, Card.Rank.NUMBER_7),
            new Card(Card.Suit.SPADE, Card.Rank.NUMBER_8),
            new Card(Card.Suit.SPADE, Card.Rank.NUMBER_9),
            new Card(Card.Suit.SPADE, Card.Rank.NUMBER_10),
            new Card(Card.Suit.SPADE, Card.Rank.JACK),
            new Card(Card.Suit.SPADE, Card.Rank.QUEEN),
            new Card(Card.Suit.SPADE, Card.Rank.KING),
            new Card(Card.Suit.SPADE, Card.Rank.ACE),

            new Card(Card.Suit.HEART, Card.Rank.NUMBER_2),
            new Card(Card.Suit.HEART, Card.Rank.NUMBER_3),
            new Card(Card.Suit.HEART, Card.Rank.NUMBER_4),
            new Card(Card.Suit.HEART, Card.Rank.NUMBER_5),
            new Card(Card.Suit.HEART, Card.Rank.NUMBER_6),
            new Card(Card.Suit.HEART, Card.Rank.NUMBER_7),
            new Card(Card.Suit.HEART, Card.Rank.NUMBER_8),
            new Card(Card.Suit.HEART, Card.Rank.NUMBER_9),
            new Card(Card.Suit.HEART, Card.Rank.NUMBER_10),
            new Card(Card.Suit.HEART, Card.Rank.JACK),
            new Card(Card.Suit.HEART, Card.Rank.QUEEN),
            new Card(Card.Suit.HEART, Card.Rank.KING),
            new Card(Card.Suit.HEART, Card.Rank.ACE)
    };

    // Reshuffles until at least two of the first four cards share a suit.
    public static String getRandomDeck() {
        // Copying into an ArrayList keeps shuffle from reordering the shared array, which a list
        // from Arrays.asList alone would write through to.
        List<Card> deckList = new ArrayList<>(Arrays.asList(deck));

        boolean sameSuitFound;

        // The chance that a pass has four different suits is 13^4 × 4! / (52×51×50×49) = 685464 /
        // 6497400, about 10.5%. So about 89.5% of passes return, and the loop ends after roughly
        // 1.1 shuffles on average.
        while (true) {
            Collections.shuffle(deckList);
            sameSuitFound = false;

            // With i from 0 to 2 and j from i+1 to 3, the loops visit the six pairs among
            // positions 0 to 3: (0,1), (0,2), (0,3), (1,2), (1,3), (2,3). Example: CLUB, HEART,
            // CLUB, SPADE matches on pair (0,2).
            for (int i = 0; i < 3; i++) {
                Card cardBase = deckList.get(i);

                for (int j = i + 1; j < 4; j++) {
                    Card card = deckList.get(j);

                    // One matching pair is enough; the flag is not reset within a pass, so later
                    // non-matching pairs cannot undo it.
                    if (cardBase.getSuit() == card.getSuit()) {
                        sameSuitFound = true;
                    }
                }
            }

            if (sameSuitFound) {
                StringBuilder builder = new StringBuilder();

                for (Card card : deckList) {
                    // A comma goes before every card except the first, giving 52 entries separated
                    // by 51 commas and no trailing comma.
                    if (builder.length() > 0)
                        builder.append(",");

                    builder.append(card);
                }

                return builder.toString();
            }
        }
    }
}
