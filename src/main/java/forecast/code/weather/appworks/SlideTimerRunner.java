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
        // Cancelling the shared timer first means a restart never leaves two timers ticking.
        if(WeatherTabGroup.animTimer!=null)
        {
            WeatherTabGroup.animTimer.cancel();
        }

        WeatherTabGroup.animTimer=new Timer();
        WeatherTabGroup.animTask = new SlideTickTask(this);
        // First tick runs at once, then repeats every 300 ms.
        WeatherTabGroup.animTimer.schedule(WeatherTabGroup.animTask, 0, 300);
    }
}
