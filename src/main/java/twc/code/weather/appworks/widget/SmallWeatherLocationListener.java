/*
 * Converts network location updates into a geocoded address for the small widget and then starts a
 * forced weather refresh. onLocationChanged reads the last known network fix and throttles on time
 * and distance, using timestamps and the last accepted location kept on the shared
 * WeatherWidgetProvider_small. It then calls fetchGeocode up to five times. fetchGeocode reads the
 * latitude and longitude fields rather than taking parameters, so those fields must be set before
 * each call. A usable address becomes the weather location's station id, is written to the
 * "activity_pref" preferences, and is followed by an UpdateService start.
 */
package twc.code.weather.appworks.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import forecast.code.weather.appworks.UpdateService;

/**
 * Small Weather Location Listener
 */
class SmallWeatherLocationListener implements LocationListener {
    
    /** providerSmall. */
    final WeatherWidgetProvider_small providerSmall;
    
    /** latitude. */
    double latitude;
    
    /** longitude. */
    double longitude;

    /**
     * Instantiates a new small weather location listener.
     * 
     * @param providerSmall the provider small
     */
    SmallWeatherLocationListener(WeatherWidgetProvider_small providerSmall) {
        this.providerSmall = providerSmall;
    }
    
    /**
     * Fetch geocode Json.
     * 
     * @return the jSON object
     */
    public JSONObject fetchGeocode() {
        // Asks for Traditional Chinese (zh-TW) results for whatever coordinates the fields hold at
        // call time.
        String url = "https://maps.google.com/maps/api/geocode/json?latlng=" + latitude + 
                "," + longitude + "&sensor=false&language=zh-TW";
        
        HttpGet httpget = new HttpGet(url);
        httpget.addHeader("Accept-Language", "zh-TW");
        HttpClient httpclient= new DefaultHttpClient();
        
        StringBuilder builder = new StringBuilder();
        try {
            // Network and protocol failures are swallowed here, which leaves builder empty or only
            // partly filled.
            HttpResponse response = httpclient.execute(httpget);
            InputStreamReader isr = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
            BufferedReader reader = new BufferedReader(isr, 8192);
            // Reads the body one char at a time until read returns -1 at end of stream; the
            // 8192-char buffer avoids a stream call per char.
            for(int value=reader.read();  value >  -1;  value=reader.read()){
                builder.append((char)value);
            }
            reader.close();
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }                    
        // Closes the connection and its stream, read to the end or not.
        httpclient.getConnectionManager().shutdown();
        JSONObject jsonObj = new JSONObject();
        try {
            // An empty or truncated body makes this constructor throw, so the empty object from
            // above is returned instead; the method never returns null.
            jsonObj = new JSONObject(builder.toString());
        }catch(Exception e){
        }
        return jsonObj;
      }
    
    /**
     * Called when location changed.
     * 
     * @param location the location
     */
    @Override
    public void onLocationChanged(Location location) {
        // The location argument is ignored; the fix used is the network provider's last known
        // location.
        LocationManager lm = (LocationManager)providerSmall.appContext.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }
        // The timestamp is recorded before the null check, so it also moves forward when no fix is
        // available.
        providerSmall.createdTimeMillis = System.currentTimeMillis();
        if (last == null) {
            return;
        }
        // Skip unless an hour has passed, or 30 seconds have passed and the location moved at least 100 m
        if (Math.abs(providerSmall.createdTimeMillis - providerSmall.startTimeMillis) < 3600000L && 
                (Math.abs(providerSmall.createdTimeMillis - providerSmall.startTimeMillis) < 30000L 
                        || Math.abs(last.distanceTo(providerSmall.lastAcceptedLocation)) < 100)) {
            return;
        }
        // Accepting this fix restarts the throttle window and makes it the reference for the next
        // distance check. For example, after acceptance at 0 s, a fix 40 s later that is 150 m
        // away passes, while one only 50 m away waits for the hour.
        providerSmall.startTimeMillis = providerSmall.createdTimeMillis;
        providerSmall.lastAcceptedLocation = last;
        String address = new String();
    
        // Makes up to five attempts, 100 ms apart. The coordinates are reloaded into the fields on
        // each pass because fetchGeocode reads them.
        for (int i = 0; i < 5; i++) {
            latitude = last.getLatitude();
            longitude = last.getLongitude();
            JSONObject jsonObj = fetchGeocode();
        
            try {
                // A missing results array, an empty array, or a formatted_address shorter than
                // five chars throws here and is caught, so address keeps its previous value.
                JSONArray results = jsonObj.getJSONArray("results");
                JSONObject r = results.getJSONObject(0);
                String formattedAddress = r.getString("formatted_address");
                // Drops the first five characters, so a 12-char formatted address leaves a 7-char
                // address.
                address = formattedAddress.substring(5, formattedAddress.length());
            }
            catch(Exception e){
            }
            // More than five characters ends the retries; exactly five keeps looping but still
            // passes the check after the loop.
            if (address.length() > 5) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        // If every attempt failed, address is still empty, so nothing is stored and no update
        // starts.
        if (address.length() < 5) {
            return;
        }
        int length = address.length();
        if(length >= 5){
             providerSmall.weatherLocation.setStationId(address.substring(0, length));
        }else{
            providerSmall.weatherLocation.setStationId("");
        }
        
        // Coordinates are narrowed to float here, while the preference string below keeps their
        // double precision.
        providerSmall.weatherLocation.setLatitude((float)last.getLatitude());
        providerSmall.weatherLocation.setLongitude((float)last.getLongitude());
    
        SharedPreferences.Editor editor = providerSmall.appContext.getSharedPreferences("activity_pref", Context.MODE_PRIVATE).edit();
        // The value is stored as "address,latitude,longitude", joined with commas.
        editor.putString("location_update", new StringBuilder(address.substring(0, length)).append(",")
                .append(last.getLatitude()).append(",").append(last.getLongitude()).toString());  
        editor.commit();                

        SharedPreferences preferences = providerSmall.appContext.getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = preferences.edit();
        editor1.putString("location_update", new StringBuilder(address.substring(0, length)).append(",")
                .append(last.getLatitude()).append(",").append(last.getLongitude()).toString());
        editor1.commit();   
    
        // The service starts only after commit has written the new location, with the verbose and
        // force extras both true.
        Intent updateIntent = new Intent(providerSmall.appContext, UpdateService.class);
        updateIntent.putExtra("verbose", true);
        updateIntent.putExtra("force", true);
        providerSmall.appContext.startService(updateIntent);
    }

    /**
     * Called when provider disabled.
     * 
     * @param provider the provider
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Called when provider enabled.
     * 
     * @param provider the provider
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Called when status changed.
     * 
     * @param provider the provider
     * @param status the status
     * @param extras the extras
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
