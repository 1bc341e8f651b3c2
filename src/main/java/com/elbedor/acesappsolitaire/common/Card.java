/*
 * Models a playing card as a suit and a rank with a two-character text form: the suit letter
 * followed by the rank character. Rank and Suit override toString for each constant to give that
 * character. Their lookup methods map a character back to a constant, or return null when nothing
 * matches. The String constructor reads the same format that toString writes, so a card built from
 * "h0" prints as "h0" again.
 */
package com.elbedor.acesappsolitaire.common;

import androidx.annotation.NonNull;

public class Card {
    public enum Rank {
        NUMBER_2(2) {
            @Override
            public String toString() {
                return "2";
            }

        },
        NUMBER_3(3) {
            @Override
            public String toString() {
                return "3";
            }

        },
        NUMBER_4(4) {
            @Override
            public String toString() {
                return "4";
            }

        },
        NUMBER_5(5) {
            @Override
            public String toString() {
                return "5";
            }

        },
        NUMBER_6(6) {
            @Override
            public String toString() {
                return "6";
            }

        },
        NUMBER_7(7) {
            @Override
            public String toString() {
                return "7";
            }

        },
        NUMBER_8(8) {
            @Override
            public String toString() {
                return "8";
            }

        },
        NUMBER_9(9) {
            @Override
            public String toString() {
                return "9";
            }

        },
        /**
         * "0" stands for ten so that every rank stays one character, because Card(String) reads
         * only index 1.
         */
        NUMBER_10(10) {
            @Override
            public String toString() {
                return "0";
            }

        },
        JACK(11) {
            @Override
            public String toString() {
                return "j";
            }

        },
        QUEEN(12) {
            @Override
            public String toString() {
                return "q";
            }

        },
        KING(13) {
            @Override
            public String toString() {
                return "k";
            }

        },
        /**
         * The ace's value is 14, above the king's 13, so it ranks highest when ranks are ordered
         * by getValue.
         */
        ACE(14) {
            @Override
            public String toString() {
                return "a";
            }

        };

        public int getValue() {
            return value;
        }

        private int value;

        Rank(int value) {
            this.value = value;
        }

        /**
         * Compares the input with each constant's one-character text in declaration order. For
         * example, "q" returns QUEEN, while "10", "Q" or null all return null, because equals is
         * case-sensitive and never matches null.
         */
        public static Rank getRank(String rank) {
            if (NUMBER_2.toString().equals(rank)) {
                return NUMBER_2;
            } else if (NUMBER_3.toString().equals(rank)) {
                return NUMBER_3;
            } else if (NUMBER_4.toString().equals(rank)) {
                return NUMBER_4;
            } else if (NUMBER_5.toString().equals(rank)) {
                return NUMBER_5;
            } else if (NUMBER_6.toString().equals(rank)) {
                return NUMBER_6;
            } else if (NUMBER_7.toString().equals(rank)) {
                return NUMBER_7;
            } else if (NUMBER_8.toString().equals(rank)) {
                return NUMBER_8;
            } else if (NUMBER_9.toString().equals(rank)) {
                return NUMBER_9;
            } else if (NUMBER_10.toString().equals(rank)) {
                return NUMBER_10;
            } else if (JACK.toString().equals(rank)) {
                return JACK;
            } else if (QUEEN.toString().equals(rank)) {
                return QUEEN;
            } else if (KING.toString().equals(rank)) {
                return KING;
            } else if (ACE.toString().equals(rank)) {
                return ACE;
            }
            return null;
        }
    }

    public enum Suit {
        CLUB {
            @Override
            public String toString() {
                return "c";
            }

        },
        DIAMOND {
            @Override
            public String toString() {
                return "d";
            }

        },
        SPADE {
            @Override
            public String toString() {
                return "s";
            }

        },
        HEART {
            @Override
            public String toString() {
                return "h";
            }

        };

        /**
         * Works like Rank.getRank: "d" returns DIAMOND, while an uppercase, unknown or null input
         * returns null.
         */
        public static Suit getSuit(String suit) {

            if (CLUB.toString().equals(suit)) {
                return CLUB;
            } else if (DIAMOND.toString().equals(suit)) {
                return DIAMOND;
            } else if (SPADE.toString().equals(suit)) {
                return SPADE;
            } else if (HEART.toString().equals(suit)) {
                return HEART;
            }
            return null;
        }
    }

    private Suit suit;
    private Rank rank;

    public Card(Suit suit, Rank rank) {
        this.suit = suit;
        this.rank = rank;
    }

    /**
     * Expects the suit letter first and then the rank character: "sa" gives SPADE and ACE.
     * Characters after index 1 are ignored, so "sa9" gives the same card. Input shorter than two
     * characters makes substring throw StringIndexOutOfBoundsException, and an unrecognized letter
     * leaves that field null.
     */
    public Card(String card) {
        this.suit = Suit.getSuit(card.substring(0, 1));
        this.rank = Rank.getRank(card.substring(1, 2));
    }

    public Suit getSuit() {
        return suit;
    }

    public void setSuit(Suit suit) {
        this.suit = suit;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    @NonNull
    @Override
    public String toString() {
        // If either field is null, for example after parsing an unknown letter, this throws
        // NullPointerException.
        return String.format("%s%s", getSuit().toString(), getRank().toString());
    }
}
