/*
 * Hosts the weather app's tabbed screen as an ActivityGroup. Subclasses register tabs with addTab,
 * buildTabs turns them into radio buttons in a scrolling bottom bar, and checking a button runs
 * onCheckedChanged. That method embeds the tab's activity through showTab and switches which
 * sections, forecast rows and paddings of the shared layout are visible. On the current-weather
 * tab it maps the condition text to a message code for the static weatherTextHandler. A set of
 * show methods each make one animation layer visible, decode its overlay frames and start sprite
 * and timer-starter threads, and hideAllWeatherViews undoes them on every tab change.
 */
package forecast.code.weather.appworks;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public abstract class WeatherTabGroup extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
    /**
     * Holds the same literal, "index", that hideAllWeatherViews uses as the bundle key for the
     * frame index it sends to the state handlers.
     */
    public static String sharedTabKey = "index";
    /**
     * Static, so every instance of any subclass shares these values. onCreate ends with them set
     * from DisplayMetrics, and they feed tab widths, bottom-bar scrolling, padding choices and the
     * touch band in dispatchTouchEvent.
     */
    static int windowWidth;
    static int windowHeight;
    /**
     * Only holds a value while onCreate swaps width and height so that width is the shorter side.
     */
    static int swapTemp;
    /**
     * 99 is the idle value, restored by hideAllWeatherViews and sent to the animation's handler.
     */
    public static int frameIndex;
    public static int secondFrameIndex;
    /**
     * Static and replaced by each onCreate. onCheckedChanged posts what codes 10 to 21 to it,
     * chosen from the current condition text.
     */
    public static WeatherTextHandler weatherTextHandler;
    /**
     * Shared by all instances. hideAllWeatherViews and onDestroy cancel and null both timers. A
     * cancelled java.util.Timer cannot schedule again, so any code that schedules must create a
     * new Timer after either call.
     */
    public static Timer timer;
    public static Timer secondTimer;
    /**
     * Only nulled alongside their timers. The tasks stop running because their Timer is cancelled,
     * not because these references are cleared.
     */
    public static TimerTask timerTask;
    public static TimerTask secondTimerTask;
    /**
     * Intent action for the IndexBroadcastReceiver that onResume registers. Broadcasts with this
     * action reach the receiver only between onResume and onPause.
     */
    public static String changeTabAction = "com.mobyfactory.changeTab";

    /**
     * Holds the most recent button created by buildTabs. Earlier buttons are reachable only
     * through bottomMenu.
     */
    public StateRadioButton bottomTabButton;
    /**
     * Set in onCreate from ActivityGroup. showTab uses it to start or bring back each tab's child
     * activity by its tag.
     */
    private LocalActivityManager localActivityManager;
    private LinearLayout.LayoutParams tabLayoutParams;
    private RadioGroup.LayoutParams tabButtonParams;
    /**
     * After each showTab this holds exactly one child: the decor view of the activity for the
     * selected tab.
     */
    private LinearLayout contentLayout;

    /**
     * onCreate sets these to 0 and 3, and setOffsets can change them afterwards.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Snaps the horizontal bottom bar to whole tab steps. It is attached in onCreate and told the
     * step width after each tab change and after buildTabs.
     */
    HorizontalSnapTouchListener bottomBarTouchListener;
    /**
     * horizontalScroll and bottomBar are both looked up from R.id.bottomBar, so they refer to the
     * same view. Likewise, bottomMenuGroup and bottomMenu both come from R.id.bottomMenu.
     */
    HorizontalScrollView horizontalScroll;
    private HorizontalScrollView bottomBar;
    RadioGroup bottomMenuGroup;
    private RadioGroup bottomMenu;
    private Context context;

    /**
     * These three lists are parallel. Entry i of each describes tab i, and buildTabs gives that
     * tab's button the id i. onCheckedChanged and selectTab therefore use a radio id directly as a
     * list index.
     */
    private List tabIntents;
    private List tabTitles;
    private List tabExtras;

    /**
     * Both are recreated on every onResume, so onPause always unregisters the receiver from the
     * latest resume.
     */
    private IntentFilter receiverFilter;

    private IndexBroadcastReceiver weatherReceiver;

    private EditText searchKeywords;
    private ImageView voiceButton;
    private Button gpsButton;
    private Button zipcodeButton;
    private ForecastExtendedView extendedRow;
    private ForecastExtendedView1 extendedRow1;
    private TextView dayNightText;
    ImageView effectImage;
    ImageView effect1Image;
    /**
     * Each of these holds the thread most recently started for the sprite of the same group. A
     * show method replaces it only when that group's gate sprite is not running.
     */
    Thread cloudThread1;
    Thread cloudThread2;
    Thread cloudThread3;
    Thread rainThread1;
    Thread rainThread2;
    Thread rainThread3;
    Thread fogThread1;
    Thread fogThread2;
    Thread mistThread1;
    Thread mistThread2;
    Thread sunThread;
    Thread moonThread;
    /**
     * Used only inside onCreate, to read the background JPEG from assets and decode it.
     */
    private InputStream backgroundStream;
    /**
     * Decoded once in onCreate and shown by backgroundView. It stays null if decoding hits an
     * OutOfMemoryError.
     */
    private Bitmap backgroundBitmap;
    private ImageView backgroundView;
    private BitmapFactory.Options backgroundDecodeOptions;

    /**
     * Scratch fields reused by every decode in the show methods. Only the last stream and bitmap
     * opened stay referenced here; each earlier bitmap is held by the ImageView it was set on.
     */
    private InputStream inputStreamSlideBottom;
    private Bitmap bitmapSlideBottom;
    /**
     * Created at the end of onCreate. Every show method decodes with it, so they can only run
     * after onCreate completes.
     */
    private BitmapFactory.Options overlayDecodeOptions;
    /**
     * Index of a moon-phase drawable, from 0 to 29, computed once per onCreate from getMoonAge.
     */
    private int moonIndex;
    private ImageView weatherIconView;
    private Calendar calendar;
    TextView weatherTextView;

    /**
     * Starts at 999 so that the first checked tab, whatever its index, differs from it and gets
     * the full setup.
     */
    int currentTab = 999;
    /**
     * Depends on screen density: 19 at 120 dpi, 38 at 240 dpi and 25 otherwise. dispatchTouchEvent
     * uses it for the lower edge of the gesture band.
     */
    int tabHeight;
    private Intent speechIntent;

    public ExtraMessageHandler weatherState;
    public com.google.ads.h adView;
    public double currentOffset = 0.0;
    public boolean effectActive = false;
    /**
     * When true, every tab branch of onCheckedChanged pads the bottom of its section by 50 dp.
     * When false, the padding is 0.
     */
    public boolean requiresBottomPadding = true;
    /**
     * Read once in onCreate. A configuration change that keeps this instance does not update it.
     */
    public int orientation;
    /**
     * Set in onCreate from the Resources metrics. dispatchTouchEvent reads densityDpi from it to
     * scale the gesture band.
     */
    DisplayMetrics displayMetrics;
    WebView webView;

    /**
     * Each handler here is built in onCreate with this activity passed twice. hideAllWeatherViews
     * sends its reset message to one or two of them, chosen by messageType.
     */
    SlideIndicatorHandler thunderStateHandler;
    PagerVisibilityHandler nightQingStateHandler;
    HeaderIndicatorHandler qingStateHandler;
    SlideVisibilityHandler duoyunStateHandler;
    IconSlideHandler yinStateHandler;
    private DotIndicatorHandler nightYinStateHandler;
    private FiveStateVisibilityHandler wuStateHandler;

    /**
     * Each group of sprites belongs to one layout. The cloud sprites are in duoyunLayout;
     * rainSprite1, rainSprite2 and cloudSpriteB are in qingLayout; the fog sprites are in
     * yinLayout; the mist sprites are in wuLayout. A show method starts the group belonging to the
     * layout it reveals.
     */
    private WeatherAnimation cloudSprite1;
    private WeatherAnimation cloudSprite2;
    private WeatherAnimation cloudSprite3;
    private WeatherAnimation rainSprite1;
    private WeatherAnimation rainSprite2;
    private WeatherAnimation cloudSpriteB;
    private WeatherAnimation fogSprite1;
    private WeatherAnimation fogSprite2;
    private WeatherAnimation mistSprite1;
    private WeatherAnimation mistSprite2;

    private RelativeLayout qingLayout;
    private RelativeLayout duoyunLayout;
    private RelativeLayout yinLayout;
    private RelativeLayout nightYinLayout;
    private RelativeLayout wuLayout;
    private RelativeLayout maiLayout;
    private RelativeLayout shaLayout;
    RelativeLayout moveLayout1;
    RelativeLayout moveLayout2;
    RelativeLayout moveLayout3;
    RelativeLayout moveLayout4;
    RelativeLayout moveLayout5;
    RelativeLayout moveLayout6;
    RelativeLayout moveLayout7;
    RelativeLayout moveLayout8;
    RelativeLayout moveLayout9;
    RelativeLayout moveLayout10;
    RelativeLayout moveLayout11;
    /**
     * These look up ids m121 to m171, the same ids as moveImage121 to moveImage171. Each moveIcon
     * is therefore the same view as the matching moveImage field.
     */
    ImageView moveIconA;
    ImageView moveIconB;
    ImageView moveIconC;
    ImageView moveIconD;
    ImageView moveIconE;
    ImageView moveIconF;
    public ImageView moveImage11;
    public ImageView moveImage21;
    public ImageView moveImage31;
    public ImageView moveImage41;
    public ImageView moveImage51;
    public ImageView moveImage61;
    public ImageView moveImage71;
    public ImageView moveImage81;
    public ImageView moveImage91;
    public ImageView moveImage101;
    public ImageView moveImage111;
    public ImageView moveImage121;
    public ImageView moveImage131;
    public ImageView moveImage141;
    public ImageView moveImage151;
    public ImageView moveImage161;
    public ImageView moveImage171;

    /**
     * Clearing contentLayout first keeps exactly one embedded tab window. startActivity returns
     * the child's window, whose decor view is added to fill the layout. The tag is the tab title,
     * so the group identifies each child activity by its title.
     */
    public void showTab(String tag, Intent tabIntent) {
        contentLayout.removeAllViews();
        View windowView = localActivityManager.startActivity(tag, tabIntent).getDecorView();
        contentLayout.addView(windowView, tabLayoutParams);
    }

    /**
     * Scratch reference reused by every divider loop in onCheckedChanged. Only the last divider
     * touched stays referenced.
     */
    private ImageView dividerImageView;

    /**
     * May be null. onCheckedChanged checks it and notifies it before switching content, and any
     * exception it throws is ignored.
     */
    private PageChangeCallback listener;
    /**
     * Created empty in onCreate.
     */
    Map tabViews;

    /**
     * Chooses between the extended forecast and the empty-forecast title by the length of
     * forecast_short_condition's text. Any exception, such as a view that is not in the layout,
     * stops the method and leaves the remaining views as they were. Callers in onCheckedChanged
     * set forecast_extended_title before calling, and the first branch leaves it unchanged.
     */
    public void updateShortForecastTable()
    {
        try
        {
            TextView shortForecastTitle = (TextView) findViewById(R.id.forecast_short_title);
            TableLayout shortForecastTable = (TableLayout) findViewById(R.id.forecast_table_short);
            TextView extendedForecastTitle1 = (TextView) findViewById(R.id.forecast_extended_title1_wear);
            TextView extendedForecastTitle = (TextView) findViewById(R.id.forecast_extended_title);
            TableLayout extendedForecastTable = (TableLayout) findViewById(R.id.forecast_table_extended);
            TextView forecastEmptyTitle = (TextView) findViewById(R.id.forecast_empty_title);
            String shortForecastCondition = (String) ((TextView) findViewById(R.id.forecast_short_condition)).getText();
            // A one-character condition text does not pass the check, so the empty title shows.
            // For example, text of length 1 gives 1 > 1, which is false, and every forecast table
            // is hidden.
            if (shortForecastCondition.length() > 1) {
                shortForecastTitle.setVisibility(View.GONE);
                shortForecastTable.setVisibility(View.GONE);
                extendedForecastTitle1.setVisibility(View.GONE);
                extendedForecastTable.setVisibility(View.VISIBLE);
                forecastEmptyTitle.setVisibility(View.GONE);
            }
            else {
                shortForecastTitle.setVisibility(View.GONE);
                shortForecastTable.setVisibility(View.GONE);
                extendedForecastTitle1.setVisibility(View.GONE);
                extendedForecastTitle.setVisibility(View.GONE);
                extendedForecastTable.setVisibility(View.GONE);
                forecastEmptyTitle.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Works like updateShortForecastTable, with three differences: the threshold is more than 10
     * characters, the short table is shown instead of the extended one, and alert_empty_title
     * serves as the empty view. Exceptions are swallowed in the same way.
     */
    public void updateShortForecastTableNarrow()
    {
        try  {
            TextView shortForecastTitle = (TextView) findViewById(R.id.forecast_short_title);
            TableLayout shortForecastTable = (TableLayout) findViewById(R.id.forecast_table_short);
            TextView extendedForecastTitle1 = (TextView) findViewById(R.id.forecast_extended_title1_wear);
            TextView extendedForecastTitle = (TextView) findViewById(R.id.forecast_extended_title);
            TableLayout extendedForecastTable = (TableLayout) findViewById(R.id.forecast_table_extended);
            TextView forecastEmptyTitle = (TextView) findViewById(R.id.alert_empty_title);

            TextView shortForecastCondition2 = (TextView) findViewById(R.id.forecast_short_condition);
            // Text of exactly 10 characters fails the check and shows alert_empty_title. Text of
            // 11 characters shows the short table.
            if (shortForecastCondition2.getText().length() > 10) {
                shortForecastTitle.setVisibility(View.GONE);
                shortForecastTable.setVisibility(View.VISIBLE);
                extendedForecastTitle1.setVisibility(View.GONE);
                extendedForecastTitle.setVisibility(View.GONE);
                extendedForecastTable.setVisibility(View.GONE);
                forecastEmptyTitle.setVisibility(View.GONE);
            }
            else {
                shortForecastTitle.setVisibility(View.GONE);
                shortForecastTable.setVisibility(View.GONE);
                extendedForecastTitle1.setVisibility(View.GONE);
                extendedForecastTitle.setVisibility(View.GONE);
                extendedForecastTable.setVisibility(View.GONE);
                forecastEmptyTitle.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * onCheckedChanged calls this with true on every tab change, before the tab-specific branch
     * runs.
     */
    public abstract void updateBottomBar(boolean useFixedBottomBar);

    /**
     * onCheckedChanged calls this with false and windowHeight on every tab change. Tab 6 then
     * calls it again with true, so for that tab the true call takes effect last.
     */
    public abstract void updateTabState(boolean selectState, int selectedTabIndex);

    // Age of the moon in days for today's date.
    private double getMoonAge() {
        // The locale only sets the calendar's week rules. Year, month and day come from the
        // default time zone, so the moon index follows the device's local date.
        calendar = Calendar.getInstance(Locale.TAIWAN);
        int i = calendar.get(Calendar.YEAR);
        int j = calendar.get(Calendar.MONTH) + 1;
        int k = calendar.get(Calendar.DAY_OF_MONTH);
        // This is integer division before the floor. (12 - j) / 10 is 1 for January and February
        // and 0 for the other months, so those two months count toward the previous year.
        double d = Math.floor((12 - j) / 10);
        d = i - d;
        // Month is re-based so that March is 0. March gives 3 + 9 = 12, which becomes 0; January
        // gives 10; February gives 11. This places the leap day at the end of the counted year.
        int m = j + 9;
        if (m >= 12) {
            m -= 12;
        }
        // Whole years since an offset of 4712 years, at 365.25 days each. The floor drops the
        // partial leap-day quarter. For example, a year value of 2000 gives floor(6712 × 365.25) =
        // 2451558.
        double d1 = Math.floor((d + 4712) * 365.25D);
        // Cumulative days of the re-based months before month m. For example, m = 1 gives
        // floor(31.1) = 31 and m = 2 gives floor(61.7) = 61.
        double d2 = Math.floor(0.5D + 30.6D * m);
        // Century correction, in days, for the calendar's skipped leap years. For example, a year
        // value of 2000 gives floor(0.75 × 69) - 38 = 51 - 38 = 13.
        double d3 = Math.floor(0.75D * Math.floor(49D + d / 100D)) - 38D;
        d = d1 + d2 + k + 59D;
        // The correction is subtracted only when the day count is above 2299160. Smaller counts
        // are left uncorrected.
        if (d > 2299160D)
            d -= d3;
        // Dividing by the cycle length gives the number of cycles since the day count 2451550.1,
        // at which this method returns age 0. The fractional part is the position within the
        // current cycle.
        d = (d - 2451550.1D) / 29.530588853D;
        d2 = d - Math.floor(d);
        if (d2 < 0.0D)
            d2 = d2 + 1.0D;
        // The fraction of the cycle is scaled back to days. For example, a fraction of 0.5 gives
        // 14.765 days, and onCreate turns that into moonIndex 14.
        return d2 * 29.530588853D;
    }

    /**
     * Queries a reverse-geocoding web service for the latitude and longitude fields, asking for
     * Traditional Chinese results. It blocks the calling thread until the whole response is read.
     * It never returns null: network errors or unparsable text give an empty JSONObject. Partial
     * text that does not parse gives the same empty result.
     */
    public JSONObject reverseGeocode() {
        HttpGet request = new HttpGet("http://maps.google.com/maps/api/geocode/json?latlng="
                + latitude + "," + longitude + "&sensor=false&language=zh-TW");
        request.addHeader("Accept-Language", "zh-TW");
        // A new client is created per call and shut down after reading, so no connection is kept
        // between calls.
        HttpClient httpClient = new DefaultHttpClient();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            HttpResponse httpResponse = httpClient.execute(request);
            InputStreamReader inputStreamReader = new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            // Reads one char at a time through an 8 KB buffer until read() returns -1. On an
            // IOException partway through, the builder keeps whatever text arrived before it.
            for (int j = bufferedReader.read(); j > -1; j = bufferedReader.read())
                stringBuilder.append((char) j);
            bufferedReader.close();
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        // Closes the connection and its stream, read to the end or not.
        httpClient.getConnectionManager().shutdown();
        JSONObject jsonObject = new JSONObject();
        try {
            // Empty or truncated text makes the constructor throw. The catch then keeps the empty
            // object created just above.
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Stores into offsetX and offsetY. onCreate sets these fields to 0 and 3, so a call made
     * before super.onCreate would be overwritten.
     */
    protected void setOffsets(int top, int bottom) {
        offsetX = top;
        offsetY = bottom;
    }

    /**
     * Always stores three ints, so buildTabs takes its setImageWithColors branch for tabs added
     * here. The order of addTab calls sets each tab's index, its radio id and the branch of
     * onCheckedChanged it reaches. Tabs must be added before buildTabs runs.
     */
    protected void addTab(String tabName, int region, int startColor, int endColor, Intent tabIntent) {
        int regions[] = new int[3];
        regions[0] = region;
        regions[1] = startColor;
        regions[2] = endColor;
        tabExtras.add(regions);
        tabIntents.add(tabIntent);
        tabTitles.add(tabName);
    }

    /**
     * View-click handler that selects tab 6, the branch that calls updateTabState with true and
     * the narrow short-forecast update.
     */
    public void button_selfDestruct(View view) {
        selectTab(6);
    }

    /**
     * Replaces any earlier callback. Only one listener is kept, and null is allowed.
     */
    public void setTabListener(PageChangeCallback callback) {
        listener = callback;
    }

    /**
     * Selects which state handlers hideAllWeatherViews notifies. With its initial value 99, none
     * of that method's branches match and no message is sent.
     */
    int messageType = 99;
    /**
     * Static, so every instance shares it. onCreate reads it twice from the background_choice
     * preference, with "Background2" as the default, and uses it to build the asset path of the
     * background JPEG.
     */
    private static String backgroundChoice = "";

    /**
     * Pattern shared by the show methods: the first sprite's running flag gates starting the whole
     * group, so a repeated call does not start a second set of threads. Every decode reuses
     * overlayDecodeOptions, and each call starts a new starter thread that replaces the reference in
     * sunThread. These methods touch views, so they must run on the UI thread.
     */
    public void showSunnyWeather() {
        qingLayout.setVisibility(View.VISIBLE);
        // rainSprite1 gates its whole group. The three sprites started here are the ones onCreate
        // added to qingLayout, the layout made visible above.
        if (!rainSprite1.running) {
            rainThread1 = new Thread(rainSprite1);
            rainThread1.start();
            rainThread2 = new Thread(rainSprite2);
            rainThread2.start();
            rainThread3 = new Thread(cloudSpriteB);
            rainThread3.start();
        }
        // Makes visible the six overlay views, which are also moveIconA to moveIconF. Each then
        // gets one frame: b21 to b71 in order, from moveImage121 to moveImage171.
        moveImage121.setVisibility(View.VISIBLE);
        moveImage131.setVisibility(View.VISIBLE);
        moveImage141.setVisibility(View.VISIBLE);
        moveImage151.setVisibility(View.VISIBLE);
        moveImage161.setVisibility(View.VISIBLE);
        moveImage171.setVisibility(View.VISIBLE);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b21);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage121.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b31);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage131.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b41);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage141.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b51);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage151.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b61);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage161.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b71);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage171.setImageBitmap(bitmapSlideBottom);
        // The starter receives this activity. Its thread reference replaces sunThread even if a
        // previous starter thread is still running.
        HeaderTimerStarter starter = new HeaderTimerStarter(this);
        sunThread = new Thread(starter);
        sunThread.start();
    }

    double latitude;
    double longitude;

    /**
     * Same six overlay frames and starter as showSunnyWeather, but it reveals duoyunLayout with
     * the cloud sprite group. It also shows the e11 image on effect1Image.
     */
    public void showCloudyWeather() {
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e11);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effect1Image.setImageBitmap(bitmapSlideBottom);
        effect1Image.setVisibility(View.VISIBLE);
        duoyunLayout.setVisibility(View.VISIBLE);
        if (!cloudSprite1.running) {
            cloudThread1 = new Thread(cloudSprite1);
            cloudThread1.start();
            cloudThread2 = new Thread(cloudSprite2);
            cloudThread2.start();
            cloudThread3 = new Thread(cloudSprite3);
            cloudThread3.start();
        }
        moveImage121.setVisibility(View.VISIBLE);
        moveImage131.setVisibility(View.VISIBLE);
        moveImage141.setVisibility(View.VISIBLE);
        moveImage151.setVisibility(View.VISIBLE);
        moveImage161.setVisibility(View.VISIBLE);
        moveImage171.setVisibility(View.VISIBLE);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b21);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage121.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b31);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage131.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b41);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage141.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b51);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage151.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b61);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage161.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b71);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage171.setImageBitmap(bitmapSlideBottom);
        HeaderTimerStarter starter = new HeaderTimerStarter(this);
        sunThread = new Thread(starter);
        sunThread.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        event.getX();
        float y = event.getY();
        // Gestures are only passed on for touches between the top offset and the web view area
        boolean outsideGestureArea = y > (windowHeight - webView.getHeight()) * displayMetrics.densityDpi / 160.0F
                || y < (tabHeight + bottomBar.getHeight()) * displayMetrics.densityDpi / 160.0F;
        if (!outsideGestureArea)
            gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    private GestureDetector gestureDetector;

    /**
     * Shows the e1 image on effectImage and the fog sprites in yinLayout. Unlike the other day
     * methods, it sets no overlay frames and starts no starter thread.
     */
    public void showOvercastWeather() {
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e1);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effectImage.setImageBitmap(bitmapSlideBottom);
        effectImage.setVisibility(View.VISIBLE);
        yinLayout.setVisibility(View.VISIBLE);
        if (!fogSprite1.running) {
            fogThread1 = new Thread(fogSprite1);
            fogThread1.start();
            fogThread2 = new Thread(fogSprite2);
            fogThread2.start();
        }
    }

    /**
     * x serves both as the radio id and as the list index, which matches because buildTabs sets
     * each button's id to its index. If x is not already checked, check fires onCheckedChanged,
     * which performs the full tab setup including its own showTab; the showTab below then runs
     * with the same tag and intent.
     */
    public void selectTab(int x) {
        bottomMenu.check(x);
        String tabTitle = tabTitles.get(x).toString();
        Intent tabIntent = (Intent) tabIntents.get(x);
        showTab(tabTitle, tabIntent);
    }

    /**
     * Performs exactly the same steps as showOvercastWeather.
     */
    public void showOvercastNightWeather() {
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e1);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effectImage.setImageBitmap(bitmapSlideBottom);
        effectImage.setVisibility(View.VISIBLE);
        yinLayout.setVisibility(View.VISIBLE);
        if (!fogSprite1.running) {
            fogThread1 = new Thread(fogSprite1);
            fogThread1.start();
            fogThread2 = new Thread(fogSprite2);
            fogThread2.start();
        }
    }

    /**
     * Reveals wuLayout and shows the fog image on effectImage. It starts the mist sprites, gated
     * on mistSprite1, then loads the same six overlay frames and starter as showSunnyWeather.
     */
    public void showFogWeather() {
        wuLayout.setVisibility(View.VISIBLE);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_fog);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effectImage.setImageBitmap(bitmapSlideBottom);
        effectImage.setVisibility(View.VISIBLE);
        if (!mistSprite1.running) {
            mistThread1 = new Thread(mistSprite1);
            mistThread1.start();
            mistThread2 = new Thread(mistSprite2);
            mistThread2.start();
        }
        moveImage121.setVisibility(View.VISIBLE);
        moveImage131.setVisibility(View.VISIBLE);
        moveImage141.setVisibility(View.VISIBLE);
        moveImage151.setVisibility(View.VISIBLE);
        moveImage161.setVisibility(View.VISIBLE);
        moveImage171.setVisibility(View.VISIBLE);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b21);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage121.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b31);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage131.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b41);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage141.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b51);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage151.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b61);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage161.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b71);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage171.setImageBitmap(bitmapSlideBottom);
        HeaderTimerStarter starter = new HeaderTimerStarter(this);
        sunThread = new Thread(starter);
        sunThread.start();
    }

    /**
     * The moon image comes from moonIndex, which onCreate sets once.
     */
    public void showMoonWithFog() {
        moveImage171.setVisibility(View.VISIBLE);
        String picName = "yjjc_h_moon" + moonIndex;
        // Looks up the drawable named by moonIndex, for example "yjjc_h_moon14" when moonIndex is
        // 14. A drawable with this name must exist for every index from 0 to 29: getIdentifier
        // returns 0 for an unknown name, and openRawResource(0) throws.
        int resID = getResources().getIdentifier(picName, "drawable", getPackageName());
        inputStreamSlideBottom = getResources().openRawResource(resID);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage171.setImageBitmap(bitmapSlideBottom);
        wuLayout.setVisibility(View.VISIBLE);
        // Two images are layered here: e11 goes on effectImage and, further down, the fog image
        // goes on effect1Image. No starter thread is started in this method.
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e11);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effectImage.setImageBitmap(bitmapSlideBottom);
        effectImage.setVisibility(View.VISIBLE);
        if (!mistSprite1.running) {
            mistThread1 = new Thread(mistSprite1);
            mistThread1.start();
            mistThread2 = new Thread(mistSprite2);
            mistThread2.start();
        }
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_fog);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effect1Image.setImageBitmap(bitmapSlideBottom);
        effect1Image.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the fog sprite group in yinLayout. It sets frames e21 to e51 on moveImage11 to
     * moveImage41 and drives them with SlideTimerStarter2, not the header starter.
     */
    public void showRainWeather() {
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e1);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effectImage.setImageBitmap(bitmapSlideBottom);
        effectImage.setVisibility(View.VISIBLE);
        yinLayout.setVisibility(View.VISIBLE);
        if (!fogSprite1.running) {
            fogThread1 = new Thread(fogSprite1);
            fogThread1.start();
            fogThread2 = new Thread(fogSprite2);
            fogThread2.start();
        }
        moveImage11.setVisibility(View.VISIBLE);
        moveImage21.setVisibility(View.VISIBLE);
        moveImage31.setVisibility(View.VISIBLE);
        moveImage41.setVisibility(View.VISIBLE);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e21);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage11.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e31);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage21.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e41);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage31.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e51);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage41.setImageBitmap(bitmapSlideBottom);
        SlideTimerStarter2 starter = new SlideTimerStarter2(this);
        sunThread = new Thread(starter);
        sunThread.start();
    }

    /**
     * Same layer and sprites as showRainWeather, with frames g2 to g5 on the four slide views. A
     * SlideTimerRunner drives them.
     */
    public void showSnowWeather() {
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e1);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effectImage.setImageBitmap(bitmapSlideBottom);
        effectImage.setVisibility(View.VISIBLE);
        yinLayout.setVisibility(View.VISIBLE);
        if (!fogSprite1.running) {
            fogThread1 = new Thread(fogSprite1);
            fogThread1.start();
            fogThread2 = new Thread(fogSprite2);
            fogThread2.start();
        }
        moveImage11.setVisibility(View.VISIBLE);
        moveImage21.setVisibility(View.VISIBLE);
        moveImage31.setVisibility(View.VISIBLE);
        moveImage41.setVisibility(View.VISIBLE);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_g2);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage11.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_g3);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage21.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_g4);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage31.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_g5);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage41.setImageBitmap(bitmapSlideBottom);
        SlideTimerRunner starter = new SlideTimerRunner(this);
        sunThread = new Thread(starter);
        sunThread.start();
    }

    /**
     * Night counterpart of showCloudyWeather. It puts the moon image on moveImage171 and e11 on
     * effect1Image, then starts the cloud sprite group. It sets no other overlay frames and starts
     * no starter thread.
     */
    public void showMoonWithCloud() {
        moveImage171.setVisibility(View.VISIBLE);
        String picName = "yjjc_h_moon" + moonIndex;
        int resID = getResources().getIdentifier(picName, "drawable", getPackageName());
        inputStreamSlideBottom = getResources().openRawResource(resID);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage171.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e11);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effect1Image.setImageBitmap(bitmapSlideBottom);
        effect1Image.setVisibility(View.VISIBLE);
        duoyunLayout.setVisibility(View.VISIBLE);
        if (!cloudSprite1.running) {
            cloudThread1 = new Thread(cloudSprite1);
            cloudThread1.start();
            cloudThread2 = new Thread(cloudSprite2);
            cloudThread2.start();
            cloudThread3 = new Thread(cloudSprite3);
            cloudThread3.start();
        }
    }

    /**
     * Runs two starters. SlideTimerStarter2 on sunThread drives frames e2 to e5 on moveImage11 to
     * moveImage41. SlideTimerStarter on moonThread drives frames f2 to f8 on moveImage51 to
     * moveImage111.
     */
    public void showThunderstormWeather() {
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e1);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effectImage.setImageBitmap(bitmapSlideBottom);
        effectImage.setVisibility(View.VISIBLE);
        yinLayout.setVisibility(View.VISIBLE);
        if (!fogSprite1.running) {
            fogThread1 = new Thread(fogSprite1);
            fogThread1.start();
            fogThread2 = new Thread(fogSprite2);
            fogThread2.start();
        }
        moveImage11.setVisibility(View.VISIBLE);
        moveImage21.setVisibility(View.VISIBLE);
        moveImage31.setVisibility(View.VISIBLE);
        moveImage41.setVisibility(View.VISIBLE);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e2);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage11.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e3);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage21.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e4);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage31.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e5);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage41.setImageBitmap(bitmapSlideBottom);
        SlideTimerStarter2 starter = new SlideTimerStarter2(this);
        sunThread = new Thread(starter);
        sunThread.start();
        moveImage51.setVisibility(View.VISIBLE);
        moveImage61.setVisibility(View.VISIBLE);
        moveImage71.setVisibility(View.VISIBLE);
        moveImage81.setVisibility(View.VISIBLE);
        moveImage91.setVisibility(View.VISIBLE);
        moveImage101.setVisibility(View.VISIBLE);
        moveImage111.setVisibility(View.VISIBLE);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_f2);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage51.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_f3);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage61.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_f4);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage71.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_f5);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage81.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_f6);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage91.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_f7);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage101.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_f8);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage111.setImageBitmap(bitmapSlideBottom);
        SlideTimerStarter starter2 = new SlideTimerStarter(this);
        moonThread = new Thread(starter2);
        moonThread.start();
    }

    /**
     * Night counterpart of showSunnyWeather. The moon image goes on moveImage171 and e11 on
     * effect1Image, and the qingLayout sprite group starts. Frames b2 to b6 go on moveImage11 to
     * moveImage51, driven by FastSlideTimerStarter.
     */
    public void showClearNightWeather() {
        moveImage171.setVisibility(View.VISIBLE);
        String picName = "yjjc_h_moon" + moonIndex;
        int resID = getResources().getIdentifier(picName, "drawable", getPackageName());
        inputStreamSlideBottom = getResources().openRawResource(resID);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage171.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e11);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effect1Image.setImageBitmap(bitmapSlideBottom);
        effect1Image.setVisibility(View.VISIBLE);
        qingLayout.setVisibility(View.VISIBLE);
        if (!rainSprite1.running) {
            rainThread1 = new Thread(rainSprite1);
            rainThread1.start();
            rainThread2 = new Thread(rainSprite2);
            rainThread2.start();
            rainThread3 = new Thread(cloudSpriteB);
            rainThread3.start();
        }
        moveImage11.setVisibility(View.VISIBLE);
        moveImage21.setVisibility(View.VISIBLE);
        moveImage31.setVisibility(View.VISIBLE);
        moveImage41.setVisibility(View.VISIBLE);
        moveImage51.setVisibility(View.VISIBLE);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b2);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage11.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b3);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage21.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b4);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage31.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b5);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage41.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_b6);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage51.setImageBitmap(bitmapSlideBottom);
        FastSlideTimerStarter starter = new FastSlideTimerStarter(this);
        sunThread = new Thread(starter);
        sunThread.start();
    }

    /**
     * Performs the same steps as showRainWeather, but with frames e2 to e5, the same four frames
     * that showThunderstormWeather puts on these views.
     */
    public void showHeavyRainWeather() {
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e1);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        effectImage.setImageBitmap(bitmapSlideBottom);
        effectImage.setVisibility(View.VISIBLE);
        yinLayout.setVisibility(View.VISIBLE);
        if (!fogSprite1.running) {
            fogThread1 = new Thread(fogSprite1);
            fogThread1.start();
            fogThread2 = new Thread(fogSprite2);
            fogThread2.start();
        }
        moveImage11.setVisibility(View.VISIBLE);
        moveImage21.setVisibility(View.VISIBLE);
        moveImage31.setVisibility(View.VISIBLE);
        moveImage41.setVisibility(View.VISIBLE);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e2);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage11.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e3);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage21.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e4);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage31.setImageBitmap(bitmapSlideBottom);
        inputStreamSlideBottom = getResources().openRawResource(R.drawable.yjjc_h_e5);
        bitmapSlideBottom = BitmapFactory.decodeStream(inputStreamSlideBottom, null, overlayDecodeOptions);
        moveImage41.setImageBitmap(bitmapSlideBottom);
        SlideTimerStarter2 starter = new SlideTimerStarter2(this);
        sunThread = new Thread(starter);
        sunThread.start();
    }

    /**
     * Returns the screen to no animation. It stops both static timers, hides every animation layer
     * and overlay, and posts a reset message to the state handler chosen by messageType. Hiding
     * uses INVISIBLE, so the views keep their layout space. It touches views, so it must run on
     * the UI thread.
     */
    public void hideAllWeatherViews() {
        // The first cancel stops any scheduled runs before views are hidden. The block further
        // down cancels again and nulls the fields, so the show methods see no timer.
        if (timer != null)
            timer.cancel();
        if (secondTimer != null)
            secondTimer.cancel();
        qingLayout.setVisibility(View.INVISIBLE);
        duoyunLayout.setVisibility(View.INVISIBLE);
        yinLayout.setVisibility(View.INVISIBLE);
        nightYinLayout.setVisibility(View.INVISIBLE);
        wuLayout.setVisibility(View.INVISIBLE);
        maiLayout.setVisibility(View.INVISIBLE);
        shaLayout.setVisibility(View.INVISIBLE);
        moveLayout1.setVisibility(View.INVISIBLE);
        moveLayout2.setVisibility(View.INVISIBLE);
        moveLayout3.setVisibility(View.INVISIBLE);
        moveLayout4.setVisibility(View.INVISIBLE);
        moveLayout5.setVisibility(View.INVISIBLE);
        moveLayout6.setVisibility(View.INVISIBLE);
        moveLayout7.setVisibility(View.INVISIBLE);
        moveLayout8.setVisibility(View.INVISIBLE);
        moveLayout9.setVisibility(View.INVISIBLE);
        moveLayout10.setVisibility(View.INVISIBLE);
        moveLayout11.setVisibility(View.INVISIBLE);
        // These six are the same views as moveImage121 to moveImage171, which are hidden again
        // below.
        moveIconA.setVisibility(View.INVISIBLE);
        moveIconB.setVisibility(View.INVISIBLE);
        moveIconC.setVisibility(View.INVISIBLE);
        moveIconD.setVisibility(View.INVISIBLE);
        moveIconE.setVisibility(View.INVISIBLE);
        moveIconF.setVisibility(View.INVISIBLE);
        moveImage11.setVisibility(View.INVISIBLE);
        moveImage21.setVisibility(View.INVISIBLE);
        moveImage31.setVisibility(View.INVISIBLE);
        moveImage41.setVisibility(View.INVISIBLE);
        moveImage51.setVisibility(View.INVISIBLE);
        moveImage61.setVisibility(View.INVISIBLE);
        moveImage71.setVisibility(View.INVISIBLE);
        moveImage81.setVisibility(View.INVISIBLE);
        moveImage91.setVisibility(View.INVISIBLE);
        moveImage101.setVisibility(View.INVISIBLE);
        moveImage111.setVisibility(View.INVISIBLE);
        moveImage121.setVisibility(View.INVISIBLE);
        moveImage131.setVisibility(View.INVISIBLE);
        moveImage141.setVisibility(View.INVISIBLE);
        moveImage151.setVisibility(View.INVISIBLE);
        moveImage161.setVisibility(View.INVISIBLE);
        moveImage171.setVisibility(View.INVISIBLE);
        effectImage.setVisibility(View.INVISIBLE);
        effect1Image.setVisibility(View.INVISIBLE);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null)
            timerTask = null;
        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer = null;
        }
        if (secondTimerTask != null)
            secondTimerTask = null;
        // Any exception while building or sending the reset message is ignored, which leaves the
        // views hidden without a handler reset.
        try {
            Message message = new Message();
            Bundle bundle = new Bundle();
            // frameIndex is reset to 99 before being copied into the message, so the handler
            // hides its frames.
            frameIndex = 99;
            bundle.putString("index", String.valueOf(frameIndex));
            message.setData(bundle);
            // 10, 11 and 14 go to qingStateHandler; 16 and 21 go to duoyunStateHandler; 19 goes to
            // both duoyunStateHandler and thunderStateHandler; 17 goes to yinStateHandler; 20 goes
            // to nightQingStateHandler. Any other value sends nothing.
            if (messageType == 10) {
                qingStateHandler.sendMessage(message);
            } else if (messageType == 11) {
                qingStateHandler.sendMessage(message);
            } else if (messageType == 14) {
                qingStateHandler.sendMessage(message);
            } else if (messageType == 16) {
                duoyunStateHandler.sendMessage(message);
            } else if (messageType == 19) {
                duoyunStateHandler.sendMessage(message);
                // A second Message is built because an android.os.Message already queued cannot be
                // sent again. It carries the same "99" index as the first message.
                Message message1 = new Message();
                Bundle bundle1 = new Bundle();
                bundle1.putString("index", String.valueOf(frameIndex));
                message1.setData(bundle1);
                frameIndex = 99;
                thunderStateHandler.sendMessage(message1);
            } else if (messageType == 21) {
                duoyunStateHandler.sendMessage(message);
            } else if (messageType == 17) {
                yinStateHandler.sendMessage(message);
            } else if (messageType == 20) {
                nightQingStateHandler.sendMessage(message);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looked up again on every tab change, where its background is set to transparent. It stays
     * null until the first change.
     */
    public TableLayout weatherTable;
    private ScrollView weatherScroll;
    private RelativeLayout sectionLayout;
    private TextView emptyText;

    /**
     * Runs when a bottom-bar radio button becomes checked. It notifies the listener, embeds the
     * tab's activity, resets the bottom bar and animations, then runs the branch for the index.
     * Each branch sets the visibility of the shared sections, forecast rows and titles, and most
     * branches also apply bottom padding. Finally it records the tab and scrolls the bar to it.
     */
    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int index) {
        // Checking the tab that is already current skips all setup. It only runs
        // hideAllWeatherViews, in the else branch at the end.
        if (currentTab != index) {
            try {
                if (listener != null)
                    listener.onPageSelected(index);
            } catch (Exception exception) {
            }

            String tabTitle = tabTitles.get(index).toString();
            Intent tabIntent = (Intent) tabIntents.get(index);
            showTab(tabTitle, tabIntent);

            // The table may not be in the current layout. The catch then skips the background
            // change and continues.
            try {
                weatherTable = (TableLayout)findViewById(R.id.weather_tablelayout);
                weatherTable.setBackgroundResource(R.color.transparent);
            } catch (Exception e) {
            }

            // The location text is made visible first. Tab 0 keeps it visible, while tabs 1 to 6
            // hide it again in their own branches.
            TextView cwbCityTextView = (TextView) findViewById(R.id.weather_location);
            cwbCityTextView.setVisibility(View.VISIBLE);

            // The order matters here. Both abstract hooks run first, and hideAllWeatherViews stops
            // any animation from the previous tab before tab 0 can post a new condition code.
            updateBottomBar(true);
            updateTabState(false, windowHeight);
            hideAllWeatherViews();
            // Current-weather tab. It shows the weather section and hides the forecast, station
            // and location sections. It then reformats the wind, sunrise and sunset texts in place
            // and, if animation is enabled, posts a condition code.
            if (index == 0) {
                try {
                    // Dismisses dialogs 2, 0 and 1 if they were created. Failures for dialogs that
                    // do not exist are ignored.
                    removeDialog(2);
                    removeDialog(0);
                    removeDialog(1);
                } catch (Exception e) {
                }
                weatherScroll = (ScrollView) findViewById(R.id.tabWeatherLayout);
                weatherScroll.setVisibility(View.VISIBLE);
                weatherScroll = (ScrollView) findViewById(R.id.tabForecastLayout);
                weatherScroll.setVisibility(View.GONE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherStationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabLocationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_empty_title);
                emptyText.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.alert_empty_title);
                emptyText.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_short_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1_wear);
                emptyText.setVisibility(View.GONE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherLayout_RelativeLayout);
                sectionLayout.setVisibility(View.VISIBLE);
                TextView cwbCityTextView2;
                // The location text is copied into weather_location_inanim, which stays hidden,
                // while the main location view stays visible on this tab.
                cwbCityTextView = (TextView) findViewById(R.id.weather_location);
                cwbCityTextView2= (TextView) findViewById(R.id.weather_location_inanim);
                cwbCityTextView2.setText(cwbCityTextView.getText());
                cwbCityTextView2.setVisibility(View.GONE);
                cwbCityTextView.setVisibility(View.VISIBLE);
                try
                {
                    // Splits the wind text on spaces. The first token goes to weather_wind01, and
                    // the second, parsed as a number, picks the label for weather_wind02. Text
                    // with fewer than two tokens, or a second token that is not numeric, throws
                    // and skips the sunrise and sunset trimming too.
                    cwbCityTextView = (TextView) findViewById(R.id.weather_wind);
                    String cwbCityTextViewText = cwbCityTextView.getText().toString();
                    String[] cwbCityTextViewTextSplit = cwbCityTextViewText.split(" ");
                    cwbCityTextView = (TextView) findViewById(R.id.weather_wind01);
                    cwbCityTextView.setText(cwbCityTextViewTextSplit[0]);
                    cwbCityTextView = (TextView) findViewById(R.id.weather_wind02);

                    // Wind speed in m/s shown as a Beaufort scale label
                    Float tempFloat = Float.parseFloat(cwbCityTextViewTextSplit[1]);
                    // Each range is closed at the bottom and open at the top. For example, 4.2
                    // lies in [3.35, 5.45), so weather_wind02 shows "微風 3", and exactly 5.45 moves
                    // up to "和風 4".
                    if (tempFloat >= 0 && tempFloat < 0.25) {
                        cwbCityTextView.setText("無風 0");
                    }
                    else if (tempFloat >= 0.25 && tempFloat < 1.55) {
                        cwbCityTextView.setText("軟風 1");
                    }
                    else if (tempFloat >= 1.55 && tempFloat < 3.35) {
                        cwbCityTextView.setText("輕風 2");
                    }
                    else if (tempFloat >= 3.35 && tempFloat < 5.45) {
                        cwbCityTextView.setText("微風 3");
                    }
                    else if (tempFloat >= 5.45 && tempFloat < 7.95) {
                        cwbCityTextView.setText("和風 4");
                    }
                    else if (tempFloat >= 7.95 && tempFloat < 10.75) {
                        cwbCityTextView.setText("清風 5");
                    }
                    else if (tempFloat >= 10.75 && tempFloat < 13.85) {
                        cwbCityTextView.setText("強風 6");
                    }
                    else if (tempFloat >= 13.85 && tempFloat < 17.15) {
                        cwbCityTextView.setText("疾風 7");
                    }
                    else if (tempFloat >= 17.15 && tempFloat < 20.75) {
                        cwbCityTextView.setText("大風 8");
                    }
                    else if (tempFloat >= 20.75 && tempFloat < 24.45) {
                        cwbCityTextView.setText("烈風 9");
                    }
                    else if (tempFloat >= 24.45 && tempFloat < 28.45) {
                        cwbCityTextView.setText("狂風 10");
                    }
                    else if (tempFloat >= 28.45 && tempFloat < 32.65) {
                        cwbCityTextView.setText("暴風 11");
                    }
                    else if (tempFloat >= 32.65 && tempFloat < 36.95) {
                        cwbCityTextView.setText("颶風 12");
                    }
                    else {
                        // Negative speeds, speeds of 36.95 or more, and NaN all leave
                        // weather_wind02 empty.
                        cwbCityTextView.setText("");
                    }

                    // Sunrise and sunset keep only their first space-separated token. Because the
                    // result replaces the view's own text, repeated visits to tab 0 give the same
                    // value.
                    cwbCityTextView = (TextView) findViewById(R.id.weather_sunrise);
                    String cwbCityTextViewText1 = cwbCityTextView.getText().toString();
                    String[] cwbCityTextViewTextSplit1 = cwbCityTextViewText1.split(" ");
                    cwbCityTextView.setText(cwbCityTextViewTextSplit1[0]);
                    cwbCityTextView = (TextView) findViewById(R.id.weather_sunset);
                    String cwbCityTextViewText2 = cwbCityTextView.getText().toString();
                    String[] cwbCityTextViewTextSplit2 = cwbCityTextViewText2.split(" ");
                    cwbCityTextView.setText(cwbCityTextViewTextSplit2[0]);

                }
                catch (Exception e)
                {

                }


                // Animation is on when the preference is missing. With it on, the static icon is
                // hidden and the condition text selects a message code for weatherTextHandler.
                // With it off, only the icon shows.
                boolean checkPref = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_animation", true);
                if (checkPref)
                {
                    // With animation on, the static weather icon is hidden so that it does not
                    // show over the animated layers.
                    weatherIconView = (ImageView) findViewById(R.id.weather_icon);
                    weatherIconView.setVisibility(View.INVISIBLE);
                    try
                    {
                        cwbCityTextView2 = (TextView) findViewById(R.id.weather_condition_nt);
                        cwbCityTextView = (TextView) findViewById(R.id.weather_condition);
                        String cwbCityTextViewText = cwbCityTextView.getText().toString();
                        // An empty condition text sends no code, so the screen stays with no
                        // animation after hideAllWeatherViews.
                        if (cwbCityTextViewText.length() > 0)
                        {
                            cwbCityTextView = (TextView) findViewById(R.id.weather_rainfall);
                            String cwbCityTextViewText2 = cwbCityTextView.getText().toString();
                            String[] cwbCityTextViewTextSplit = cwbCityTextViewText2.split(" ");
                            // A non-numeric rainfall value aborts the animation selection
                            Double.valueOf(cwbCityTextViewTextSplit[0]);

                            cwbCityTextView2 = (TextView) findViewById(R.id.weather_condition_nt);
                            cwbCityTextView = (TextView) findViewById(R.id.weather_condition);
                            String cwbCityTextViewText3 = cwbCityTextView.getText().toString();


                            // A condition containing "nt_" takes the night codes. The branches
                            // differ from the day set only for 晴天 and 晴朗 (20 instead of 10), 陰 (13
                            // instead of 12), 霧 (15 instead of 14) and 多雲 (18 instead of 11).
                            if (cwbCityTextViewText3.matches(".*nt_.*")) {
                                // The first matching branch wins, and matches needs the whole
                                // string to fit ".*X.*". Text containing both 陰 and 多雲, for
                                // example, sends 13 here, because 陰 is tested first. Text matching
                                // none of the markers sends nothing.
                                if (cwbCityTextViewText3.matches(".*下雨機會.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 16;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }

                                else if (cwbCityTextViewText3.matches(".*晴天.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 20;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }

                                else if (cwbCityTextViewText3.matches(".*陰.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 13;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*霧.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 15;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*多雲.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 18;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*晴朗.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 20;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*下大雨機會.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 21;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }

                                else if (cwbCityTextViewText3.matches(".*下雪機會.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 17;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*大雷雨機會.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 19;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*雷雨機會.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 19;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                            }
                            else
                            {
                                if (cwbCityTextViewText3.matches(".*下雨機會.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 16;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }

                                else if (cwbCityTextViewText3.matches(".*晴天.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 10;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }

                                else if (cwbCityTextViewText3.matches(".*陰.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 12;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*霧.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 14;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*多雲.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 11;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*晴朗.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 10;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*下大雨機會.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 21;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*下雪機會.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 17;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*大雷雨機會.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 19;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }
                                else if (cwbCityTextViewText3.matches(".*雷雨機會.*")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    msg.what = 19;
                                    msg.setData(b);
                                    weatherTextHandler.sendMessage(msg);
                                }

                            }
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
                else
                {
                    // With animation off, no code is posted and the static icon is shown instead.
                    weatherIconView = (ImageView) findViewById(R.id.weather_icon);
                    weatherIconView.setVisibility(View.VISIBLE);
                }


                // All three requiresBottomPadding branches compute the same 50 dp, converted to
                // pixels with rounding. For example, density 1.5 gives (int)(75.5) = 75 px and
                // density 2.0 gives 100 px. With padding turned off, the result is 0.
                int extraPadding;
                if (requiresBottomPadding)
                {
                    if (windowWidth > 540 && windowWidth != 1080){
                        if (320 == getResources().getDisplayMetrics().densityDpi){
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                        else {
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                    }
                    else {
                        extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                    }
                }
                else
                    extraPadding = (int)((0)*getResources().getDisplayMetrics().density + 0.5f);
                forecastLayout.setPadding(0, 0, 0, extraPadding);
                // The left padding was just set to 0, so this scrolls the forecast to its top-left
                // corner.
                forecastScroll.scrollTo(forecastLayout.getPaddingLeft(), 0);
            }
            // First forecast page. It shows extended rows 1 to 13 with their dividers and hides
            // rows 14 to 40. Padding rows are counted per page by screen width: three per page
            // when the width is 320 or less, otherwise two.
            if (index == 1) {
                weatherScroll = (ScrollView) findViewById(R.id.tabWeatherLayout);
                weatherScroll.setVisibility(View.GONE);
                weatherScroll = (ScrollView) findViewById(R.id.tabForecastLayout);
                weatherScroll.setVisibility(View.VISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherStationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabLocationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_empty_title);
                emptyText.setVisibility(View.VISIBLE);
                emptyText = (TextView) findViewById(R.id.alert_empty_title);
                emptyText.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_short_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title);
                emptyText.setVisibility(View.VISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1_wear);
                emptyText.setVisibility(View.GONE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherLayout_RelativeLayout);
                sectionLayout.setVisibility(View.GONE);
                TextView cwbCityTextView2;
                cwbCityTextView = (TextView) findViewById(R.id.weather_location);
                cwbCityTextView2= (TextView) findViewById(R.id.weather_location_inanim);
                cwbCityTextView2.setText(cwbCityTextView.getText());
                cwbCityTextView2.setVisibility(View.GONE);
                cwbCityTextView.setVisibility(View.GONE);
                for (int i = 1; i <= 13; i++)
                {
                    String forecastExtendedRowID = "forecast_extended_row" + i;
                    // Row and divider ids are resolved by name at run time under the package
                    // string given here. Each id must resolve to a view in the layout, because
                    // these loops are not inside a try.
                    int forecastExtendedRow = getResources().getIdentifier(forecastExtendedRowID, "id", "twc.code.weather.appworks");
                    extendedRow = (ForecastExtendedView) findViewById(forecastExtendedRow);
                    extendedRow.setVisibility(View.VISIBLE);
                    String forecastDividerRowID = "divider" + i;
                    int forecastDividerRow = getResources().getIdentifier(forecastDividerRowID, "id", "twc.code.weather.appworks");
                    dividerImageView = (ImageView) findViewById(forecastDividerRow);
                    dividerImageView.setVisibility(View.VISIBLE);
                }
                // At a width of 320 or less, padding rows 1 to 3 belong to page one, 4 to 6 to
                // page two and 7 to 9 to page three. At wider widths the pages use rows 1–2, 3–4
                // and 5–6.
                if (windowWidth <= 320)
                {
                    for (int i = 1; i <= 3; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    for (int i = 1; i <= 2; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.VISIBLE);
                    }
                }
                for (int i = 14; i <= 26; i++)
                {
                    String forecastExtendedRowID = "forecast_extended_row" + i;
                    int forecastExtendedRow = getResources().getIdentifier(forecastExtendedRowID, "id", "twc.code.weather.appworks");
                    extendedRow = (ForecastExtendedView) findViewById(forecastExtendedRow);
                    extendedRow.setVisibility(View.GONE);
                    String forecastDividerRowID = "divider" + i;
                    int forecastDividerRow = getResources().getIdentifier(forecastDividerRowID, "id", "twc.code.weather.appworks");
                    dividerImageView = (ImageView) findViewById(forecastDividerRow);
                    dividerImageView.setVisibility(View.GONE);
                }
                if (windowWidth <= 320)
                {
                    for (int i = 4; i <= 6; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.GONE);
                    }
                }
                else
                {
                    for (int i = 3; i <= 4; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.GONE);
                    }
                }
                // Rows 27 to 40 are ForecastExtendedView1 views, not ForecastExtendedView, so they
                // are cast separately.
                for (int i = 27; i <= 40; i++)
                {
                    String forecastExtendedRowID = "forecast_extended_row" + i;
                    int forecastExtendedRow = getResources().getIdentifier(forecastExtendedRowID, "id", "twc.code.weather.appworks");
                    extendedRow1 = (ForecastExtendedView1) findViewById(forecastExtendedRow);
                    extendedRow1.setVisibility(View.GONE);
                    String forecastDividerRowID = "divider" + i;
                    int forecastDividerRow = getResources().getIdentifier(forecastDividerRowID, "id", "twc.code.weather.appworks");
                    dividerImageView = (ImageView) findViewById(forecastDividerRow);
                    dividerImageView.setVisibility(View.GONE);
                }
                if (windowWidth <= 320)
                {
                    for (int i = 7; i <= 9; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.GONE);
                    }
                }
                else
                {
                    for (int i = 5; i <= 6; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.GONE);
                    }
                }

                int extraPadding;
                if (requiresBottomPadding)
                {
                    if (windowWidth > 540 && windowWidth != 1080){
                        if (320 == getResources().getDisplayMetrics().densityDpi){
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                        else {
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                    }
                    else {
                        extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                    }
                }
                else
                    extraPadding = (int)((0)*getResources().getDisplayMetrics().density + 0.5f);
                forecastLayout.setPadding(0, 0, 0, extraPadding);
                // Runs after the titles are set above, so its choice between the extended table
                // and the empty title decides what this page finally shows.
                updateShortForecastTable();
                forecastScroll.scrollTo(forecastLayout.getPaddingLeft(), 0);
            }
            // Second forecast page. It mirrors tab 1, with rows 14 to 26 and their padding rows
            // shown and the other two pages hidden.
            if (index == 2) 	{
                weatherScroll = (ScrollView) findViewById(R.id.tabWeatherLayout);
                weatherScroll.setVisibility(View.GONE);
                weatherScroll = (ScrollView) findViewById(R.id.tabForecastLayout);
                weatherScroll.setVisibility(View.VISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherStationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabLocationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_empty_title);
                emptyText.setVisibility(View.VISIBLE);
                emptyText = (TextView) findViewById(R.id.alert_empty_title);
                emptyText.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_short_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title);
                emptyText.setVisibility(View.VISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1_wear);
                emptyText.setVisibility(View.GONE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherLayout_RelativeLayout);
                sectionLayout.setVisibility(View.GONE);
                TextView cwbCityTextView2;
                cwbCityTextView = (TextView) findViewById(R.id.weather_location);
                cwbCityTextView2= (TextView) findViewById(R.id.weather_location_inanim);
                cwbCityTextView2.setText(cwbCityTextView.getText());
                cwbCityTextView2.setVisibility(View.GONE);
                cwbCityTextView.setVisibility(View.GONE);


                for (int i = 1; i <= 13; i++)
                {
                    String forecastExtendedRowID = "forecast_extended_row" + i;
                    int forecastExtendedRow = getResources().getIdentifier(forecastExtendedRowID, "id", "twc.code.weather.appworks");
                    extendedRow = (ForecastExtendedView) findViewById(forecastExtendedRow);
                    extendedRow.setVisibility(View.GONE);
                    String forecastDividerRowID = "divider" + i;
                    int forecastDividerRow = getResources().getIdentifier(forecastDividerRowID, "id", "twc.code.weather.appworks");
                    dividerImageView = (ImageView) findViewById(forecastDividerRow);
                    dividerImageView.setVisibility(View.GONE);
                }
                if (windowWidth <= 320)
                {
                    for (int i = 1; i <= 3; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.GONE);
                    }
                }
                else
                {
                    for (int i = 1; i <= 2; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.GONE);
                    }
                }
                for (int i = 14; i <= 26; i++)
                {
                    String forecastExtendedRowID = "forecast_extended_row" + i;
                    int forecastExtendedRow = getResources().getIdentifier(forecastExtendedRowID, "id", "twc.code.weather.appworks");
                    extendedRow = (ForecastExtendedView) findViewById(forecastExtendedRow);
                    extendedRow.setVisibility(View.VISIBLE);
                    String forecastDividerRowID = "divider" + i;
                    int forecastDividerRow = getResources().getIdentifier(forecastDividerRowID, "id", "twc.code.weather.appworks");
                    dividerImageView = (ImageView) findViewById(forecastDividerRow);
                    dividerImageView.setVisibility(View.VISIBLE);
                }
                if (windowWidth <= 320)
                {
                    for (int i = 4; i <= 6; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    for (int i = 3; i <= 4; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.VISIBLE);
                    }
                }
                for (int i = 27; i <= 40; i++)
                {
                    String forecastExtendedRowID = "forecast_extended_row" + i;
                    int forecastExtendedRow = getResources().getIdentifier(forecastExtendedRowID, "id", "twc.code.weather.appworks");
                    extendedRow1 = (ForecastExtendedView1) findViewById(forecastExtendedRow);
                    extendedRow1.setVisibility(View.GONE);
                    String forecastDividerRowID = "divider" + i;
                    int forecastDividerRow = getResources().getIdentifier(forecastDividerRowID, "id", "twc.code.weather.appworks");
                    dividerImageView = (ImageView) findViewById(forecastDividerRow);
                    dividerImageView.setVisibility(View.GONE);
                }
                if (windowWidth <= 320)
                {
                    for (int i = 7; i <= 9; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.GONE);
                    }
                }
                else
                {
                    for (int i = 5; i <= 6; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.GONE);
                    }
                }
                int extraPadding;
                if (requiresBottomPadding)
                {
                    if (windowWidth > 540 && windowWidth != 1080){
                        if (320 == getResources().getDisplayMetrics().densityDpi){
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                        else {
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                    }
                    else {
                        extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                    }
                }
                else
                    extraPadding = (int)((0)*getResources().getDisplayMetrics().density + 0.5f);
                forecastLayout.setPadding(0, 0, 0, extraPadding);
                updateShortForecastTable();
                forecastScroll.scrollTo(forecastLayout.getPaddingLeft(), 0);
            }
            // Third forecast page. It hides rows 1 to 26, shows rows 27 to 39, and shows the
            // page-three padding rows under forecast_extended_title1.
            if (index == 3) {
                weatherScroll = (ScrollView) findViewById(R.id.tabWeatherLayout);
                weatherScroll.setVisibility(View.GONE);
                weatherScroll = (ScrollView) findViewById(R.id.tabForecastLayout);
                weatherScroll.setVisibility(View.VISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherStationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabLocationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_empty_title);
                emptyText.setVisibility(View.VISIBLE);
                emptyText = (TextView) findViewById(R.id.alert_empty_title);
                emptyText.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_short_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1);
                emptyText.setVisibility(View.VISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1_wear);
                emptyText.setVisibility(View.GONE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherLayout_RelativeLayout);
                sectionLayout.setVisibility(View.GONE);
                TextView cwbCityTextView2;
                cwbCityTextView = (TextView) findViewById(R.id.weather_location);
                cwbCityTextView2= (TextView) findViewById(R.id.weather_location_inanim);
                cwbCityTextView2.setText(cwbCityTextView.getText());
                cwbCityTextView2.setVisibility(View.GONE);
                cwbCityTextView.setVisibility(View.GONE);


                for (int i = 1; i <= 26; i++)
                {
                    String forecastExtendedRowID = "forecast_extended_row" + i;
                    int forecastExtendedRow = getResources().getIdentifier(forecastExtendedRowID, "id", "twc.code.weather.appworks");
                    extendedRow = (ForecastExtendedView) findViewById(forecastExtendedRow);
                    extendedRow.setVisibility(View.GONE);
                    String forecastDividerRowID = "divider" + i;
                    int forecastDividerRow = getResources().getIdentifier(forecastDividerRowID, "id", "twc.code.weather.appworks");
                    dividerImageView = (ImageView) findViewById(forecastDividerRow);
                    dividerImageView.setVisibility(View.GONE);
                }
                if (windowWidth <= 320)
                {
                    for (int i = 1; i <= 6; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.GONE);
                    }
                }
                else
                {
                    for (int i = 1; i <= 4; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.GONE);
                    }
                }
                for (int i = 27; i <= 40; i++)
                {
                    String forecastExtendedRowID = "forecast_extended_row" + i;
                    int forecastExtendedRow = getResources().getIdentifier(forecastExtendedRowID, "id", "twc.code.weather.appworks");
                    extendedRow1 = (ForecastExtendedView1) findViewById(forecastExtendedRow);
                    extendedRow1.setVisibility(View.VISIBLE);
                    String forecastDividerRowID = "divider" + i;
                    int forecastDividerRow = getResources().getIdentifier(forecastDividerRowID, "id", "twc.code.weather.appworks");
                    dividerImageView = (ImageView) findViewById(forecastDividerRow);
                    dividerImageView.setVisibility(View.VISIBLE);
                    // A row whose period label contains 白 keeps its divider INVISIBLE. The divider
                    // still takes up space but is not drawn.
                    dayNightText = ((ForecastExtendedView1) findViewById(forecastExtendedRow)).periodLabel;
                    if (dayNightText.getText().toString().matches(".*白.*") )
                        dividerImageView.setVisibility(View.INVISIBLE);
                    // Row 40 and its divider are always hidden, so this page shows at most rows 27
                    // to 39.
                    if(i == 40)
                        dividerImageView.setVisibility(View.GONE);
                    if (i == 40)
                        extendedRow1.setVisibility(View.GONE);
                }
                if (windowWidth <= 320)
                {
                    for (int i = 7; i <= 9; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    for (int i = 5; i <= 6; i++)
                    {
                        String forecastPaddingRowID = "padding" + i;
                        int forecastPaddingRow = getResources().getIdentifier(forecastPaddingRowID, "id", "twc.code.weather.appworks");
                        extendedRow = (ForecastExtendedView) findViewById(forecastPaddingRow);
                        extendedRow.setVisibility(View.VISIBLE);
                    }
                }
                int extraPadding;
                if (requiresBottomPadding)
                {
                    if (windowWidth > 540 && windowWidth != 1080){
                        if (320 == getResources().getDisplayMetrics().densityDpi){
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                        else {
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                    }
                    else {
                        extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                    }
                }
                else
                    extraPadding = (int)((0)*getResources().getDisplayMetrics().density + 0.5f);
                forecastLayout.setPadding(0, 0, 0, extraPadding);
                updateShortForecastTable();
                forecastScroll.scrollTo(forecastLayout.getPaddingLeft(), 0);
                // Only this page runs the internet status check, after its layout has been
                // updated.
                InternetStatusChecker.check(context);
            }
            // Stations tab. It shows only tabWeatherStationsLayout and applies the bottom padding
            // to that layout instead of the forecast layout.
            if (index == 4) {
                weatherScroll = (ScrollView) findViewById(R.id.tabWeatherLayout);
                weatherScroll.setVisibility(View.GONE);
                weatherScroll = (ScrollView) findViewById(R.id.tabForecastLayout);
                weatherScroll.setVisibility(View.INVISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherStationsLayout);
                sectionLayout.setVisibility(View.VISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabLocationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_short_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1_wear);
                emptyText.setVisibility(View.GONE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherLayout_RelativeLayout);
                sectionLayout.setVisibility(View.GONE);
                TextView cwbCityTextView2;
                cwbCityTextView = (TextView) findViewById(R.id.weather_location);
                cwbCityTextView2= (TextView) findViewById(R.id.weather_location_inanim);
                cwbCityTextView2.setText(cwbCityTextView.getText());
                cwbCityTextView2.setVisibility(View.GONE);
                cwbCityTextView.setVisibility(View.GONE);
                int extraPadding;
                if (requiresBottomPadding)
                {
                    if (windowWidth > 540 && windowWidth != 1080){
                        if (320 == getResources().getDisplayMetrics().densityDpi){
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                        else {
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                    }
                    else {
                        extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                    }
                }
                else
                    extraPadding = (int)((0)*getResources().getDisplayMetrics().density + 0.5f);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherStationsLayout);
                sectionLayout.setPadding(0, 0, 0, extraPadding);
            }
            // Locations tab. It shows tabLocationsLayout, colors the GPS and zipcode buttons and
            // the search text white, and pads that layout at the bottom.
            if (index == 5) {
                weatherScroll = (ScrollView) findViewById(R.id.tabWeatherLayout);
                weatherScroll.setVisibility(View.GONE);
                weatherScroll = (ScrollView) findViewById(R.id.tabForecastLayout);
                weatherScroll.setVisibility(View.INVISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherStationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabLocationsLayout);
                sectionLayout.setVisibility(View.VISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_short_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1_wear);
                emptyText.setVisibility(View.GONE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherLayout_RelativeLayout);
                sectionLayout.setVisibility(View.GONE);
                TextView cwbCityTextView2;
                cwbCityTextView = (TextView) findViewById(R.id.weather_location);
                cwbCityTextView2= (TextView) findViewById(R.id.weather_location_inanim);
                cwbCityTextView2.setText(cwbCityTextView.getText());
                cwbCityTextView2.setVisibility(View.GONE);
                cwbCityTextView.setVisibility(View.GONE);
                gpsButton = (Button) findViewById(R.id.gps);
                gpsButton.setTextColor(Color.WHITE);
                voiceButton = (ImageView) findViewById(R.id.voice);
                searchKeywords = (EditText) findViewById(R.id.search_keywords);
                searchKeywords.setTextColor(Color.WHITE);
                zipcodeButton = (Button) findViewById(R.id.zipcode);
                zipcodeButton.setTextColor(Color.WHITE);
                int extraPadding;
                if (requiresBottomPadding)
                {
                    if (windowWidth > 540 && windowWidth != 1080){
                        if (320 == getResources().getDisplayMetrics().densityDpi){
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                        else {
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                    }
                    else {
                        extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                    }
                }
                else
                    extraPadding = (int)((0)*getResources().getDisplayMetrics().density + 0.5f);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabLocationsLayout);
                sectionLayout.setPadding(0, 0, 0, extraPadding);
            }
            // Alerts tab. It reuses the forecast scroll area with forecast_short_title and
            // alert_empty_title visible, and lets updateShortForecastTableNarrow choose between
            // the short table and the empty alert text.
            if (index == 6) {
                // Calling this with true here comes after the false call made for every tab, so
                // this tab ends in the true state.
                updateTabState(true, windowHeight);
                weatherScroll = (ScrollView) findViewById(R.id.tabWeatherLayout);
                weatherScroll.setVisibility(View.GONE);
                weatherScroll = (ScrollView) findViewById(R.id.tabForecastLayout);
                weatherScroll.setVisibility(View.VISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherStationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabLocationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_empty_title);
                emptyText.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.alert_empty_title);
                emptyText.setVisibility(View.VISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_short_title);
                emptyText.setVisibility(View.VISIBLE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1_wear);
                emptyText.setVisibility(View.GONE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherLayout_RelativeLayout);
                sectionLayout.setVisibility(View.GONE);
                TextView cwbCityTextView2;
                cwbCityTextView = (TextView) findViewById(R.id.weather_location);
                cwbCityTextView2= (TextView) findViewById(R.id.weather_location_inanim);
                cwbCityTextView2.setText(cwbCityTextView.getText());
                cwbCityTextView2.setVisibility(View.GONE);
                cwbCityTextView.setVisibility(View.GONE);
                int extraPadding;
                if (requiresBottomPadding)
                {
                    if (windowWidth > 540 && windowWidth != 1080){
                        if (320 == getResources().getDisplayMetrics().densityDpi){
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                        else {
                            extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                        }
                    }
                    else {
                        extraPadding = (int)((50)*getResources().getDisplayMetrics().density + 0.5f);
                    }
                }
                else
                    extraPadding = (int)((0)*getResources().getDisplayMetrics().density + 0.5f);
                forecastLayout.setPadding(0, 0, 0, extraPadding);
                updateShortForecastTableNarrow();
                forecastScroll.scrollTo(forecastLayout.getPaddingLeft(), 0);
            }
            // Hides every section and title. No padding is applied and no content is shown beyond
            // the embedded tab activity.
            if (index == 7) {
                weatherScroll = (ScrollView) findViewById(R.id.tabWeatherLayout);
                weatherScroll.setVisibility(View.GONE);
                weatherScroll = (ScrollView) findViewById(R.id.tabForecastLayout);
                weatherScroll.setVisibility(View.INVISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherStationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabLocationsLayout);
                sectionLayout.setVisibility(View.INVISIBLE);
                emptyText = (TextView) findViewById(R.id.alert_empty_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_short_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1);
                emptyText.setVisibility(View.GONE);
                emptyText = (TextView) findViewById(R.id.forecast_extended_title1_wear);
                emptyText.setVisibility(View.GONE);
                sectionLayout = (RelativeLayout) findViewById(R.id.tabWeatherLayout_RelativeLayout);
                sectionLayout.setVisibility(View.GONE);
            }
            // Recorded only after a successful branch. An exception escaping a branch leaves
            // currentTab unchanged, so checking the same tab again runs the setup again.
            currentTab = index;
            // The integer division happens first. A width of 480 gives a step of 96, so index 3
            // scrolls the bar to 288 px.
            horizontalScroll.scrollTo(windowWidth / 5 * index, 0);
            bottomBarTouchListener.snapToStep(windowWidth);
        }
        else {
            hideAllWeatherViews();
        }
    }

    /**
     * Both are looked up in onCreate. Tabs 0, 1, 2, 3 and 6 pad forecastLayout and scroll
     * forecastScroll back to the top.
     */
    ScrollView forecastScroll;
    RelativeLayout forecastLayout;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle b) {
        // Builds the whole screen in order: window format, layout, bottom bar, screen size,
        // background, animation layers and sprites, handlers, moon index, and finally the overlay
        // decode options. The show methods depend on all of these. Tabs are not built here.
        super.onCreate(b);
        // The 32-bit window format lets the layered animation images be composited with full color
        // and alpha.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        context = this;
        orientation = context.getResources().getConfiguration().orientation;

        localActivityManager = getLocalActivityManager();


        // Inflation is retried once after a GC request. If it fails again, the activity is
        // finished.
        try {
            setContentView(R.layout.customslidingtabhost);
        }
        catch (Exception e)
        {
            System.gc();

            try {
                setContentView(R.layout.customslidingtabhost);
            }
            catch (Exception e2)
            {
                this.finish();
            }
        }



        displayMetrics = getResources().getDisplayMetrics();
        contentLayout = (LinearLayout) findViewById(R.id.contentViewLayout);
        bottomBar = (HorizontalScrollView) findViewById(R.id.bottomBar);
        bottomMenu = (RadioGroup) findViewById(R.id.bottomMenu);
        tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        offsetX = 0;
        // onCreate starts from these defaults every time, replacing any values from an earlier
        // setOffsets.
        offsetY = 3;
        try {
            // From here on, every checked change in the bottom menu goes to onCheckedChanged.
            bottomMenu.setOnCheckedChangeListener(this);
        } catch (Exception e) {
        }
        tabIntents = new ArrayList();
        tabTitles = new ArrayList();
        tabExtras = new ArrayList();
        // buildTabs later replaces these params.
        tabButtonParams = new RadioGroup.LayoutParams(windowWidth / 5, RadioGroup.LayoutParams.WRAP_CONTENT);
        horizontalScroll = ((HorizontalScrollView)findViewById(R.id.bottomBar));
        bottomMenuGroup = (RadioGroup) findViewById(R.id.bottomMenu);
        // The listener gets both the scroll view and the radio group, so it can snap the scroll to
        // tab steps.
        bottomBarTouchListener = new HorizontalSnapTouchListener(horizontalScroll, bottomMenuGroup);
        try
        {
            horizontalScroll.setOnTouchListener(bottomBarTouchListener);
        }
        catch (Exception e)
        {
            this.finish();
        }
        forecastScroll = ((ScrollView)findViewById(R.id.tabForecastLayout));
        forecastLayout = ((RelativeLayout)findViewById(R.id.tabForecastLayout_RelativeLayout));
        // Starts empty for each new instance.
        tabViews = new HashMap();

        Display display = getWindowManager().getDefaultDisplay();
        windowWidth = display.getWidth();
        windowHeight = display.getHeight();

        // Swaps so that width is the shorter side. For example, 800 × 480 becomes width 480 and
        // height 800. Both fields are set again from DisplayMetrics further down.
        if (windowWidth > windowHeight)
        {
            swapTemp = windowWidth;
            windowWidth = windowHeight;
            windowHeight = swapTemp;
        }

        // Prepared for free-form speech recognition.
        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Receives touches from dispatchTouchEvent only when they fall inside the band between the
        // tabs and the web view.
        gestureDetector = new GestureDetector(new SwipeGestureListener(this));
        // This local shadows the displayMetrics field. The field keeps the Resources metrics that
        // dispatchTouchEvent uses.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        switch (displayMetrics.densityDpi)
        {
        case 120:
            tabHeight = 19;
            break;
        case 160:
            tabHeight = 25;
            break;
        case 240:
            tabHeight = 38;
            break;
        default:
            tabHeight = 25;
            break;
        }

        // A static flag on WeatherAnimation, so setting it here affects every sprite in every
        // instance.
        WeatherAnimation.animationEnabled = true;
        backgroundView = (ImageView) findViewById(R.id.SurfaceView01);
        // The options favor memory over quality: no dithering, a purgeable bitmap that shares its
        // input, and a reused 32 KB scratch buffer.
        backgroundDecodeOptions = new BitmapFactory.Options();
        backgroundDecodeOptions.inDither=false;
        backgroundDecodeOptions.inPurgeable = true;
        backgroundDecodeOptions.inInputShareable = true;
        backgroundDecodeOptions.inTempStorage=new byte[32 * 1024];
        backgroundChoice = PreferenceManager.getDefaultSharedPreferences(context).getString("background_choice", "Background2");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // These metric values follow the current orientation, so in landscape the width is the
        // longer side. Later uses of windowWidth see these values, not the swapped ones.
        windowWidth = metrics.widthPixels;
        windowHeight = metrics.heightPixels;
        AssetManager assets = context.getResources().getAssets();
        try
        {
            // The tests run in order and the first match picks the asset folder. For example, 480
            // × 800 uses drawable-800x480, 480 × 640 falls through to drawable-854x480, and 600 ×
            // 1024 or any landscape size above 480 wide uses drawable-1280x800.
            if (windowWidth<=240)
            {
                backgroundStream = new BufferedInputStream(assets.open("drawable-320x240/" + backgroundChoice + ".jpg"));
            }
            else if (windowWidth<=320)
            {
                backgroundStream = new BufferedInputStream(assets.open("drawable-480x320/" + backgroundChoice + ".jpg"));
            }
            else if (windowWidth == 480 && windowHeight == 800)
            {
                backgroundStream = new BufferedInputStream(assets.open("drawable-800x480/" + backgroundChoice + ".jpg"));
            }
            else if (windowWidth == 480 && windowHeight == 854)
            {
                backgroundStream = new BufferedInputStream(assets.open("drawable-854x480/" + backgroundChoice + ".jpg"));
            }
            else if (windowWidth<=480)
            {
                backgroundStream = new BufferedInputStream(assets.open("drawable-854x480/" + backgroundChoice + ".jpg"));
            }
            else if (windowWidth == 540 && windowHeight == 960)
            {
                backgroundStream = new BufferedInputStream(assets.open("drawable-960x540/" + backgroundChoice + ".jpg"));
            }
            else if (windowWidth == 720 && windowHeight == 1280)
            {
                backgroundStream = new BufferedInputStream(assets.open("drawable-1280x800/" + backgroundChoice + ".jpg"));
            }
            else if (windowWidth == 800 && windowHeight == 1280)
            {
                backgroundStream = new BufferedInputStream(assets.open("drawable-1280x800/" + backgroundChoice + ".jpg"));
            }
            else if (windowWidth == 1080 && windowHeight == 1920)
            {
                backgroundStream = new BufferedInputStream(assets.open("drawable-1920x1080/" + backgroundChoice + ".jpg"));
            }
            else
            {
                backgroundStream = new BufferedInputStream(assets.open("drawable-1280x800/" + backgroundChoice + ".jpg"));
            }
            backgroundBitmap = BitmapFactory.decodeStream(backgroundStream, null, backgroundDecodeOptions);
        }
        catch (Exception e)
        {
            System.gc();
            backgroundBitmap = BitmapFactory.decodeStream(backgroundStream, null, backgroundDecodeOptions);
        }
        catch (OutOfMemoryError e)
        {

        }
        // Closing errors, including a stream that was never opened, are ignored.
        try
        {
            backgroundStream.close();
        }
        catch (Exception e)
        {
        }
        BitmapDrawable weatherAreaBD = new BitmapDrawable(backgroundBitmap);
        backgroundView.setImageDrawable(weatherAreaBD);
        effectImage = (ImageView) findViewById(R.id.effect_image);
        effectImage.setVisibility(View.INVISIBLE);
        effect1Image = (ImageView) findViewById(R.id.effect1_image);
        effect1Image.setVisibility(View.INVISIBLE);
        qingLayout = (RelativeLayout) findViewById(R.id.weather_qing);
        duoyunLayout = (RelativeLayout) findViewById(R.id.weather_day_duoyun);
        yinLayout = (RelativeLayout) findViewById(R.id.weather_day_yin);
        nightYinLayout = (RelativeLayout) findViewById(R.id.weather_night_yin);
        wuLayout = (RelativeLayout) findViewById(R.id.weather_wu);
        maiLayout = (RelativeLayout) findViewById(R.id.weather_mai);
        shaLayout = (RelativeLayout) findViewById(R.id.weather_sha);
        // Each layout gets its sprites as children here. The show methods start these same objects
        // on new threads, and onDestroy stops them.
        cloudSprite1 = new WeatherAnimation(this, R.drawable.yjjc_h_a3, -300, 10, 40);
        cloudSprite2 = new WeatherAnimation(this, R.drawable.yjjc_h_a3, 250, 10, 40);
        cloudSprite3 = new WeatherAnimation(this, R.drawable.yjjc_h_a4, 480, 40, 40);
        duoyunLayout.addView(cloudSprite1);
        duoyunLayout.addView(cloudSprite2);
        duoyunLayout.addView(cloudSprite3);
        rainSprite1 = new WeatherAnimation(this, R.drawable.yjjc_h_a31, -300, 10, 40);
        rainSprite2 = new WeatherAnimation(this, R.drawable.yjjc_h_a31, 250, 10, 40);
        cloudSpriteB = new WeatherAnimation(this, R.drawable.yjjc_h_a41, 480, 40, 40);
        qingLayout.addView(rainSprite1);
        qingLayout.addView(rainSprite2);
        qingLayout.addView(cloudSpriteB);
        fogSprite1 = new WeatherAnimation(this, R.drawable.yjjc_h_d2, -250, 0, 30);
        fogSprite2 = new WeatherAnimation(this, R.drawable.yjjc_h_d3, 180, 60, 40);
        yinLayout.addView(fogSprite1);
        yinLayout.addView(fogSprite2);
        mistSprite1 = new WeatherAnimation(this, R.drawable.yjjc_h_fog, -250, 0, 30);
        mistSprite2 = new WeatherAnimation(this, R.drawable.yjjc_h_fog, 180, 60, 40);
        wuLayout.addView(mistSprite1);
        wuLayout.addView(mistSprite2);
        moveLayout1 = (RelativeLayout) findViewById(R.id.weather_move1);
        moveLayout2 = (RelativeLayout) findViewById(R.id.weather_move2);
        moveLayout3 = (RelativeLayout) findViewById(R.id.weather_move3);
        moveLayout4 = (RelativeLayout) findViewById(R.id.weather_move4);
        moveLayout5 = (RelativeLayout) findViewById(R.id.weather_move5);
        moveLayout6 = (RelativeLayout) findViewById(R.id.weather_move6);
        moveLayout7 = (RelativeLayout) findViewById(R.id.weather_move7);
        moveLayout8 = (RelativeLayout) findViewById(R.id.weather_move8);
        moveLayout9 = (RelativeLayout) findViewById(R.id.weather_move9);
        moveLayout10 = (RelativeLayout) findViewById(R.id.weather_move10);
        moveLayout11 = (RelativeLayout) findViewById(R.id.weather_move11);
        // moveIconA to moveIconF and moveImage121 to moveImage171 below resolve to the same six
        // views.
        moveIconA = (ImageView) findViewById(R.id.m121);
        moveIconB = (ImageView) findViewById(R.id.m131);
        moveIconC = (ImageView) findViewById(R.id.m141);
        moveIconD = (ImageView) findViewById(R.id.m151);
        moveIconE = (ImageView) findViewById(R.id.m161);
        moveIconF = (ImageView) findViewById(R.id.m171);
        moveImage11 = (ImageView) findViewById(R.id.m11);
        moveImage21 = (ImageView) findViewById(R.id.m21);
        moveImage31 = (ImageView) findViewById(R.id.m31);
        moveImage41 = (ImageView) findViewById(R.id.m41);
        moveImage51 = (ImageView) findViewById(R.id.m51);
        moveImage61 = (ImageView) findViewById(R.id.m61);
        moveImage71 = (ImageView) findViewById(R.id.m71);
        moveImage81 = (ImageView) findViewById(R.id.m81);
        moveImage91 = (ImageView) findViewById(R.id.m91);
        moveImage101 = (ImageView) findViewById(R.id.m101);
        moveImage111 = (ImageView) findViewById(R.id.m111);
        moveImage121 = (ImageView) findViewById(R.id.m121);
        moveImage131 = (ImageView) findViewById(R.id.m131);
        moveImage141 = (ImageView) findViewById(R.id.m141);
        moveImage151 = (ImageView) findViewById(R.id.m151);
        moveImage161 = (ImageView) findViewById(R.id.m161);
        moveImage171 = (ImageView) findViewById(R.id.m171);
        // Each handler gets this activity twice. hideAllWeatherViews later posts reset messages to
        // five of them.
        thunderStateHandler = new SlideIndicatorHandler(this, this);
        nightQingStateHandler = new PagerVisibilityHandler(this, this);
        qingStateHandler = new HeaderIndicatorHandler(this, this);
        duoyunStateHandler = new SlideVisibilityHandler(this, this);
        yinStateHandler = new IconSlideHandler(this, this);
        nightYinStateHandler = new DotIndicatorHandler(this, this);
        wuStateHandler = new FiveStateVisibilityHandler(this, this);
        // weatherTextHandler is static, so the newest instance's handler replaces any earlier
        // one.
        weatherTextHandler = new WeatherTextHandler(this);
        // Example: a moon age of 14.7 floors to 14, and % 30 keeps it at 14. Ages below 29.53
        // always give 0 to 29.
        moonIndex = (int)Math.floor(getMoonAge()) % 30;
        weatherTextView = new TextView(this);
        // Shared by every decode in the show methods. Like the background options, it uses no
        // dithering, purgeable bitmaps and a 32 KB scratch buffer.
        overlayDecodeOptions=new BitmapFactory.Options();
        overlayDecodeOptions.inDither=false;
        overlayDecodeOptions.inPurgeable = true;
        overlayDecodeOptions.inInputShareable = true;
        overlayDecodeOptions.inTempStorage=new byte[32 * 1024];
        backgroundChoice = PreferenceManager.getDefaultSharedPreferences(context).getString("background_choice", "Background2");
    }

    /**
     * Stops every sprite that was created and cancels the static timers. Because the timers are
     * static, destroying one instance also stops timers started by another instance that shares
     * them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cloudSprite1 != null)
            cloudSprite1.stop();
        if (cloudSprite2 != null)
            cloudSprite2.stop();
        if (cloudSprite3 != null)
            cloudSprite3.stop();
        if (rainSprite1 != null)
            rainSprite1.stop();
        if (rainSprite2 != null)
            rainSprite2.stop();
        if (cloudSpriteB != null)
            cloudSpriteB.stop();
        if (fogSprite1 != null)
            fogSprite1.stop();
        if (fogSprite2 != null)
            fogSprite2.stop();
        if (mistSprite1 != null)
            mistSprite1.stop();
        if (mistSprite2 != null)
            mistSprite2.stop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null)
            timerTask = null;
        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer = null;
        }
        if (secondTimerTask != null)
            secondTimerTask = null;
    }

    /**
     * Pairs with the registration in onResume. The receiver registered at the latest resume is the
     * one removed here.
     */
    @Override
    public void onPause() {
        unregisterReceiver(weatherReceiver);
        super.onPause();
    }

    /**
     * A new filter and receiver are created each time, so tab-change broadcasts are handled only
     * while the activity is resumed.
     */
    @Override
    public void onResume() {
        receiverFilter = new IntentFilter(changeTabAction);
        weatherReceiver = new IndexBroadcastReceiver(this);
        registerReceiver(weatherReceiver, receiverFilter);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the bottom bar from the registered tabs. Each button's id equals its index in the
     * tab lists. At least one tab must be added first, since the tab width divides by the number
     * of tabs.
     */
    public void buildTabs() {
        bottomMenu.removeAllViews();
        int maxVisibleTabs = 5;
        int tabExtra[];
        try
        {
            // The shorter screen side ends up in height. For any side of 25 px or more, height /
            // (height / 5) is 5; for example, 480 / 96 = 5. A side under 5 px makes the step 0,
            // and the catch keeps the default of 5.
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            if (width <= height)
            {
                height = width;
            }
            int tabStep = height / 5;
            maxVisibleTabs = height / tabStep;
        }
        catch (Exception e)
        {

        }

        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        int tabWidth;
        // With no more tabs than maxVisibleTabs, the tabs share the full display width; for
        // example, 4 tabs on 480 px gives 120 px each. With more tabs, each is a fifth of
        // windowWidth and the bar scrolls.
        if (tabIntents.size() <= maxVisibleTabs)
            tabWidth = displayWidth / tabIntents.size();
        else
            tabWidth = windowWidth / 5;
        // Static fields, so the widths set here apply to every GradientTextDrawable.
        GradientTextDrawable.size = tabWidth;
        GradientTextDrawable.cachedSize = displayWidth;
        tabButtonParams = new RadioGroup.LayoutParams(tabWidth, RadioGroup.LayoutParams.WRAP_CONTENT);

        // The loop stops one short of the list, so the last tab added gets no button.
        for (int tabIndex = 0; tabIndex < tabIntents.size() - 1; tabIndex++) {
            bottomTabButton = new StateRadioButton(this);
            tabExtra = (int[]) tabExtras.get(tabIndex);
            // The branch follows the length of the stored array. Tabs from addTab always store
            // three ints, so they always get setImageWithColors.
            if(tabExtra.length==1){
                bottomTabButton.setImage(tabTitles.get(tabIndex).toString(), tabExtra[0]);
            }else if(tabExtra.length==2){
                bottomTabButton.setImageWithDrawable(tabTitles.get(tabIndex).toString(), tabExtra[0], tabExtra[1]);
            }else if(tabExtra.length==3){
                bottomTabButton.setImageWithColors(tabTitles.get(tabIndex).toString(),tabExtra[0],tabExtra[1],tabExtra[2]);
            }
            // The id is the list index, which onCheckedChanged and selectTab rely on when they
            // read the tab lists.
            bottomTabButton.setId(tabIndex);
            bottomTabButton.setGravity(Gravity.CENTER);
            bottomMenu.addView(bottomTabButton, tabIndex, tabButtonParams);
        }
        // Snaps the bar to whole steps based on the current windowWidth, so the visible buttons
        // line up after the rebuild.
        bottomBarTouchListener.snapToStep(windowWidth);
        // Hides the button at position 7 but keeps its space in the bar. getChildAt returns null
        // with fewer than eight buttons, so this needs at least nine added tabs.
        bottomMenu.getChildAt(7).setVisibility(View.INVISIBLE);
    }

}
