/*
 * The context must be a MainActivity, since the cast fails for any other; when connected, nothing
 * is shown.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user when there is no network, with MainActivity's own check.
 */
class InternetStatusChecker {

    static void check(Context context) {
        if (!((MainActivity) context).isNetworkConnected()) {
            Toast.makeText(context, "無網路連線!", Toast.LENGTH_LONG).show();
        }
    }
}
