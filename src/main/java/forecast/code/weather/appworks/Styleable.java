/*
 * Holds attribute id arrays for two styleable types, plus the position of each attribute within
 * its array.
 */
package forecast.code.weather.appworks;

/**
 * 组件风格标识.
 */
public final class Styleable {

  /**
   * The index constants below follow this array's order. Reordering the array means updating them
   * to match.
   */
  public static final int[] com_admob_android_ads_AdView = { R.attr.backgroundColor, R.attr.primaryTextColor, R.attr.secondaryTextColor, R.attr.keywords };
  public static final int com_admob_android_ads_AdView_backgroundColor = 0;
  public static final int com_admob_android_ads_AdView_keywords = 3;
  public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
  public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
  public static final int[] ImageListPreference = { R.attr.entryImages };
  public static final int ImageListPreference_entryImages = 0;
}
