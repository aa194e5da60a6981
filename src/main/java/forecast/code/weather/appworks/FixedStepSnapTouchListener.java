/*
 * Snaps a vertical ScrollView to fixed 512-pixel rows when the finger lifts. Every touch event
 * cancels any running snap. ACTION_UP computes a target row and starts the shared Scroller, and
 * FixedStepSnapRunnable then applies the motion frame by frame.
 */
package forecast.code.weather.appworks;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public class FixedStepSnapTouchListener implements View.OnTouchListener {

  ScrollView scrollView;
  private RelativeLayout contentLayout;
  Scroller scroller;
  private Runnable scrollRunner;

  public FixedStepSnapTouchListener(ScrollView scrollView, RelativeLayout contentLayout) {
    this.scrollView = scrollView;
    this.contentLayout = contentLayout;
    this.scroller = new Scroller(this.scrollView.getContext(), new OvershootInterpolator());
    this.scrollRunner = new FixedStepSnapRunnable(this);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {

    // 停止惯性滚动
    this.scroller.forceFinished(true);
    scrollView.removeCallbacks(this.scrollRunner);

    if (event.getAction() == MotionEvent.ACTION_UP) {
      // 固定行高
      int rowSize = 512;

      int paddingTop = this.contentLayout.getPaddingTop();
      int paddingBottom = 0;

      // 最大滚动位置
      int maxScrollY = (this.contentLayout.getHeight() + paddingBottom) - rowSize;

      // The +12 here and the +32 below bias rounding toward the next row. For example, scrollY 500
      // with padding 0 gives start 512, then (512 + 32) / 512 = 1, so the target is 512.
      int startScrollY = this.scrollView.getScrollY() + 12;
      // 对齐到行高
      int snappedScrollY = paddingTop + (((startScrollY + 32) - paddingTop) / rowSize) * rowSize;

      // 目标位置
      int targetScrollY = Math.max(Math.min(maxScrollY, snappedScrollY), paddingTop);
      // The animation begins at the offset start rather than the raw scroll position, and runs for
      // 500 ms.
      this.scroller.startScroll(0, startScrollY, 0, targetScrollY - startScrollY, 500);

      this.scrollView.post(this.scrollRunner);

      // Returning true consumes ACTION_UP, so the ScrollView's own touch handling does not also
      // run for it.
      return true;
    }
    // Other events pass through, so dragging still scrolls normally.
    return false;
  }
}
