/*
 * Joins the three digit fields into one postal code, saves it in the activity_pref preferences and
 * hands it to the activity's search; ZipcodeTouchListener runs this same click for its own button.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

/**
 * Searches the postal code set in the three digit fields and keeps it as CURRENT_ZIPCODE1, which
 * onCreate puts back into the fields on the next start.
 */
class ZipProcessClickListener implements View.OnClickListener {

	final MainActivity activity;

	ZipProcessClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Plain concatenation: fields holding 2, 2 and 0 give "220", and an empty field makes the
		// code shorter instead of failing.
		String zipCode = ((TextView) activity.findViewById(R.id.etStep1)).getText().toString()
				+ ((TextView) activity.findViewById(R.id.etStep2)).getText().toString()
				+ ((TextView) activity.findViewById(R.id.etStep3)).getText().toString();

		SharedPreferences.Editor editor = activity.getSharedPreferences(
				"activity_pref", Context.MODE_PRIVATE).edit();
		editor.putString("CURRENT_ZIPCODE1", zipCode);
		// commit writes synchronously, so the code is already saved when the search starts.
		editor.commit();

		// A query starting with a digit is searched as it is, without geocoding.
		activity.searchLocation(zipCode);
	}
}
