package twc.code.weather.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import forecast.code.weather.appworks.R;
import forecast.code.weather.appworks.Styleable;

/**
 * The Class ImageListPreference, which extend ListPreference and add ImageView
 * 
 */
public class ImageListPreference extends ListPreference {

    /** The image resource ids. */
    private int[] imageResourceIds = null;

    /**
     * Instantiates a new image list preference.
     * 
     * @param context, the current context
     * @param attrs, the attribute
     */
    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.ImageListPreference);
        Resources res = context.getResources();
        // Reads the string array whose id sits at index getIndexCount() - 1; each entry must be a
        // path to an image file.
        String[] imageNames = res.getStringArray(array.getResourceId(array.getIndexCount() - 1, -1));

        imageResourceIds = new int[imageNames.length];
        for (int ii = 0; ii < imageNames.length; ++ii) {
            // E.g. "res/drawable/sun.png" becomes "drawable/sun", which getIdentifier resolves as
            // type/name. An entry without '.' makes lastIndexOf return -1 and substring throw.
            String resourceName = imageNames[ii].substring(imageNames[ii].indexOf('/') + 1, imageNames[ii].lastIndexOf('.'));
            // An unknown name gives 0.
            imageResourceIds[ii] = res.getIdentifier(resourceName, null, context.getPackageName());
        }
        // Recycled only after all reads from the array.
        array.recycle();
    }

    /**
     * On prepare dialog builder, can customize the dialogue builder
     * 
     * @param builder, the dialogue builder
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // Uses "1" when the key is unset; a value missing from the entries gives -1, so no row is
        // checked.
        int checkedIndex = findIndexOfValue(sharedPreferences.getString(getKey(), "1"));
        ImageArrayAdapter adapter = new ImageArrayAdapter(getContext(), R.layout.listitem, getEntries(), imageResourceIds, checkedIndex);
        // This preference receives the row clicks.
        builder.setAdapter(adapter, this);
        super.onPrepareDialogBuilder(builder);
    }
}
