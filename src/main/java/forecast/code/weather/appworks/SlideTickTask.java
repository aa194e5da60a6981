/*
 * Runs a four-frame loop. Each tick sends the current shared WeatherTabGroup.frameIndex and then
 * increments it, so the values go 0, 1, 2, 3, 0 for as long as the timer runs.
 */
package forecast.code.weather.appworks;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

/**
 * Timer tick that sends frameIndex to yinStateHandler as the "index" string.
 */
class SlideTickTask extends TimerTask{
    final SlideTimerRunner owner;

    SlideTickTask(SlideTimerRunner runner)
    {
        this.owner = runner;
    }

    @Override
    public void run() {
        // Any value above 3 is reset to 0 before sending, including a larger value another task
        // left in the shared field.
        if(WeatherTabGroup.frameIndex > 3)
        {
            WeatherTabGroup.frameIndex = 0;
        }

        Message message = new Message();
        Bundle data = new Bundle();
        data.putString("index", String.valueOf(WeatherTabGroup.frameIndex));
        message.setData(data);
        WeatherTabGroup.frameIndex++;
        owner.owner.yinStateHandler.sendMessage(message);
    }
}
