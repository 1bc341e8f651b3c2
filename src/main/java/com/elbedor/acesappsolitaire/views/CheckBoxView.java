/*
 * Image view that acts as a two-state checkbox: each tap flips the checked flag, swaps between two
 * drawables the caller sets and notifies a state listener. Each constructor registers the view as
 * its own click handler through the superclass, while the overridden setOnClickListener only
 * stores an outside listener, which onClick calls after the state has changed, so outside code
 * cannot replace the toggling.
 */
package com.elbedor.acesappsolitaire.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CheckBoxView extends AppCompatImageView implements View.OnClickListener {
    private boolean checked = false;
    private OnCheckedStateChangedListener onCheckedStateChangedListener;
    private View.OnClickListener customOnClickListener;
    /**
     * Drawable resource ids that stay 0 until set; setChecked hands whichever one applies straight
     * to setImageResource.
     */
    private int checkedImage;
    private int uncheckedImage;

    public CheckBoxView(@NonNull Context context) {
        super(context);
        // The call goes to the superclass because this class's own setOnClickListener only stores
        // the listener and never registers it.
        super.setOnClickListener(this);
    }

    public CheckBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    public CheckBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The image is updated and the listener fired even when the value does not change, so setting
     * it from code notifies just like a tap; the image fields are not applied until this runs for
     * the first time.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (isChecked()) {
            setImageResource(getCheckedImage());
        } else {
            setImageResource(getUncheckedImage());
        }
        if (onCheckedStateChangedListener != null) {
            onCheckedStateChangedListener.onCheckedStateChanged(this, checked);
        }
    }

    public OnCheckedStateChangedListener getOnCheckedStateChangedListener() {
        return onCheckedStateChangedListener;
    }

    public void setOnCheckedStateChangedListener(OnCheckedStateChangedListener onCheckedStateChangedListener) {
        this.onCheckedStateChangedListener = onCheckedStateChangedListener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (customOnClickListener != null) {
            customOnClickListener.onClick(v);
        }
    }

    public int getCheckedImage() {
        return checkedImage;
    }

    public void setCheckedImage(int checkedImage) {
        this.checkedImage = checkedImage;
    }

    public int getUncheckedImage() {
        return uncheckedImage;
    }

    public void setUncheckedImage(int uncheckedImage) {
        this.uncheckedImage = uncheckedImage;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        customOnClickListener = l;
    }

    public interface OnCheckedStateChangedListener {
        void onCheckedStateChanged(View view, boolean isChecked);
    }
}
