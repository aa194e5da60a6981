/*
 * Handles a dialog button press. It records the current time under a reminder key in the private
 * "ARater" preferences, then closes the dialog.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * 记录提醒时间并关闭对话框.
 *
 */
class RateReminderListener implements DialogInterface.OnClickListener {

  private final Context context;

  RateReminderListener(Context pContext) {
    this.context = pContext;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    final SharedPreferences prefs = context.getSharedPreferences("ARater", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = prefs.edit();
    editor.putLong("ARater__REMINDED_DATE", System.currentTimeMillis());
    // commit writes synchronously, so the time is stored before the dialog is dismissed.
    editor.commit();

    dialog.dismiss();
  }
}
