package twc.code.weather.preference;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import forecast.code.weather.appworks.R;

/**
 * The Image Array Adapter, which contains ImageView and CheckedTextView
 * 
 */
public class ImageArrayAdapter extends ArrayAdapter<CharSequence> {
    
    /** The selected index. */
    private int selectedIndex = 0;
    
    /** The image resources. */
    private int[] imageResources = null;

    /**
     * Instantiates a new image array adapter.
     * 
     * @param context the context
     * @param textViewResourceId the text view resource id
     * @param objects the objects
     * @param imageResources the image resources
     * @param selectedIndex the selected index
     */
    public ImageArrayAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] imageResources, int selectedIndex) {
        super(context, textViewResourceId, objects);
        // A value of -1 or any index outside the list leaves every row unchecked.
        this.selectedIndex = selectedIndex;
        this.imageResources = imageResources;
    }

    /**
     * Gets the view, replace the text view, and add a image view
     * 
     * @param position the position
     * @param convertView the convert view
     * @param parent the parent
     * @return the view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity or this cast throws. convertView is never reused, so
        // every row is a fresh view.
        View view = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.listitem, parent, false);
        
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // imageResources needs at least as many entries as there are items, or this index throws.
        imageView.setImageResource(imageResources[position]);
                
        CheckedTextView current;
        CharSequence item = getItem(position);
        current = (CheckedTextView) view.findViewById(R.id.check);

        current.setText(item);

        // Fresh views start unchecked, so only the selected row ends up checked.
        if (position == selectedIndex) {
            current.setChecked(true);
        }
        return view;
    }
}
