/*
 * Callback for a component that handles the back press on its own.
 */
package com.elbedor.acesappsolitaire.interfaces;

public interface IOnBackPressed {
    void onBackPressed();
}
