/*
 * Each instance is both the view and the Runnable its thread runs. The thread changes only x and
 * asks for a redraw through postInvalidate, and onDraw paints at x, y on the UI thread. Two flags
 * end the loop: the per-sprite stopped and the shared animationEnabled.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * A sprite drifting across the condition layout it is added to. The show methods run it on its
 * own thread; each frame moves the bitmap one pixel to the right, redraws, and sleeps delay ms.
 * Past the right edge it comes back in from the left.
 */
public class WeatherAnimation extends View implements Runnable {

    /**
     * Shared by all sprites: while false, a running loop ends.
     */
    public static boolean animationEnabled = true;

    /**
     * True while the loop runs, so a show method does not start a second thread for it.
     */
    public volatile boolean running = false;

    private volatile boolean stopped = false;
    private Bitmap bitmap;
    /**
     * volatile because the animation thread writes it while onDraw reads it on the UI thread.
     */
    private volatile int x;
    private int y;
    private int delay;

    public WeatherAnimation(Context context, int drawable, int x, int y, int delay) {
        super(context);
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        this.x = x;
        this.y = y;
        this.delay = delay;
    }

    @Override
    public void run() {
        running = true;
        try {
            while (!stopped && animationEnabled) {
                x++;
                // Until layout gives a width, x grows without wrapping; after that, e.g. width 480
                // and bitmap width 64, x goes from 481 to -64, so the sprite comes back in from
                // fully off-screen.
                if (getWidth() > 0 && x > getWidth()) {
                    x = -bitmap.getWidth();
                }
                postInvalidate();
                Thread.sleep(delay);
            }
        } catch (InterruptedException e) {
        }
        // Cleared whichever way the loop ended, interrupt included.
        running = false;
    }

    /**
     * Ends the loop after its current frame, or before its first one if the thread has not started
     * yet.
     */
    public void stop() {
        stopped = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, x, y, null);
    }
}
