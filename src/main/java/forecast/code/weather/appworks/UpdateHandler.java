/*
 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends. It
 * clears updateRunning under updateLock before anything else, so the next update is free to start
 * whatever the outcome, and only case 0 saves and refreshes the skins.
 */
package forecast.code.weather.appworks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import twc.code.weather.appworks.skin.SkinRefresher;

/**
 * Receives the outcome of UpdateService.run() on the main thread: 0 weather fetched, 1 fetch
 * error, 2 invalid place, 3 no place. Saves new weather, tells the skins, frees the next update
 * and stops the service.
 */
class UpdateHandler extends Handler
{
    final UpdateService service;

    UpdateHandler(UpdateService service)
    {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg)
    {
        WeatherPreferences preferences = new WeatherPreferences(service);

        synchronized (UpdateService.updateLock)
        {
            UpdateService.updateRunning = false;
        }

        switch (msg.what)
        {
            case 0:
                // Reads weatherResult under the service's monitor, so a write made under the same
                // lock is seen complete.
                synchronized (service)
                {
                    preferences.saveWeather(service.weatherResult);
                }
                service.stopSelf();
                // Skins are told only after the new weather is stored, by saveWeather above.
                SkinRefresher.refresh(service);
                break;
            case 1:
                synchronized (service)
                {
                    service.stopWithNotice(preferences, "failed to update weather: " + service.lastError);
                }
                break;
            case 2:
                service.stopWithNotice(preferences, "invalid location");
                break;
            default:
                service.stopWithNotice(preferences, "no location");
                break;
        }
    }
}
