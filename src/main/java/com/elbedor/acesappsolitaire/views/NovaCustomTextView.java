/*
 * Image view that draws its text along the upper half of an ellipse, on top of its image. The
 * attribute constructors read android:text and android:textColor from XML, and the paint and arc
 * path are built on the first draw from the view's size at that moment and then kept. setText only
 * stores the text, which appears the next time the view draws.
 */
package com.elbedor.acesappsolitaire.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.elbedor.acesappsolitaire.R;

public class NovaCustomTextView extends AppCompatImageView {
    private Path path;
    private Paint paint;
    private CharSequence text;
    private int textColor;

    /**
     * Built this way, text stays null and textColor stays 0, which is fully transparent, until
     * they are set.
     */
    public NovaCustomTextView(Context context) {
        super(context);
    }

    public NovaCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources.Theme theme = context.getTheme();
        // The text color defaults to white.
        TypedArray arr = theme.obtainStyledAttributes(attrs, R.styleable.NovaCustomTextView, 0, 0);
        try {
            text = arr.getText(R.styleable.NovaCustomTextView_android_text);
            textColor = arr.getColor(R.styleable.NovaCustomTextView_android_textColor, Color.WHITE);
        } finally {
            arr.recycle();
        }

    }

    public NovaCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources.Theme theme = context.getTheme();
        TypedArray arr = theme.obtainStyledAttributes(attrs, R.styleable.NovaCustomTextView, defStyleAttr, 0);
        try {
            text = arr.getText(R.styleable.NovaCustomTextView_android_text);
            textColor = arr.getColor(R.styleable.NovaCustomTextView_android_textColor, Color.WHITE);
        } finally {
            arr.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (text != null) {
            canvas.drawTextOnPath(text.toString(), getPath(), 0, 0, getPaint());
        }
    }

    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(textColor);
            // The text size is a quarter of the height at first draw, so a 200px tall view gets
            // 50px text; later size changes do not update it.
            paint.setTextSize(getHeight() * .25f);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);
        }

        return paint;
    }

    private Path getPath() {
        if (path == null) {
            float width = getWidth();
            float height = getHeight();

            path = new Path();
            // The oval spans 25% to 80% of the width and 32.5% to 80% of the height, so a 200x200
            // view gets the rect 50,65 to 160,160; starting at -180 degrees, the left end, and
            // sweeping 180 degrees clockwise traces the top half.
            path.addArc(new RectF(width * .25f, height * .325f, width * .8f, height * .8f), -180, 180);
        }

        return path;
    }

    public void setText(int textResId) {
        text = getContext().getText(textResId);
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
