/*
 * Timer task that moves the shared WeatherTabGroup.frameIndex through 0 to 4. On each tick it
 * posts the current value as the "index" string to nightQingStateHandler, so the view changes run
 * on that handler's thread.
 */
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
        // The reset comes before the send. After index 4 is sent the counter reads 5, so the next
        // tick resets it and sends 0, which gives a repeating cycle of five frames.
        if(WeatherTabGroup.frameIndex > 4)
        {
            WeatherTabGroup.frameIndex = 0;
        }

        Message message = new Message();
        Bundle data = new Bundle();
        data.putString("index", String.valueOf(WeatherTabGroup.frameIndex));
        message.setData(data);

        WeatherTabGroup.frameIndex++;
        owner.owner.nightQingStateHandler.sendMessage(message);
    }
}
