/*
 * Draws a two-state switch and flips it on tap. The constructor reads the starting state from the
 * layout's android:checked attribute. It also installs a click listener that toggles the state
 * through setChecked and then calls the listener that matches the new state. setChecked only
 * stores the value and requests a redraw, so code that sets the state never triggers the
 * listeners. onMeasure asks for a fixed 50 by 28 dp plus padding, and onDraw paints the track and
 * places the thumb at the end that matches checked.
 */
package com.torratix.mafia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap flips it: turning on calls the
 * SoftFloorListener, turning off the HydropowerListener. setChecked only moves the switch and
 * calls neither. The start position can come from android:checked in the layout.
 */
public class AutoSwitchButton extends View {

    /**
     * Namespace of the framework's own attributes, so android:checked can be read without
     * declaring a styleable.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** Called when a tap turns the switch off. */
    public interface HydropowerListener {
        void hydropower();
    }

    /** Called when a tap turns the switch on. */
    public interface SoftFloorListener {
        void softFloor();
    }

    private boolean checked;
    private HydropowerListener hydropowerListener;
    private SoftFloorListener softFloorListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public AutoSwitchButton(Context context) {
        this(context, null);
    }

    public AutoSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Defaults to off when the attribute is absent; with no attrs at all, checked keeps
            // its false initial value.
            checked = attrs.getAttributeBooleanValue(ANDROID_NS, "checked", false);
        }
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first, so the check below reads the new value: a tap from
                // off to on calls softFloor, from on to off calls hydropower, and an unset
                // listener is skipped.
                setChecked(!checked);
                if (checked) {
                    if (softFloorListener != null) {
                        softFloorListener.softFloor();
                    }
                } else if (hydropowerListener != null) {
                    hydropowerListener.hydropower();
                }
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Redraws only on a real change; calling with the current value does nothing.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void setHydropowerListener(HydropowerListener listener) {
        this.hydropowerListener = listener;
    }

    public void setSoftFloorListener(SoftFloorListener listener) {
        this.softFloorListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired size in pixels for the current density, e.g. 50 dp at density 2 is 100 px; the
        // int cast truncates any fraction.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        // resolveSize keeps this size under UNSPECIFIED, caps it at the parent's limit under
        // AT_MOST and takes the parent's size under EXACTLY.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Padding larger than the view leaves no track to draw, so nothing is painted.
        if (right <= left || height <= 0) {
            return;
        }
        // Half the height as corner radius turns both ends of the track into semicircles.
        float radius = height / 2;

        track.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(track, radius, radius, paint);

        // Gap between thumb and track edge, at least one pixel: a 56 px tall track gives inset 4,
        // radius 28 and a thumb radius of 24.
        float inset = Math.max(1f, height / 14);
        float thumbRadius = radius - inset;
        // The thumb's centre sits one radius in from the end, so when checked it is concentric
        // with the right semicircle, otherwise with the left one.
        float cx = checked ? right - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
