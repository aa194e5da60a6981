/*
 * Drives one frame of the vertical snap animation: it advances the listener's Scroller, scrolls
 * the ScrollView to the current Y, and reposts itself until the Scroller finishes.
 */
package forecast.code.weather.appworks;

class VerticalSnapRunnable implements Runnable {

  final VerticalSnapTouchListener touchListener;

  VerticalSnapRunnable(VerticalSnapTouchListener touchListener) {
    this.touchListener = touchListener;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    // This call must run before getCurrY so the position reflects the time elapsed.
    this.touchListener.scroller.computeScrollOffset();
    this.touchListener.scrollView.scrollTo(0, this.touchListener.scroller.getCurrY());
    if (!this.touchListener.scroller.isFinished())
      this.touchListener.scrollView.post(this);
  }
}
