/*
 * Snaps a HorizontalScrollView holding a RadioGroup of tabs to multiples of one fifth of a given
 * step. Touches only stop a running snap and let the view scroll freely. snapToStep computes the
 * target and starts the Scroller, which HorizontalSnapRunnable advances frame by frame.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.Scroller;

public class HorizontalSnapTouchListener implements View.OnTouchListener {

  HorizontalScrollView scrollView;
  private RadioGroup tabGroup;
  Scroller scroller;
  private Runnable scrollRunner;

  public HorizontalSnapTouchListener(HorizontalScrollView scrollView, RadioGroup tabGroup) {
    this.scrollView = scrollView;
    this.tabGroup = tabGroup;
    // If creating the Scroller throws, scroller stays null, and both snapToStep and onTouch then
    // throw NullPointerException on their first line.
    try {
      Context context = this.scrollView.getContext();
      this.scroller = new Scroller(context, new OvershootInterpolator());
    } catch (Exception ex) {}

    this.scrollRunner = new HorizontalSnapRunnable(this);
  }

  /**
   * stepSize must be at least 5, because stepSize / 5 is a divisor. Example with step 500, scrollX
   * 230 and padding 0: start = 230 + 50 - 5 = 275, unit 100, snapped = (275 + 50) / 100 * 100 =
   * 300, which is then clamped to the range from startPosition to endPosition.
   */
  public boolean snapToStep(int stepSize) {
    // 停止惯性滚动
    this.scroller.forceFinished(true);
    scrollView.removeCallbacks(this.scrollRunner);

    int viewWidth = this.scrollView.getWidth();

    // 左边距
    int startPosition = tabGroup.getPaddingLeft();
    // 最大滚动位置
    int endPosition = (tabGroup.getWidth() - tabGroup.getPaddingRight()) - viewWidth;

    // 当前滚动位置加偏移
    int startScrollX = this.scrollView.getScrollX() + (stepSize / 10) - 5;

    // 对齐到步长的五分之一
    int snappedScrollX = startPosition + (((startScrollX + (stepSize / 5 / 2)) - startPosition) / (stepSize / 5) * (stepSize / 5));

    // 目标位置
    int targetScrollX = Math.max(Math.min(endPosition, snappedScrollX), startPosition);

    // The animation begins at the offset start rather than the current scroll, and runs for 500
    // ms.
    this.scroller.startScroll(startScrollX, 0, targetScrollX - startScrollX, 0, 500);

    this.scrollView.post(this.scrollRunner);

    return true;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // 停止惯性滚动
    scroller.forceFinished(true);
    scrollView.removeCallbacks(scrollRunner);
    // Returning false lets the HorizontalScrollView handle the drag itself.
    return false;
  }

}
