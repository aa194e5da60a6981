/*
 * Closes a dialog whenever it is cancelled, by calling dismiss on it.
 */
package forecast.code.weather.appworks;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener
{
    @Override
    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
    }
}
