package com.elbedor.acesappsolitaire.common;

/**
 * A level as the game server sends it: its number and its deck, a comma-separated list of cards.
 */
public class Level {
    private int id;
    /**
     * The deck's last card is dealt first, to pile 1, as AppDriver.deck writes it.
     */
    private String deck;

    public int getId() {
        return id;
    }

    public String getDeck() {
        return deck;
    }
}
