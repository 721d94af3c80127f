/*
 * Base for drawn progress indicators. A subclass supplies the animators and the drawing, while
 * this class holds the host view, reads its size, requests redraws, and starts, ends or cancels
 * the animators as a group.
 */
package com.cybenia.user.view.ui.listview;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public abstract class AbstractProgressViewController {

  /**
   * Must be set through setView before getViewWidth, getViewHeight or invalidate, because they use
   * it without a null check.
   */
  private View view;
  private List<Animator> animators;

  public void setView(View view) {
    this.view = view;
  }

  public abstract List<Animator> createAnimators();

  public abstract void draw(Canvas canvas, Paint renderPaint);

  public int getViewHeight() {
    return view.getHeight();
  }

  public int getViewWidth() {
    return view.getWidth();
  }

  /**
   * Replaces any earlier list, so animators from a previous call are no longer reached by
   * applyStatus.
   */
  public void initAnimators() {
    animators = createAnimators();
  }

  public void invalidate() {
    // postInvalidate queues a redraw and may be called from threads other than the UI thread.
    view.postInvalidate();
  }

  public void applyStatus(AnimStatus status) {
    // Before initAnimators has run there is nothing to apply, and the call does nothing.
    if (animators == null) {
      return;
    }

    // Each status acts only where it changes something: START skips running animators, and END and
    // CANCEL skip stopped ones.
    for (int i = 0, size = animators.size(); i < size; i++) {
      Animator animator = animators.get(i);
      boolean isAnimRunning = animator.isRunning();
      switch (status) {
        case START:
          if (!isAnimRunning) {
            animator.start();
          }
          break;
        case END:
          if (isAnimRunning) {
            animator.end();
          }
          break;
        case CANCEL:
          if (isAnimRunning) {
            animator.cancel();
          }
          break;
      }
    }
  }

  public enum AnimStatus {
    START, END, CANCEL
  }
}
