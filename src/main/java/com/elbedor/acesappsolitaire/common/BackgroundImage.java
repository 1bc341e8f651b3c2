package com.elbedor.acesappsolitaire.common;

/**
 * A background image that the game server offers; GameData keeps the list.
 */
public class BackgroundImage {
}
