/*
 * Drives one frame of the horizontal snap animation: it advances the listener's Scroller, scrolls
 * the HorizontalScrollView to the current X, and reposts itself until the Scroller finishes.
 */
package forecast.code.weather.appworks;

/**
 * 滑动动画执行逻辑.
 */
class HorizontalSnapRunnable implements Runnable {

  final HorizontalSnapTouchListener touchListener;

  HorizontalSnapRunnable(HorizontalSnapTouchListener touchListener) {
    this.touchListener = touchListener;
  }

  /*
   * (non-Javadoc)
   * 滚动一步，未结束则继续投递
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    this.touchListener.scroller.computeScrollOffset();
    // Y stays 0 because only horizontal motion is animated.
    this.touchListener.scrollView.scrollTo(this.touchListener.scroller.getCurrX(), 0);
    if (!this.touchListener.scroller.isFinished()) {
      this.touchListener.scrollView.post(this);
    }
  }
}
