package forecast.code.weather.appworks;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Stores the "don't show" flag and dismisses the dialog.
 * 
 */

class DontShowClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * Null is allowed; the dialog is then dismissed without storing anything.
	 */
	final private SharedPreferences.Editor editor;
	
	DontShowClickListener ( SharedPreferences.Editor pEditor ) {
		this.editor = pEditor ;
	}

	@Override
	public void onClick (DialogInterface dialog, int which) {


		// if the preference file editor is available, then store preference	
		if ( editor != null ) {
		    // commit writes synchronously, so the flag is stored before dismiss runs.
		    editor.putBoolean("ARater__DONT_SHOW", true);
		    editor.commit();
		}	
		
		// Dismiss
		 dialog.dismiss();
	} 

}
