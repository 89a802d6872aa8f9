package norbemex.wangdaye.com.norbemex.database;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the Juhe weather query answer, with the fields the app reads.
 */
public class GsonResult {
    /**
     * Gson leaves an int at 0 when the key is absent, so an answer without error_code passes as a
     * success in JuheWeather.
     */
    @SerializedName("error_code")
    public int errorCode;
    public Result result;

    public static class Result {
        public Data data;
    }

    public static class Data {
        public Realtime realtime;
        public Life life;
        public List<Weather> weather;
    }

    public static class Realtime {
        public String time;
        /**
         * This JSON key is also weather, as in Data, but here it holds the current reading rather
         * than the list of days.
         */
        @SerializedName("weather")
        public WeatherNow weatherNow;
        public Wind wind;
    }

    public static class WeatherNow {
        public String temperature;
        public String humidity;
        @SerializedName("info")
        public String weatherInfo;
    }

    public static class Wind {
        public String direct;
        public String power;
    }

    public static class Life {
        @SerializedName("info")
        public LifeInfo lifeInfo;
    }

    // Each list holds the short rating, then the detail text.
    public static class LifeInfo {
        public List<String> chuanyi, ganmao, wuran, xiche, yundong, ziwaixian;
    }

    public static class Weather {
        public String week;
        public DayNight info;
    }

    // Each list holds the weather code, text, temperature, wind direction and wind power.
    public static class DayNight {
        public List<String> day, night;
    }
}
