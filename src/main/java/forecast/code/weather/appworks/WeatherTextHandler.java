/*
 * Handler that maps a code in msg.what from 10 to 21 to a fixed label on weatherTextView and a
 * matching display method on WeatherTabGroup. Any code outside that range still updates
 * messageType but changes no view.
 */
package forecast.code.weather.appworks;

import android.os.Handler;
import android.os.Message;

class WeatherTextHandler extends Handler
{
    final WeatherTabGroup owner;

    WeatherTextHandler(WeatherTabGroup tabGroup)
    {
        this.owner = tabGroup;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // hideAllWeatherViews reads this to tell the code's frame handler to stop.
        owner.messageType = msg.what;
        // Each case sets the label before calling its display method, so the text is in place when
        // that method runs. There is no default case.
        switch(msg.what)
        {
            // The codes are consecutive integers. A new weather state needs its own case with a
            // label and a display method here.
            case 10:
                owner.weatherTextView.setText("晴天");
                owner.showSunnyWeather();
                break;
            case 11:
                owner.weatherTextView.setText("多雲");
                owner.showCloudyWeather();
                break;
            case 12:
                owner.weatherTextView.setText("陰天");
                owner.showOvercastWeather();
                break;
            case 13:
                owner.weatherTextView.setText("夜·陰");
                owner.showOvercastNightWeather();
                break;
            case 14:
                owner.weatherTextView.setText("白天霧");
                owner.showFogWeather();
                break;
            case 15:
                owner.weatherTextView.setText("晚上霧");
                owner.showMoonWithFog();
                break;
            case 16:
                owner.weatherTextView.setText("小雨");
                owner.showRainWeather();
                break;
            case 17:
                owner.weatherTextView.setText("下雪");
                owner.showSnowWeather();
                break;
            case 18:
                owner.weatherTextView.setText("夜·多雲");
                owner.showMoonWithCloud();
                break;
            case 19:
                owner.weatherTextView.setText("雷雨");
                owner.showThunderstormWeather();
                break;
            case 20:
                owner.weatherTextView.setText("夜·晴");
                owner.showClearNightWeather();
                break;
            case 21:
                owner.weatherTextView.setText("大雨");
                owner.showHeavyRainWeather();
                break;
        }
    }

}
