/*
 * Loading indicator of two pie wedges and a dot. Four repeating 650 ms animators write rotation,
 * sweepRotation, dotX and alpha, and each update asks for a redraw. draw paints the wedges and
 * then the dot from those fields. The wedges rock in opposite directions, 0 to 45 and 0 to -45
 * degrees and back, while the dot slides from near the right edge to the centre and fades.
 */
package com.cybenia.user.view.ui.listview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ArcProgressViewController extends AbstractProgressViewController {

  /**
   * Written by the animators' update listeners and read only while drawing.
   */
  private float rotation;
  private float sweepRotation;
  private float dotX;
  private int alpha;

  private void drawDot(Canvas canvas, Paint renderPaint) {
    // Integer division before the float conversion: a width of 100 gives 100 / 11 = 9, so the
    // radius is 9.0.
    float radius = getViewWidth() / 11;
    renderPaint.setAlpha(alpha);
    canvas.drawCircle(dotX, getViewHeight() / 2, radius, renderPaint);
  }

  private void drawArcs(Canvas canvas, Paint renderPaint) {
    float centerX = getViewWidth() / 2;
    float centerY = getViewHeight() / 2;

    canvas.save();
    canvas.translate(centerX, centerY);
    canvas.rotate(rotation);
    // drawDot lowers this paint's alpha, so it is reset to opaque before each wedge is drawn.
    renderPaint.setAlpha(255);
    // With centerX 50, radiusX is about 29.4, so the wedges span roughly 59% of the width.
    float radiusX = centerX / 1.7f;
    float radiusY = centerY / 1.7f;
    RectF rectF = new RectF(-radiusX, -radiusY, radiusX, radiusY);
    // This wedge starts at 0 degrees and sweeps 270, leaving the quarter from 270 to 360 open. The
    // second starts at 90 and leaves 0 to 90 open.
    canvas.drawArc(rectF, 0, 270, true, renderPaint);
    canvas.restore();

    canvas.save();
    canvas.translate(centerX, centerY);
    canvas.rotate(sweepRotation);
    renderPaint.setAlpha(255);
    canvas.drawArc(rectF, 90, 270, true, renderPaint);
    canvas.restore();
  }

  @Override
  public void draw(Canvas canvas, Paint renderPaint) {
    drawArcs(canvas, renderPaint);
    drawDot(canvas, renderPaint);
  }

  @Override
  public List<Animator> createAnimators() {
    float duration = 650.0f;
    List<Animator> animators = new ArrayList<>();

    // dot
    float radius = getViewWidth() / 11;
    // With width 100 the radius is 9, so dotX runs linearly from 91 to 50 and then jumps back to
    // 91 on each repeat.
    ValueAnimator dotXAnim = ValueAnimator.ofFloat(getViewWidth() - radius, getViewWidth() / 2);
    dotXAnim.setDuration((long) duration);
    dotXAnim.setInterpolator(new LinearInterpolator());
    dotXAnim.setRepeatCount(ValueAnimator.INFINITE);
    dotXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        dotX = (Float) animation.getAnimatedValue();
        invalidate();
      }
    });
    // Each animator is started here, so initAnimators already sets them running, and a later
    // applyStatus(START) skips them as running.
    dotXAnim.start();


    // Alpha goes from 255 to 122 with the default interpolator, not the linear one the dot's
    // position uses.
    ValueAnimator dotAlphaAnim = ValueAnimator.ofInt(255, 122);
    dotAlphaAnim.setDuration((long) duration);
    dotAlphaAnim.setRepeatCount(ValueAnimator.INFINITE);
    dotAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        alpha = (int) animation.getAnimatedValue();
        invalidate();
      }
    });
    dotAlphaAnim.start();

    // arcs
    ValueAnimator arc1Anim = ValueAnimator.ofFloat(0, 45, 0);
    // With three values the rotation reaches 45 halfway through, about 325 ms, and is back at 0
    // when each cycle ends.
    arc1Anim.setDuration((long) duration);
    arc1Anim.setRepeatCount(ValueAnimator.INFINITE);
    arc1Anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        rotation = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
    arc1Anim.start();

    ValueAnimator arc2Anim = ValueAnimator.ofFloat(0, -45, 0);
    arc2Anim.setDuration((long) duration);
    arc2Anim.setRepeatCount(ValueAnimator.INFINITE);
    arc2Anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        sweepRotation = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
    arc2Anim.start();

    // applyStatus walks the animators in this order: dot position, dot alpha, first arc, second
    // arc.
    animators.add(dotXAnim);
    animators.add(dotAlphaAnim);
    animators.add(arc1Anim);
    animators.add(arc2Anim);

    return animators;
  }
}
