/*
 * Holds a named point with latitude and longitude, a unit string, an active flag and an integer
 * code. The coordinates are set only by the two-argument constructor and stay 0.0 otherwise. The
 * other values come through setters.
 */
package forecast.code.weather.appworks;

public class GeoLocation {
	
	private String name;
	private String unit;
	private double latitude;
	private double longitude;
	private boolean active;
	private int code;

	
	
	public GeoLocation () {		
	}
	
	/**
	 * The name, unit, active and code fields keep their defaults of null, false and 0 until their
	 * setters run.
	 */
	public GeoLocation (double latitude, double longitude ) {
		this.latitude = latitude ;
		this.longitude = longitude ;
	}
	
	 public double getLatitude() {
	        return latitude;
	    }

	    public void setCode(int code) {
	        this.code = code;
	    }

	    public void setName(String name) {
	    	this.name = name;
	    }

	    public void setActive(boolean active) {
	        this.active = active;
	    }
	    
	    public double getLongitude() {
	        return longitude;
	    }

	    public void setUnit(String unit) {
	        this.unit = unit;
	    } 
	    
	    public String getName() {
	    	return this.name;
	    }
	    
	    public String getUnit() {
	    	return this.unit;
	    }
	    public boolean isActive() {
	        return this.active;
	    }

}
