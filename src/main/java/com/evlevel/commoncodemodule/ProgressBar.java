/*
 * Draws a circular progress indicator: a light gray ring, an arc sweeping clockwise from the top
 * in proportion to progress out of 100, and the percentage as text near the center. onSizeChanged
 * derives the center, radius and arc bounds that dispatchDraw reads, and onMeasure pins the view
 * to 400 by 400 pixels. setTheProgress stores a value and requests a redraw.
 */
package com.evlevel.commoncodemodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public final class ProgressBar extends View {

  public final String TAG;
  public float centerX;
  public float centerY;
  public float radius;
  public final RectF arcBounds;
  public final Paint trackPaint;
  public final Paint progressPaint;
  public final Paint textPaint;
  public final float trackWidth;
  public final float radiusOffset;
  public int progress;

  public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TAG = "ProgressBar";
    arcBounds = new RectF();
    trackWidth = 10f;
    radiusOffset = 20f;
    setWillNotDraw(false);
    invalidate();

    trackPaint = new Paint();
    trackPaint.setColor(android.graphics.Color.LTGRAY);
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setStrokeWidth(trackWidth);
    trackPaint.setAntiAlias(true);

    progressPaint = new Paint();
    progressPaint.setColor((int) 4281377023L);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(20f);
    progressPaint.setAntiAlias(true);

    textPaint = new Paint();
    textPaint.setColor((int) 4281377023L);
    textPaint.setStyle(Paint.Style.STROKE);
    textPaint.setStrokeWidth(5f);
    textPaint.setTextSize(60f);
    textPaint.setAntiAlias(true);
  }

  public ProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public final String getTAG() {
    return TAG;
  }

  public final int getProgress() {
    return progress;
  }

  public final void setProgress(int value) {
    // Only stores the value; nothing is redrawn until something else invalidates the view.
    progress = value;
  }

  public final void setTheProgress(int i) {
    progress = i;
    invalidate();
    // postInvalidate also requests a redraw and may be called from a thread other than the UI
    // thread.
    postInvalidate();
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    centerX = w / 2f;
    centerY = h / 2f;
    // Radius comes from the width alone: a 400-pixel-wide view gives a center of 200, radius 180
    // and arc bounds from 20 to 380.
    radius = centerX - radiusOffset;
    arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    canvas.drawCircle(centerX, centerY, radius, trackPaint);
    // Shifts the text left by digit count to roughly center it: progress 7 draws "7%" at centerX -
    // 30, 42 at centerX - 45 and 100 at centerX - 60.
    float offset = (progress < 10) ? -30f : (progress == 100) ? -60f : -45f;
    // Starts at 270 degrees, the top, and sweeps progress/100 of a full circle, so 25 gives 90
    // degrees.
    canvas.drawArc(arcBounds, 270f, (progress / 100f) * 360f, false, progressPaint);
    canvas.drawText(progress + "%", centerX + offset, centerY + 17.5f, textPaint);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Replaces whatever the superclass measured, so the size ignores the parent's measure specs.
    setMeasuredDimension(400, 400);
  }

}
