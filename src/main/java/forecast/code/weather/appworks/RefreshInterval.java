package forecast.code.weather.appworks;

/**
 * 更新间隔
 *
 */
public enum RefreshInterval {
  /** 15分钟. */
  REFRESH_15M(15 * 60 * 1000),

  /** 30分钟. */
  REFRESH_30M(30 * 60 * 1000),

  /** 1小时. */
  REFRESH_1H(60 * 60 * 1000),

  /** 2小时. */
  REFRESH_2H(2 * 60 * 60 * 1000),

  /** 3小时. */
  REFRESH_3H(3 * 60 * 60 * 1000),

  /** 4小时. */
  REFRESH_4H(4 * 60 * 60 * 1000),

  /** 6小时. */
  REFRESH_6H(6 * 60 * 60 * 1000),

  /** 12小时. */
  REFRESH_12H(12 * 60 * 60 * 1000),

  /** 1天. */
  REFRESH_1D(24 * 60 * 60 * 1000);

  /** 更新间隔毫秒数. */
  long intervalMillis;

  /**
   * Instantiates a new refresh interval.
   *
   * @param intervalMillis the interval millis
   *          更新间隔毫秒数
   */
  private RefreshInterval(long intervalMillis) {
    // The values are int products widened to long. The largest, 24 * 60 * 60 * 1000 = 86,400,000,
    // fits in int.
    this.intervalMillis = intervalMillis;
  }

  /**
   * Gets the interval millis.
   *
   * @return the interval millis
   *          更新间隔毫秒数
   */
  public long getIntervalMillis() {
    return this.intervalMillis;
  }
}
