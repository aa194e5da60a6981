/*
 * Exposes a current integer value together with its minimum and maximum bounds.
 */
package forecast.code.weather.appworks;

public interface ValueRange {
	
	int getCurrentValue();
	
	int getMaxValue();
	
	int getMinValue();
}
