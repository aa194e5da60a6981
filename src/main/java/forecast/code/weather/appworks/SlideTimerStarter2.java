/*
 * Runnable that replaces the shared WeatherTabGroup timer with one that runs SlideIndexTask
 * immediately and then every 300 ms.
 */
package forecast.code.weather.appworks;

import java.util.Timer;

class SlideTimerStarter2 implements Runnable
{
    final WeatherTabGroup owner;

    SlideTimerStarter2(WeatherTabGroup tabGroup)
    {
        this.owner = tabGroup;
    }

    @Override
    public void run() {
        // Cancelling first stops any earlier task from still advancing frameIndex.
        if(WeatherTabGroup.timer!=null)
        {
            WeatherTabGroup.timer.cancel();
        }

        WeatherTabGroup.timer=new Timer();
        WeatherTabGroup.timerTask = new SlideIndexTask(this);
        WeatherTabGroup.timer.schedule(WeatherTabGroup.timerTask, 0, 300);
    }
}
