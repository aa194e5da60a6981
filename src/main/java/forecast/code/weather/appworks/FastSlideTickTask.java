package forecast.code.weather.appworks;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

class FastSlideTickTask extends TimerTask{
    final FastSlideTimerStarter owner;

    FastSlideTickTask(FastSlideTimerStarter runner)
    {
        this.owner = runner;
    }

    @Override
    public void run() {
        // Values above 4 wrap to 0, giving frames 0 to 4 for the five-layout handler.
        if(WeatherTabGroup.pendingTabIndex > 4)
        {
            WeatherTabGroup.pendingTabIndex = 0;
        }

        Message msg1 = new Message();
        Bundle data1 = new Bundle();
        data1.putString("index", String.valueOf(WeatherTabGroup.pendingTabIndex));
        msg1.setData(data1);

        // Incremented after the bundle is built, so the message carries the value from before the
        // increment.
        WeatherTabGroup.pendingTabIndex++;
        owner.owner.menuMessageHandler.sendMessage(msg1);
    }
}
