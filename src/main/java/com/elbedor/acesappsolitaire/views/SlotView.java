/*
 * Image view that holds a stack of views for other code to push and pop; getStack returns the
 * stack field itself, so any change made through it changes this slot.
 */
package com.elbedor.acesappsolitaire.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.Stack;

public class SlotView extends AppCompatImageView {
    private Stack<View> stack = new Stack<>();

    public SlotView(@NonNull Context context) {
        super(context);
    }

    public SlotView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Stack<View> getStack() {
        return stack;
    }
}
