/*
 * Snaps a vertical ScrollView to rows when the finger lifts, shifting the position two steps in
 * the drag direction before rounding. ACTION_DOWN records the scroll position. ACTION_UP takes a
 * step of one fifth of the content width, picks a row height from that step and the static layout
 * settings, shifts and rounds the position to a row, and starts the Scroller that
 * VerticalSnapRunnable advances.
 */
package forecast.code.weather.appworks;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 纵向滚动后按行高对齐的OnTouchListener.
 *
 */
public class VerticalSnapTouchListener implements View.OnTouchListener {

  ScrollView scrollView;
  private RelativeLayout contentLayout;
  Scroller scroller;
  private Runnable scrollRunner;

  /**
   * Both settings are static, so setLayoutConfig on any instance changes them for every instance.
   */
  private static boolean compactLayout = false; //设定是否为compact版型
  private static int screenHeight = 0; //屏幕高度

  public VerticalSnapTouchListener(ScrollView scrollView, RelativeLayout contentLayout) {
    this.scrollView = scrollView;
    this.contentLayout = contentLayout;
    this.scroller = new Scroller(this.scrollView.getContext(), new OvershootInterpolator());
    this.scrollRunner = new VerticalSnapRunnable(this);
  }

  public void setLayoutConfig(boolean pCompactLayout, int pScreenHeight) {
    compactLayout = pCompactLayout;
    screenHeight = pScreenHeight;
  }

  /**
   * Scroll position at ACTION_DOWN. ACTION_UP compares against it to find the drag direction.
   */
  public int downScrollY;

  @Override
  public boolean onTouch(View v, MotionEvent event) {

    // 停止惯性滚动
    this.scroller.forceFinished(true);
    scrollView.removeCallbacks(this.scrollRunner);

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // 记录按下时的滚动位置
      this.downScrollY = this.scrollView.getScrollY();
    }

    if (event.getAction() == MotionEvent.ACTION_UP) {
      // One fifth of the content width. For example, width 480 gives a step of 96.
      int paddingStep = this.contentLayout.getWidth() / 5;

      // 按步长确定行数
      int primaryCount;
      // Row count by step: under 64 gives 4; 64 to 95 gives 5; 96 to 107 gives 6; 108 to 143 gives
      // 7; 144 and up gives 8.
      if (paddingStep < 64)
        primaryCount = 4;
      else if (paddingStep >= 64 && paddingStep < 96)
        primaryCount = 5;
      else if (paddingStep >= 96 && paddingStep < 108)
        primaryCount = 6;
      else if (paddingStep >= 108 && paddingStep < 144)
        primaryCount = 7;
      else if (paddingStep >= 144)
        primaryCount = 8;
      else {
        primaryCount = 5;
      }

      if (compactLayout) {
        // Compact layouts use one row fewer, so a count of 8 only occurs in non-compact layouts.
        primaryCount = primaryCount - 1;
      }
      int rowSize;
      // Fixed heights are used for 8 rows, 7 rows and compact 6 rows. Otherwise the height is
      // count * step, plus 62 for non-compact 6 rows at screen height 854. Example: width 480, not
      // compact, height 854 gives step 96, 6 rows and rowSize 576 + 62 = 638.
      if (primaryCount == 8) {
        rowSize = 876;
      } else if (compactLayout && (primaryCount == 7)) { //compact版型
        rowSize = 734;
      } else if (primaryCount == 7) {
        rowSize = 778;
      } else if (compactLayout && (primaryCount == 6)) { //compact版型
        rowSize = 478;
      } else if (compactLayout && (primaryCount == 5) && (screenHeight == 854)) { //compact版型
        rowSize = (primaryCount * paddingStep);
      } else if (!compactLayout && (primaryCount == 6) && (screenHeight == 854)) { //WVGA版型。
        rowSize = (primaryCount * paddingStep + 62);
      } else {
        rowSize = primaryCount * paddingStep;
      }

      int paddingTop = this.contentLayout.getPaddingTop();
      int paddingBottom = 0;

      // 最大滚动位置
      int maxScrollY = (this.contentLayout.getHeight() + paddingBottom) - rowSize;

      // 当前滚动位置
      int startScrollY = this.scrollView.getScrollY();
      // If the scroll grew, the position moves forward two steps, but only while it is more than
      // two steps below maxScrollY. Otherwise, including when the position did not change, it
      // moves back two steps.
      if (startScrollY > this.downScrollY) {
        // 沿滚动方向偏移两个步长，不超过最大滚动位置
        if (startScrollY < maxScrollY - (paddingStep * 2))
        {
          // The second term is 0, since paddingBottom is 0.
          startScrollY += (paddingStep * 2) + (paddingStep / 2 * paddingBottom);
        }
      } else {
        startScrollY -= (paddingStep * 2) + (paddingStep / 2 * paddingBottom);

      }

      // 对齐到行高
      int rowIndex = ((startScrollY + (rowSize / 2)) - paddingTop) / rowSize;

      // 超过最大滚动位置时退回一行
      if (rowIndex * rowSize >= maxScrollY) {
        // Steps back a row whenever the row start reaches maxScrollY. For example, rowSize 638,
        // max 1000 and rowIndex 2 give 1276 >= 1000, so rowIndex becomes 1.
        rowIndex -= 1;
      }
      // Trace with padding 0, rowSize 638, downScrollY 0, scrollY 400 and max 1500: 400 < 1308, so
      // start becomes 592; rowIndex = (592 + 319) / 638 = 1; snapped = 638.
      int snappedScrollY = paddingTop + rowIndex * rowSize;

      // 目标位置
      int targetScrollY = Math.max(Math.min(maxScrollY, snappedScrollY), paddingTop);
      // The animation begins at the shifted start rather than the current scroll position, and
      // runs for 500 ms.
      this.scroller.startScroll(0, startScrollY, 0, targetScrollY - startScrollY, 500);

      this.scrollView.post(this.scrollRunner);

      // Consuming ACTION_UP keeps the ScrollView's own handling of the release from running.
      return true;
    }
    return false;
  }
}
