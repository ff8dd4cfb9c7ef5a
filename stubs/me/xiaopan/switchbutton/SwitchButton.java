// Stand-in for the SwitchButton library (me.xiaopan.switchbutton), which no registry serves: only the members this app calls.
package me.xiaopan.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    /**
     * Draws fixed colours with no slide animation or dragging, while the library draws its styled
     * drawables and animates the thumb.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mTrack.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(221, 221, 221));
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float thumbX = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(thumbX, radius, radius - 2 * getResources().getDisplayMetrics().density, mPaint);
    }
}
