/*
 * Plain record of one weather reading: title, region, summary and icon text, plus integer
 * temperature, humidity, pressure, wind speed and visibility. Each value is stored as given, with
 * no range or null checks, and read back through its getter.
 */
package forecast.code.weather.appworks;

public class WeatherRecord {
	
	private String title;
	private String region;
	/**
	 * The integer fields default to 0 until set, so an unset reading looks the same as a reading
	 * of zero.
	 */
	private int temperature;
	private int humidity;
	private int pressure;
	private String summary;
	private String icon;
	private int windSpeed ;
	private int visibility;

	public String getTitle() {
		return this.title;
	}
	
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	
	public void setTitle(String title) {
		 this.title = title;	
	}
	
	public void setSummary(String pSummary) {
		this.summary = pSummary;
	}
	
	public String getRegion() {
		return this.region;
	}
	
	
	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}
	
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	public void setPressure(int pressure) {
		this.pressure = pressure;
	}
	
	public int getTemperature( ) {
		return this.temperature;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public int getHumidity() {
		return this.humidity;
	}
	public void setWindSpeed(int windSpeed) {
		this.windSpeed = windSpeed;
	
	}
	public int getWindSpeed() {
		return this.windSpeed;
	}
	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}
	public int getPressure() {
		return this.pressure ;
	}
	
	public String getSummary() {
		return this.summary;
	}
	
	public String getIcon() {
		return this.icon;
	}


}
