package com.elbedor.acesappsolitaire.common;

import androidx.annotation.NonNull;

import com.elbedor.acesappsolitaire.interfaces.IHistoryRecord;

/**
 * A history record that marks a card moved from one slot to another; it is written as "M" and the
 * two slot digits, so a removal from pile 1 is "M15".
 */
public class Move implements IHistoryRecord {
    private int from;
    private int to;

    public Move(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    @NonNull
    @Override
    public String toString() {
        // The digits are simply joined, so the text reads back only while both slots are single
        // digits: from 1 to 5 gives "M15".
        return "M" + from + to;
    }
}
