package com.elbedor.acesappsolitaire.common;

/**
 * A recommendation that the game server offers; GameData keeps the list.
 */
public class Recommendation {
}
