/*
 * Callback that receives a Bundle of results when something is dismissed.
 */
package com.elbedor.acesappsolitaire.interfaces;

import android.os.Bundle;

public interface IOnDismissListener {
    void onDismissed(Bundle bundle);
}
