package twc.code.weather.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The Class SummaryListPreference. Extends ListPreference, can redraw the summary.
 */
public class SummaryListPreference extends ListPreference {

    /**
     * Instantiates a new summary list preference.
     * 
     * @param context the context
     */
    public SummaryListPreference(Context context) {
        super(context);
    }

    /**
     * Instantiates a new summary list preference.
     * 
     * @param context the context
     * @param attr the attr
     */
    public SummaryListPreference(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * On dialog closed, redraw the summary.
     * 
     * @param positiveResult the positive result
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // After super, so the summary shows the newly saved entry, or the old one on cancel.
        // getEntry() is null when the value matches no entry, which clears the summary.
        setSummary(getEntry());
    }

    /**
     * On set initial value, redraw the summary.
     * 
     * @param restoreValue the restore value
     * @param defaultValue the default value
     */
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        // Shows the restored or default entry as soon as the value is first set.
        setSummary(getEntry());
    }
}
