/*
 * Keeps a clear icon, drawn in code, in the right compound-drawable slot in step with the field's
 * state, and turns a tap on that icon into emptying the field. Each constructor ends in init,
 * which sizes the icon and hides it. After that, each focus change, setEnabled call and text
 * change goes through updateClearIcon, which decides whether the icon shows. onTouchEvent treats
 * the icon as present exactly when the right slot is non-null, so visibility and hit-testing share
 * that one piece of state. The listener, when set, receives the view id after the text is cleared.
 */
package com.lorsadex.mobile.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, drawn in code. The icon shows while the field has
 * focus and text; tapping it empties the field and tells the listener.
 */
public class ClearEditText extends EditText {

    /**
     * clear receives getId() of the field, so a single listener can serve several fields and tell
     * them apart.
     */
    public interface OnClearContentLinstener {
        /**
         * @param flag id of the field that was cleared
         */
        void clear(int flag);
    }

    /**
     * Built once in init with fixed bounds. The same instance is put into and taken out of the
     * right slot, and its bounds width is also the width of the tap target.
     */
    private Drawable clearDrawable;
    private OnClearContentLinstener clearContentLinstener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 18 dp rounded to the nearest pixel: at density 2.0 this is (int) 36.5 = 36 px square.
        int size = (int) (18 * getResources().getDisplayMetrics().density + 0.5f);
        clearDrawable = new ClearDrawable();
        clearDrawable.setBounds(0, 0, size, size);
        setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        // Starts hidden; focus and text decide later through updateClearIcon.
        setClearIconVisible(false);
    }

    public void setClearContentLinstener(OnClearContentLinstener clearContentLinstener) {
        this.clearContentLinstener = clearContentLinstener;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Slots are left, top, right, bottom; only index 2 is swapped, so other drawables set on
        // the field stay in place.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    private void updateClearIcon() {
        // All three must hold: a disabled field that has focus and text still shows no icon.
        setClearIconVisible(isEnabled() && hasFocus() && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reacts only to the finger lifting, and only while the icon is in the right slot; while
        // hidden, that area behaves like normal text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit band is the icon width left of the right padding, at any height: width 300,
            // paddingRight 10 and icon 36 accept x from 254 to 290.
            int iconStart = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= iconStart && event.getX() <= getWidth() - getPaddingRight()) {
                // Emptying the text runs onTextChanged, which hides the icon again because
                // length() is now 0.
                setText("");
                if (clearContentLinstener != null) {
                    clearContentLinstener.clear(getId());
                }
                // Consuming the up event keeps TextView's own handling of this tap from running.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    /**
     * Grey disc with a white cross.
     */
    private static class ClearDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // Radius from the shorter side; at 36 px bounds r = 18, the stroke is 4.5 px and the
            // cross arms reach d = 7.2 px from the centre.
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#BBBBBB"));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(r / 4f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the disc are never painted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
