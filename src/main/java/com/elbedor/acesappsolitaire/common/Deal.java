/*
 * Implements IHistoryRecord with no state; its only behavior is printing as the letter D.
 */
package com.elbedor.acesappsolitaire.common;

import androidx.annotation.NonNull;

import com.elbedor.acesappsolitaire.interfaces.IHistoryRecord;

public class Deal implements IHistoryRecord {
    @NonNull
    @Override
    public String toString() {
        return "D";
    }
}
