/*
 * Draws a filled pie: a full background circle with a wedge on top whose sweep is progress out of
 * maxProgress, starting at the top. setProgress clamps the value and requests a redraw. onDraw
 * recomputes the angle and both colors on every pass, so the colors always match the current
 * progress.
 */
package me.getscreen.agent.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PieProgressView extends View {

    public int progress = 0;
    public int maxProgress = 100;
    public final int primaryColor = Color.argb(255, 0x4c, 0x84, 0xf7);
    public final int errorColor = Color.argb(255, 0xed, 0x00, 0x00);
    public final int secondaryColor = Color.argb(255, 0xc9, 0xd8, 0xfc);
    public final int warningColor = Color.argb(255, 0xf9, 0xb2, 0xb2);
    public final Paint arcPaint = new Paint();
    public final Paint circlePaint;

    public PieProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        arcPaint.setAntiAlias(true);
        arcPaint.setColor(primaryColor);
        arcPaint.setStyle(Paint.Style.FILL);
        
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(secondaryColor);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Using the shorter side keeps the circle inside the view, and integer division drops odd
        // pixels. For example, 101x80 gives radius 40 centered at (50,40).
        int radius = Math.min(width, height) / 2;
        int maxProgress = this.maxProgress;
        // A zero or negative maximum would make the division below meaningless, so only the
        // background drawn by super is left.
        if (maxProgress <= 0) {
            return;
        }

        // Example: progress 30 of 120 gives 90 degrees, while 90 of 120 gives 270, which selects
        // the alert colors below.
        float angle = (float) (progress * 360) / maxProgress;
        // The last quarter of the pie switches to the alert colors
        if (angle >= 270.0f) {
            arcPaint.setColor(errorColor);
            circlePaint.setColor(warningColor);
        } else {
            arcPaint.setColor(primaryColor);
            circlePaint.setColor(secondaryColor);
        }
        
        canvas.drawCircle(width / 2,height / 2, radius, circlePaint);
        // Start angle -90 is twelve o'clock and a positive sweep runs clockwise; useCenter true
        // closes the arc into a wedge through the center.
        canvas.drawArc(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius,
                -90, angle, true, arcPaint);
    }

    /**
     * Clamps into 0..maxProgress, so 150 with a maximum of 100 stores 100 and -5 stores 0;
     * invalidate then schedules onDraw.
     */
    public void setProgress(final int progress) {
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > maxProgress) {
            this.progress = maxProgress;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMaxProgress(final int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }
}
