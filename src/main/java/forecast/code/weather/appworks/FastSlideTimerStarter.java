/*
 * Runnable that swaps the shared WeatherTabGroup timer for a new one that runs FastSlideTickTask
 * at once and then every 500 ms.
 */
package forecast.code.weather.appworks;

import java.util.Timer;

class FastSlideTimerStarter implements Runnable
{
    final WeatherTabGroup owner;

    FastSlideTimerStarter(WeatherTabGroup tabGroup)
    {
        this.owner = tabGroup;
    }

    @Override
    public void run() {
        // Cancelling the old timer first keeps a single task ticking on the shared frameIndex.
        if(WeatherTabGroup.timer!=null)
        {
            WeatherTabGroup.timer.cancel();
        }

        WeatherTabGroup.timer=new Timer();
        WeatherTabGroup.timerTask = new FastSlideTickTask(this);
        WeatherTabGroup.timer.schedule(WeatherTabGroup.timerTask, 0, 500);
    }
}
