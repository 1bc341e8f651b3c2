/*
 * Callback invoked with the integer id of the clicked item.
 */
package com.elbedor.acesappsolitaire.interfaces;

public interface IOnItemClickListener {
    void onItemClicked(int itemId);
}
