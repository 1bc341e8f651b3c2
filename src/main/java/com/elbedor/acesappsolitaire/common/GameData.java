/*
 * Holds app-wide game state in one lazily created shared instance: the current level, a deck
 * string, an ads counter, and lists of recommendations and background images. It also exposes
 * shared constants, namely drawable ids for deck and game backgrounds and integer codes for user
 * choices. Each list is created on first access, so callers never get null from getRecommendations
 * or getImages.
 */
package com.elbedor.acesappsolitaire.common;

import com.elbedor.acesappsolitaire.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameData {

    public static final long DURATION = 0;

    private static GameData instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GameData getInstance(){
        if(instance == null){
            instance = new GameData();
        }
        return instance;
    }

    public static final int[] deckBackgrounds = {R.drawable.bg_deck_00, R.drawable.bg_deck_01};
    public static final int[] gameBackgrounds = {R.drawable.bg_game_initial};

    public static final int NONE = -1;

    public static final int REPLAY = 1;
    public static final int RESUME = 2;
    public static final int EXIT = 3;
    public static final int SETTINGS = 4;
    public static final int WATCH = 5;
    public static final int CANCEL = 6;
    public static final int PLAY_NEXT = 7;
    public static final int UNDO = 8;
    public static final int NEW_GAME = 9;

    public static final int YES = 9;
    public static final int NO = 10;
    public static final int POSITIVE = 11;
    public static final int NEGATIVE = 12;

    private List<Recommendation> recommendations;

    private List<BackgroundImage> images;

    public long adsCounter;

    private long level;

    private String deck;

    public List<Recommendation> getRecommendations() {
        // The list is created on demand, so callers can add to it without checking for null.
        if(recommendations == null){
            recommendations = new ArrayList<>();
        }
        return recommendations;
    }

    public List<BackgroundImage> getImages() {
        if(images == null){
            images = new ArrayList<>();
        }
        return images;
    }

    /**
     * Returns null when no images have been added. Otherwise it picks a uniform random index in
     * [0, size): with 3 images the index is 0, 1 or 2.
     */
    public BackgroundImage getRandomImage(){
        BackgroundImage image = null;
        if(getImages().size() > 0) {
            Random random = new Random();
            int index = random.nextInt(getImages().size());
            image = getImages().get(index);
        }
        return image;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public String getDeck() {
        return deck;
    }

    public void setDeck(String deck) {
        this.deck = deck;
    }
}
