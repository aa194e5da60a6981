/*
 * Runs a location search for the QUERY extra on a background SearchTask and hands the first result
 * back to the caller. showResults rejects a missing list, or a first address that is too short,
 * with a toast and RESULT_CANCELED. Otherwise it shows the list and immediately returns its first
 * item; a tap on a row returns that row instead. A chosen result goes back as the QUERY extra with
 * RESULT_OK. It is also stored as CURRENT_ZIPCODE in activity_pref, with CURRENT_STATION reset to
 * "0". The task survives rotation as the non-configuration instance, detached before the handover
 * and attached again after it.
 */
package forecast.code.weather.appworks;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class SearchResultActivity extends ListActivity {
	/**
	 * Carried from one activity instance to the next through onRetainNonConfigurationInstance.
	 */
	private SearchTask searchTask = null;
	/**
	 * The last list shown, saved under LIST in onSaveInstanceState.
	 */
	private ArrayList results = null;

	public void showNetworkError() {
		Toast.makeText(this, "網路傳輸錯誤", Toast.LENGTH_LONG)
				.show();
		setResult(RESULT_CANCELED);
		finish();
	}

	public void showResults(ArrayList results) {
		try {
			if (results == null) {
				Toast.makeText(this, "無此預報地點",
						Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
				finish();

			}
			// When the first result contains a comma, its length counts 30 less. For example, a
			// 35-character address with a comma gives 5, and a 31-character one gives 1, which is
			// rejected below. Without a comma, the full length is used.
			int addr_length = ((String) results.get(0)).matches(".*[,].*") ? ((String) results
					.get(0)).length() - 30
					: ((String) results.get(0)).length();

			// An effective length of 1 or less is refused, including the negative value from a
			// short address that contains a comma.
			if (addr_length <= 1) {
				Toast.makeText(this, 
						"請輸入詳細住址或地點名稱", Toast.LENGTH_LONG)
						.show();
				setResult(RESULT_CANCELED);
				finish();
			} else if (results != null) {
				this.results = results;

				setListAdapter(new ArrayAdapter(this,
						R.layout.simple_list_item_1, results));

				// The list is set, but the first item is returned at once.
				returnSelectedLocation();

			} else {
				Toast.makeText(this, "無此預報地點",
						Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
				finish();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does the same steps as onListItemClick with the position fixed at 0, so the adapter must
	 * hold at least one item.
	 */
	protected void returnSelectedLocation() {
		// 强制选中第一个选项
		int position = 0;
		String zipcode = getListAdapter().getItem(position).toString();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("QUERY", zipcode);

		setResult(RESULT_OK, resultIntent);
		// Both edits go to the same activity_pref file. commit writes each one before returning.
		SharedPreferences settings = getSharedPreferences("activity_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("CURRENT_ZIPCODE", zipcode);
		editor.commit();

		SharedPreferences settings02 = getSharedPreferences("activity_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor02 = settings02.edit();

		editor02.putString("CURRENT_STATION", Integer.toString(0));
		editor02.commit();

		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String query = intent.getStringExtra("QUERY");

		// A non-null value is a search carried over a configuration change. It is reattached
		// instead of being started again.
		searchTask = (SearchTask) getLastNonConfigurationInstance();

		if (searchTask == null) {
			searchTask = new SearchTask(this);
			searchTask.execute(query);
		} else {
			searchTask.attach(this);
		}

		// After recreation, if the task is no longer running, the saved list is shown again. While
		// the task still runs, its own result is awaited.
		if (savedInstanceState != null
				&& searchTask.getStatus() != AsyncTask.Status.RUNNING) {
			showResults(savedInstanceState.getStringArrayList("LIST"));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			// Only id 2 builds a dialog; any other id returns null.
			case 2:
				dialog = new ProgressDialog(this);
				break;
		}

		return dialog;
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
		super.onListItemClick(list, view, position, id);

		String zipcode = getListAdapter().getItem(position).toString();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("QUERY", zipcode);

		setResult(RESULT_OK, resultIntent);
		SharedPreferences settings = getSharedPreferences("activity_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("CURRENT_ZIPCODE", zipcode);
		editor.commit();

		SharedPreferences settings02 = getSharedPreferences("activity_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor02 = settings02.edit();

		editor02.putString("CURRENT_STATION", Integer.toString(0));
		editor02.commit();

		finish();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
			// The message includes the search query, and cancelling the dialog is handed to
			// SearchCancelListener.
			case 2:
				Intent intent = getIntent();

				((ProgressDialog) dialog)
						.setMessage("搜尋中..."
								+ intent.getStringExtra("QUERY"));
				((ProgressDialog) dialog).setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new SearchCancelListener(this));

				break;
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The task is detached before it is handed to the next instance, which calls attach in
		// onCreate.
		searchTask.detach();
		return searchTask;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// The list is stored only once results have been shown; otherwise onCreate has nothing to
		// show again.
		if (results != null) {
			savedInstanceState.putStringArrayList("LIST", results);
		}

		super.onSaveInstanceState(savedInstanceState);
	}
}
