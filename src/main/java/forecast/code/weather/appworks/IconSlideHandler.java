/*
 * Handler that maps the "index" value onto a four-frame cycle over moveLayout1 to moveLayout4.
 * Each frame hides the layout the prior frame showed and shows the next. 99 hides all four, and
 * any other value restarts at moveLayout1.
 */
package forecast.code.weather.appworks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class IconSlideHandler extends Handler {

    final WeatherTabGroup host;
    private Activity activity;

    public IconSlideHandler(final WeatherTabGroup host, Activity bActivity)
    {
        this.host = host;
        this.activity = bActivity;
    }
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // The default of 20 (no "index" in the bundle) matches none of the numbered branches and
        // ends in the final else, so it acts like frame 0.
        int currentFrame = 20;
        Bundle data = msg.getData();
        if(data.getString("index") != null)
        {
            currentFrame = Integer.parseInt(data.getString("index"));
        }

        // Frame 0 hides moveLayout4 because frame 3 left it visible.
        if(currentFrame == 0){
            host.moveLayout4.setVisibility(View.INVISIBLE);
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
        }else if(currentFrame == 99){
            host.moveLayout1.setVisibility(View.INVISIBLE);
            host.moveLayout2.setVisibility(View.INVISIBLE);
            host.moveLayout3.setVisibility(View.INVISIBLE);
            host.moveLayout4.setVisibility(View.INVISIBLE);
        }else{
            host.moveLayout4.setVisibility(View.INVISIBLE);
            host.moveLayout1.setVisibility(View.VISIBLE);
        }
    }
}
