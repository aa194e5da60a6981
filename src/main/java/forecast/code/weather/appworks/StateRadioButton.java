/*
 * Radio button whose button image swaps between a checked drawable and an unchecked drawable. Each
 * setter builds or loads the two drawables and passes them to applyStateDrawables, which wires
 * them into a StateListDrawable. The two setters that build GradientTextDrawables keep them in
 * fields, so recycleImages can later free their bitmaps.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.RadioButton;

public class StateRadioButton extends RadioButton {
    
 private GradientTextDrawable uncheckedImage;
 private GradientTextDrawable checkedImage;
 /**
  * Context from the constructor, passed to each GradientTextDrawable these setters create.
  */
 Context context;
 
  public StateRadioButton( Context pContext ) {
    super( pContext );
      this.context = pContext;
        
    }
    /**
     * A StateListDrawable uses the first entry whose state set matches, so the order matters: the
     * window-unfocused entries win before the pressed and focused ones. A pressed button shows
     * onImage even when it is unchecked.
     */
    private void applyStateDrawables (Drawable onImage, Drawable offImage) {
        StateListDrawable states = new StateListDrawable();
              Resources res = this.getResources();
        Drawable emptyDrawable ;
        // If the load fails, System.gc() runs and the load is retried once; a second failure goes
        // to the caller.
        try {               
        emptyDrawable = res.getDrawable(R.drawable.empty);
        } catch ( Exception | OutOfMemoryError oom ) {
          System.gc();  
          emptyDrawable = res.getDrawable(R.drawable.empty);
        }
        states.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused }, onImage);
        states.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused }, offImage);
        states.addState(new int[] { android.R.attr.state_checked,  android.R.attr.state_pressed }, onImage);
        states.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, onImage);
        states.addState(new int[] { android.R.attr.state_checked,  android.R.attr.state_focused }, onImage);
        states.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, offImage);
        states.addState(new int[] { android.R.attr.state_checked }, onImage);
        states.addState(new int[] { -android.R.attr.state_checked }, offImage);
        states.addState(new int[] {}, emptyDrawable);
        setButtonDrawable(states);
    }
	/**
	 * Needs an earlier call to setImage or setImageWithColors, otherwise the fields are null and
	 * this throws. setImageWithDrawable doesn't replace these fields, so recycling after it frees
	 * the images generated earlier.
	 */
	public void recycleImages() {
		uncheckedImage.recycleBitmaps();
		checkedImage.recycleBitmaps();
	}
    /**
     * The last GradientTextDrawable argument is 0 for the unchecked image and 3 for the checked
     * one; setImageWithColors takes both values as parameters instead.
     */
    public void setImage(String code,int checked ) {
	
    	  uncheckedImage = new GradientTextDrawable(context , checked, code, false,0 );
          checkedImage = new GradientTextDrawable(context , checked, code, true,3);          
          applyStateDrawables(   checkedImage,   uncheckedImage  );   
    }
    
    public void setImageWithDrawable( String code,  int onResourceId, int offResourceId ) {
    Resources res = getResources();
    Drawable offDrawable = res.getDrawable(offResourceId);
    Drawable onDrawable = res.getDrawable(onResourceId);
    applyStateDrawables(  onDrawable, offDrawable   );
    }
    
   public void setImageWithColors(String code,int checked,int color1,int color2 ) {
    	  uncheckedImage = new GradientTextDrawable(context , checked, code, false,color1 );
          checkedImage = new GradientTextDrawable(context , checked, code, true,color2);          
          applyStateDrawables(   checkedImage,   uncheckedImage  );
    }
    

}
