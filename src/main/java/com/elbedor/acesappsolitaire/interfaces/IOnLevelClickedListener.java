/*
 * Callback invoked with the number of the level the user clicked.
 */
package com.elbedor.acesappsolitaire.interfaces;

public interface IOnLevelClickedListener {
    void onLevelClicked(int level);
}
