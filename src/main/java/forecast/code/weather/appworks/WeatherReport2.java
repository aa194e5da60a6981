/*
 * A plain holder of three public lists, filled by a reader. ExtraMessageHandler lays days and then
 * extendedDays across rows 1-40. Two static helpers serve night detection and icon codes.
 */
package forecast.code.weather.appworks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One forecast as ForecastLoader reads it: the text periods of txt_forecast (textPeriods), the
 * simpleforecast periods up to 27 (days) and the later ones (extendedDays).
 */
public class WeatherReport2 implements Serializable
{
    public List<WindReading2> textPeriods = new ArrayList<WindReading2>();
    public List<ForecastDay2> days = new ArrayList<ForecastDay2>();
    public List<ForecastDay2> extendedDays = new ArrayList<ForecastDay2>();

    /**
     * A period title naming the evening or the night (今晚, 星期一晚上, 夜間) marks a night period.
     */
    public static boolean isMarked(String title)
    {
        // A null title is never marked.
        return title != null && (title.contains("晚") || title.contains("夜"));
    }

    /**
     * The weather code of a period in the widget's w<N> icon numbering: first from the icon name
     * ("nt_" before it marks night), else from the condition text; 99 when neither is known.
     * Night periods get the night icons where there is one.
     */
    public static int resolveCode(String text, boolean marked, String icon)
    {
        // Normalises the icon name, so " NT_Rain " becomes "nt_rain".
        String name = icon == null ? "" : icon.trim().toLowerCase();
        String condition = text == null ? "" : text;
        // Night comes from the caller's mark, an nt_ icon, or nt_ anywhere in the text, as with
        // observation text like nt_clear.
        boolean night = marked || name.startsWith("nt_") || condition.contains("nt_");

        if (name.startsWith("nt_"))
        {
            name = name.substring(3);
        }
        if (name.startsWith("chance"))
        {
            // A chance prefix is dropped after the night prefix, e.g. nt_chancerain becomes rain
            // and gives 9.
            name = name.substring(6);
        }

        // Icon names are checked before text, so a known icon wins over a different condition;
        // e.g. partlycloudy at night gives 29.
        if (name.equals("tstorms")) return 4;
        if (name.equals("rain")) return 9;
        if (name.equals("sleet")) return 18;
        if (name.equals("flurries")) return 13;
        if (name.equals("snow")) return 16;
        if (name.equals("fog")) return 20;
        if (name.equals("hazy")) return 21;
        if (name.equals("cloudy") || name.equals("mostlycloudy") || name.equals("partlycloudy")
            || name.equals("partlysunny")) return night ? 29 : 30;
        if (name.equals("mostlysunny")) return night ? 33 : 34;
        if (name.equals("clear") || name.equals("sunny")) return night ? 31 : 32;

        // Text tests run in a fixed priority: a text holding both 雷 and 雨 gives 4, and one holding
        // 雨 and 雲 gives 9.
        if (condition.contains("雷")) return 4;
        if (condition.contains("雪")) return 16;
        if (condition.contains("雨")) return 9;
        if (condition.contains("霧")) return 20;
        if (condition.contains("霾")) return 21;
        if (condition.contains("沙")) return 19;
        if (condition.contains("雲") || condition.contains("陰")) return night ? 29 : 30;
        if (condition.contains("晴")) return night ? 31 : 32;
        if (condition.contains("熱")) return 36;

        return 99;
    }
}
