package com.valvito.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose left drawable and text sit together in the middle, instead of the drawable at
 * the left edge and the text in the middle.
 */
public class DrawableCenterButton extends AppCompatButton {

    public DrawableCenterButton(Context context) {
        super(context);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With a left drawable, the text is drawn from the left and the whole is shifted right by
     * half the room left over.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 of getCompoundDrawables is the left drawable.
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + getCompoundDrawablePadding() + left.getBounds().width();
            int room = getWidth() - getPaddingLeft() - getPaddingRight();
            // The shift below only centres the whole when drawing starts at the left edge. Gravity
            // is set only when it differs.
            if (getGravity() != (Gravity.CENTER_VERTICAL | Gravity.START)) {
                setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            }
            // save and restore keep the translation from applying to anything drawn after this
            // view.
            canvas.save();
            // For example, room 200 and body 120 shift by 40. A body wider than the room is not
            // shifted and is drawn from the left.
            canvas.translate(Math.max(0, (room - bodyWidth) / 2), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
