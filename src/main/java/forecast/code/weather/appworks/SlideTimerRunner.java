/*
 * Runnable that cancels any running shared WeatherTabGroup timer and starts a new one that runs
 * SlideTickTask at once and then every 300 ms.
 */
package forecast.code.weather.appworks;

import java.util.Timer;

public class SlideTimerRunner implements Runnable
{
    final WeatherTabGroup owner;

    public SlideTimerRunner(WeatherTabGroup tabGroup)
    {
        this.owner = tabGroup;
    }

    @Override
    public void run() {
        // Only one shared timer runs at a time, so switching tasks stops the old frame sequence.
        if(WeatherTabGroup.timer!=null)
        {
            WeatherTabGroup.timer.cancel();
        }

        WeatherTabGroup.timer=new Timer();
        WeatherTabGroup.timerTask = new SlideTickTask(this);
        WeatherTabGroup.timer.schedule(WeatherTabGroup.timerTask, 0, 300);
    }
}
