/*
 * Drives one frame of the vertical snap animation: it advances the listener's Scroller, scrolls
 * the ScrollView to the current Y, and reposts itself until the Scroller finishes.
 */
package forecast.code.weather.appworks;

/**
 * 滑动动画执行逻辑.
 */
class FixedStepSnapRunnable implements Runnable {

  final FixedStepSnapTouchListener touchListener;

  FixedStepSnapRunnable(FixedStepSnapTouchListener touchListener) {
    this.touchListener = touchListener;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    // This call must come first so that getCurrY reflects the time elapsed since the scroll
    // started.
    this.touchListener.scroller.computeScrollOffset();
    this.touchListener.scrollView.scrollTo(0, this.touchListener.scroller.getCurrY());
    if (!this.touchListener.scroller.isFinished()) {
      this.touchListener.scrollView.post(this);
    }
  }
}
