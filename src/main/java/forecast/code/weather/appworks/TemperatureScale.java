package forecast.code.weather.appworks;

/**
 * Maps a unit system to the scale used for displaying temperatures.
 */
public enum TemperatureScale {
	
    C, F;
    
    /**
	 * convenience method to convert unit system into temperature unit.
	 * */
	
	public static TemperatureScale fromUnitSystem (UnitSystem pUnitSystem) {
		
		    // A null pUnitSystem throws NullPointerException; any unit system other than SI or US
		    // maps to C.
		    switch ( pUnitSystem ) {

		            case SI:  return C;
		            case US: return F;
		            default:  return C;
	        }

	}
}
