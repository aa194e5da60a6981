/*
 * Resolves network location updates into an address for the standard widget and triggers a forced
 * weather update. onLocationChanged takes the last known network fix and compares it against
 * startTime, createdTime and lastAcceptedLocation, which are shared on WeatherWidgetProvider. Once
 * a fix is accepted, it retries fetchGeocode up to five times. fetchGeocode builds its request
 * from the latitude and longitude fields, so those fields must be filled first. A result longer
 * than five characters is saved as the station id and to the "activity_pref" preferences before
 * UpdateService is started.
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
 * Weather Location Listener
 * 
 */
class WeatherLocationListener implements LocationListener {

    /** provider. */
    final WeatherWidgetProvider provider;
    
    /** latitude. */
    double latitude;
    
    /** longitude. */
    double longitude;
    
    /**
     * Instantiates a new weather location listener.
     * 
     * @param provider the provider
     */
    WeatherLocationListener(WeatherWidgetProvider provider) {
        this.provider = provider;
    }

    /**
     * Fetch geocode Json.
     * 
     * @return the JSONObject
     */
    public JSONObject fetchGeocode() {
        // The request covers the coordinates currently held in the fields and asks for zh-TW
        // language results.
        String url = "https://maps.google.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=false&language=zh-TW";
        
        HttpGet httpget = new HttpGet(url);
        httpget.addHeader("Accept-Language", "zh-TW");
        HttpClient httpclient= new DefaultHttpClient();
        
        StringBuilder builder = new StringBuilder();
        try {
            // Protocol and I/O errors are caught silently, leaving an empty or partial body in
            // builder.
            HttpResponse response = httpclient.execute(httpget);
            InputStreamReader isr = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
            BufferedReader reader = new BufferedReader(isr, 8192);
            // Copies the response char by char until read signals end of stream with -1.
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
            // Parsing an empty or broken body throws, so callers get an empty JSONObject rather
            // than null.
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
        // The passed-in location is not used; the code queries the network provider's last known
        // fix instead.
        LocationManager lm = (LocationManager)provider.context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }
        // createdTime is set even when the fix below turns out to be null.
        provider.createdTime = System.currentTimeMillis();
        if (last == null) {
            return;
        }
        // Skip unless an hour has passed, or 30 seconds have passed and the location moved at least 100 m
        if (Math.abs(provider.createdTime - provider.startTime) < 3600000L && 
                (Math.abs(provider.createdTime - provider.startTime) < 30000L 
                        || Math.abs(last.distanceTo(provider.lastAcceptedLocation)) < 100)) {
            return;
        }
        // The accepted fix becomes the new baseline for time and distance. For example, a fix 20 s
        // after the last one is skipped however far it moved.
        provider.startTime = provider.createdTime;
        provider.lastAcceptedLocation = last;
        String address = new String();
    
        // Allows five tries with 100 ms sleeps in between. The fields are refreshed each time
        // because fetchGeocode reads them, not arguments.
        for (int i = 0; i < 5; i++) {
            latitude = last.getLatitude();
            longitude = last.getLongitude();
            JSONObject jsonObj = fetchGeocode();
            try {
                // If the results are missing or empty, or the formatted_address has fewer than
                // five chars, an exception is caught and address stays unchanged.
                JSONArray results = jsonObj.getJSONArray("results");
                JSONObject r = results.getJSONObject(0);
                String formattedAddress = r.getString("formatted_address");
                // Removes the leading five characters; a formatted address of 9 chars yields 4,
                // which is too short and triggers another try.
                address = formattedAddress.substring(5, formattedAddress.length());
            }
            catch(Exception e){
            }
            // Only a result longer than five characters stops the retries early.
            if (address.length() > 5) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        // Returns with nothing stored when no attempt produced at least five characters.
        if (address.length() < 5) {
            return;
        }
        int length = address.length();
        if(length >= 5){
             provider.weatherLocation.setStationId(address.substring(0, length));
        }else{
            provider.weatherLocation.setStationId("");
        }
        // Latitude and longitude are cast to float for the weather location, but are written as
        // doubles in the preference string.
        provider.weatherLocation.setLatitude( (float)last.getLatitude());
        provider.weatherLocation.setLongitude( (float)last.getLongitude());
    
        SharedPreferences.Editor editor = provider.context.getSharedPreferences("activity_pref", Context.MODE_PRIVATE).edit();
        // Saves "address,latitude,longitude" under the key location_update.
        editor.putString("location_update", new StringBuilder(address.substring(0, length)).append(",")
                .append(last.getLatitude()).append(",").append(last.getLongitude()).toString());  
        editor.commit();
    
        SharedPreferences preferences = provider.context.getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = preferences.edit();
        editor1.putString("location_update", new StringBuilder(address.substring(0, length)).append(",")
                .append(last.getLatitude()).append(",").append(last.getLongitude()).toString());
        editor1.commit();  
    
        // UpdateService is started after the preferences are committed, with both verbose and
        // force set true.
        Intent updateIntent = new Intent(provider.context, UpdateService.class);
        updateIntent.putExtra("verbose", true);
        updateIntent.putExtra("force", true);
        provider.context.startService(updateIntent);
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
