/*
 * Base callback whose onPageSelected(position) does nothing until a subclass overrides it.
 */
package forecast.code.weather.appworks;

public abstract class PageChangeCallback
{
    protected void onPageSelected(int position)
    {

    }
}
