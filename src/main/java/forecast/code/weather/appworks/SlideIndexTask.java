package forecast.code.weather.appworks;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

class SlideIndexTask extends TimerTask{
    final SlideTimerStarter2 owner;

    SlideIndexTask(SlideTimerStarter2 starter)
    {
        this.owner = starter;
    }

    @Override
    public void run() {
        // Values above 3 wrap back to 0, so the handler only sees frames 0 to 3.
        if(WeatherTabGroup.pendingTabIndex > 3)
        {
            WeatherTabGroup.pendingTabIndex = 0;
        }

        Message msg1 = new Message();
        Bundle data1 = new Bundle();
        data1.putString("index", String.valueOf(WeatherTabGroup.pendingTabIndex));
        msg1.setData(data1);

        // Incremented after the value is copied into the bundle, so the next tick sends the
        // following frame.
        WeatherTabGroup.pendingTabIndex++;

        owner.owner.duoyunStateHandler.sendMessage(msg1);
    }
}
