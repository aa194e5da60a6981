/*
 * Gesture listener that turns horizontal flings into tab changes on WeatherTabGroup. A
 * right-to-left fling selects currentTab+1 and a left-to-right fling selects currentTab-1.
 * Distances and speed are given in dp and scaled by densityDpi/160.
 */
package forecast.code.weather.appworks;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private MotionEvent lastEvent;
    final WeatherTabGroup owner;

    SwipeGestureListener(WeatherTabGroup tabGroup)
    {
        this.owner = tabGroup;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Stores the down event so a handled fling can mark it cancelled. Returning true lets the
        // detector go on to report the fling.
        this.lastEvent = e;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean result = false;
        try
        {
            // Mostly vertical moves are rejected. For example, at 240 dpi the limit is 100*240/160
            // = 150 px of vertical travel.
            if(Math.abs(e1.getY()-e2.getY())>(int)(100*owner.displayMetrics.densityDpi/160.0f))
            {
                return false;
            }

            // A leftward fling needs more than 30 dp of travel and horizontal speed above 100 dp.
            // At 160 dpi that is 30 px and 100 px/s.
            if(e1.getX()-e2.getX()>(int)(30*owner.displayMetrics.densityDpi/160.0f) && Math.abs(velocityX)>(int)(100*owner.displayMetrics.densityDpi/160.0f))
            {
                // With currentTab at 5 this still selects tab 6; it is the only upper bound
                // checked here.
                if(owner.currentTab <= 5)
                {
                    owner.selectTab(owner.currentTab+1);
                }
                lastEvent.setAction(MotionEvent.ACTION_CANCEL);
                result = true;
            }
            else if (e2.getX() - e1.getX() > (int)(30*owner.displayMetrics.densityDpi/160.0f) && Math.abs(velocityX) > (int)(100*owner.displayMetrics.densityDpi/160.0f))
            {
                if(owner.currentTab >= 1)
                {
                    owner.selectTab(owner.currentTab-1);
                }

                lastEvent.setAction(MotionEvent.ACTION_CANCEL);
                result = true;
            }

        }catch(Exception e)
        {

        }
        // If anything above throws before result is set, the exception is swallowed and false is
        // returned.
        return result;
    }
}
