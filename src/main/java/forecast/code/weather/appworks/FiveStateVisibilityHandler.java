/*
 * Handler that reads a frame number from the message's "index" string and steps through
 * moveLayout1 to moveLayout5. Each frame hides the layout the previous frame showed and shows the
 * next, so every message touches only two views. Frame 99 hides all five.
 */
package forecast.code.weather.appworks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class FiveStateVisibilityHandler extends Handler {

    final WeatherTabGroup host;
    private Activity activity;

    public FiveStateVisibilityHandler(final WeatherTabGroup host, Activity bActivity)
    {
        this.host = host;
        this.activity = bActivity;
    }
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // 20 is used when the bundle has no "index". It matches no branch here, so such a message
        // changes nothing. A non-numeric string makes parseInt throw NumberFormatException.
        int currentFrame = 20;
        Bundle data = msg.getData();
        if(data.getString("index") != null)
        {
            currentFrame = Integer.parseInt(data.getString("index"));
        }

        // Frame 0 hides moveLayout5 because frame 4 showed it last, which closes the five-frame
        // loop.
        if(currentFrame == 0){
            host.moveLayout5.setVisibility(View.INVISIBLE);
            host.moveLayout1.setVisibility(View.VISIBLE);
        }else if(currentFrame == 1){
            host.moveLayout1.setVisibility(View.INVISIBLE);
            host.moveLayout2.setVisibility(View.VISIBLE);
        }else if(currentFrame == 2){
            host.moveLayout2.setVisibility(View.INVISIBLE);
            host.moveLayout3.setVisibility(View.VISIBLE);
        }else if(currentFrame == 3){
            host.moveLayout3.setVisibility(View.INVISIBLE);
            host.moveLayout4.setVisibility(View.VISIBLE);
        }else if(currentFrame == 4){
            host.moveLayout4.setVisibility(View.INVISIBLE);
            host.moveLayout5.setVisibility(View.VISIBLE);
        }else if(currentFrame == 99){
            host.moveLayout1.setVisibility(View.INVISIBLE);
            host.moveLayout2.setVisibility(View.INVISIBLE);
            host.moveLayout3.setVisibility(View.INVISIBLE);
            host.moveLayout4.setVisibility(View.INVISIBLE);
            host.moveLayout5.setVisibility(View.INVISIBLE);
        }
    }
}
