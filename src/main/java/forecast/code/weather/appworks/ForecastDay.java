/*
 * Holds one forecast time period, filled in through setters. The upper and lower bounds are
 * GeoLocation objects: getAverageTemp averages their latitudes and getAverageSecondary averages
 * their longitudes.
 */
package forecast.code.weather.appworks;

/**
 * 天气不同时间段信息
 *
 */
public class ForecastDay {
  private int weatherCode;

  private String description;

  private int precipChance;

  private String iconName;

  /**
   * Upper bound. Its latitude feeds getAverageTemp and its longitude feeds getAverageSecondary.
   */
  private GeoLocation maxTemp;

  private GeoLocation minTemp;
  
  private String timeLabel;

  /**
   * Gets the description without markup tags.
   *
   * @return the description
   */
  public String getDescription() {  
    // The reluctant pattern removes each tag on its own, so "<b>Sunny</b> later" becomes "Sunny
    // later". The call throws NullPointerException if description was never set.
    return description.replaceAll("<.*?>", "");
  }

  public void setWeatherCode(int weatherCode) {
    this.weatherCode = weatherCode;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setMaxTemp(GeoLocation maxTemp) {
    this.maxTemp = maxTemp;
  }

  /**
   * Gets the average temp.
   *
   * @return the average temp
   */
  public double getAverageTemp() {
    // Both maxTemp and minTemp must be set first. For example, latitudes 20 and 10 give 15.0.
    return (this.maxTemp.getLatitude() + this.minTemp.getLatitude()) / 2.0d;
  }

  public void setPrecipChance(int precipChance) {
    this.precipChance = precipChance;
  }

  public void setIconName(String iconName) {
    this.iconName = iconName;
  }

  public void setMinTemp(GeoLocation minTemp) {
    this.minTemp = minTemp;
  }

  /**
   * Gets the average secondary.
   *
   * @return the average secondary
   */
  public double getAverageSecondary() {
    // Same averaging as getAverageTemp, over longitudes. For example, 3 and 4 give 3.5.
    return (this.maxTemp.getLongitude() + this.minTemp.getLongitude()) / 2.0d;
  }

  public void setTimeLabel(String timeLabel) {
    this.timeLabel = timeLabel;
  }

  public String getIconName() {
    return this.iconName;
  }

  public int getPrecipChance() {
    return this.precipChance;
  }

}
