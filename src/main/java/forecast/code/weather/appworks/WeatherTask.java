/*
 * Loads the forecast off the main thread and updates the main screen with it. doInBackground calls
 * fetchWeather, which builds a ForecastLoader from the CURRENT_LATLON query saved by
 * ObservationFetcher. onPostExecute passes the report to showResult on the main thread. showResult
 * stores the report on the activity, shows or hides the warning button depending on the condition
 * text, and resets the tab and scroll position; cancelLoad stops both loader and task.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.StringTokenizer;

import twc.code.weather.appworks.forecast.ForecastLoader;

public class WeatherTask extends AsyncTask<Object, Integer, Object>
{
    static char IDEOGRAPHIC_SPACE = '\u3000'; //unicode for '　'
    
    /**
     * Null after detach; the NullPointerException that showResult then hits is swallowed by its
     * catch blocks, so the result is dropped.
     */
    MainActivity activity = null;
    Context appContext = null;
    private ForecastLoader loader;
    
    public WeatherTask(MainActivity act)
    {
        // Application level context
        this.appContext = act.getApplicationContext();
        attach(act);
    }
    
    private static String stripLeading(String str, char c)
    {
        char[] chars = str.toCharArray();
        StringBuffer ret = new StringBuffer();
        int start = 0;
        
        for (; start < chars.length && chars[start] == c; ++start)
        {
            // Do nothing.
        }
        
        for (; start < chars.length; ++start)
        {
            ret.append(chars[start]);
        }
        
        return ret.toString();
    }
    
    /*
     * 依儲存的位置載入天氣資料
     */
    protected WeatherReport2 fetchWeather(String... cityInfo)
    {
        WeatherReport2 report = null;
        
        try
        {
            SharedPreferences prefs = appContext.getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
            // Replaces the passed value with the saved query, so the argument given to execute is
            // ignored; a missing key passes null to ForecastLoader.
            cityInfo[0] = prefs.getString("CURRENT_LATLON", null);
            this.loader = new ForecastLoader(appContext, cityInfo[0]);
            report = this.loader.fetchForecast();
        }
        catch (RuntimeException ex)
        {
            ex.printStackTrace();
        }
        
        // Returns null when the forecast URL cannot be built, which showResult reports with a toast.
        return report;
    }
    
    public void detach()
    {
        activity = null;
    }
    
    public void attach(MainActivity act)
    {
        activity = act;
    }
    
    /*
     * 更新全部天氣面板
     */
    protected void showResult(WeatherReport2 result)
    {
        if (result != null)
        {
            try
            {
                activity.alerts = result;
                activity.extraMessageHandler.showAlerts(activity.alerts);
            }
            catch (Exception ex)
            {
            }
        }
        else
        {
            try
            {
                Toast.makeText(activity, "網路傳輸錯誤", Toast.LENGTH_LONG).show();
            }
            catch (Exception ex)
            {
            }
        }
        
        try
        {
            // 取得resource外部宣告
            TextView conditionView = (TextView) activity.findViewById(R.id.forecast_short_condition);
            StringTokenizer st = new StringTokenizer(conditionView.getText().toString(), "：");
            
            if (conditionView.length() > 10)
            {
                // 截取警報文字
                String alertText = st.nextToken().trim();
                // 清除多餘空白(unicode for `　`)
                String alertTitle = stripLeading(alertText, IDEOGRAPHIC_SPACE);
                // 取得外部的原生宣告
                Button warningButton = (Button) activity.findViewById(R.id.button_warning);
                warningButton.setVisibility(View.VISIBLE);
                warningButton.setText(alertTitle);
                
                activity.selectTab(0);
            }
            else
            {
                // 取得外部宣告
                Button warningButton = (Button) activity.findViewById(R.id.button_warning);
                // INVISIBLE keeps the button's layout space.
                warningButton.setVisibility(View.INVISIBLE);
                activity.selectTab(0);
            }
            
            activity.weatherScroll2.scrollTo(0, 0);
        }
        catch (Exception ex)
        {
        }
    }
    
    public boolean cancelLoad()
    {
        if (loader != null)
        {
            this.loader.cancel();
        }
        // cancel(true) may interrupt the running background thread, and once the task is cancelled
        // onPostExecute is not called, so showResult does not run.
        return cancel(true);
    }

    @Override
    protected Object doInBackground(Object... cityInfo)
    {
        // execute needs at least one argument, which must be a String or null.
        return fetchWeather((String) cityInfo[0]);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showResult((WeatherReport2) result);
    }
}
