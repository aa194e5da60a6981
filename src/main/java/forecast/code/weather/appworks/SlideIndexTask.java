/*
 * Timer task that cycles the shared WeatherTabGroup.frameIndex through 0 to 3. Each value is
 * posted as the "index" string to duoyunStateHandler, which applies it on its own thread.
 */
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
        // After 3 is sent the counter reads 4, so the next tick resets it and sends 0.
        if(WeatherTabGroup.frameIndex > 3)
        {
            WeatherTabGroup.frameIndex = 0;
        }

        Message message = new Message();
        Bundle data = new Bundle();
        data.putString("index", String.valueOf(WeatherTabGroup.frameIndex));
        message.setData(data);

        WeatherTabGroup.frameIndex++;

        owner.owner.duoyunStateHandler.sendMessage(message);
    }
}
