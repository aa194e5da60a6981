package forecast.code.weather.appworks;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

/**
 * Timer tick that sends pendingTabIndex to yinStateHandler as the "index" string.
 */
class SlideTickTask extends TimerTask{
    final SlideTimerRunner owner;

    SlideTickTask(SlideTimerRunner runner)
    {
        this.owner = runner;
    }

    @Override
    public void run() {
        // Values above 3 restart at 0, keeping the frame sent within 0 to 3.
        if(WeatherTabGroup.pendingTabIndex > 3)
        {
            WeatherTabGroup.pendingTabIndex = 0;
        }

        Message msg1 = new Message();
        Bundle data1 = new Bundle();
        data1.putString("index", String.valueOf(WeatherTabGroup.pendingTabIndex));
        msg1.setData(data1);
        WeatherTabGroup.pendingTabIndex++;
        owner.owner.yinStateHandler.sendMessage(msg1);
    }
}
