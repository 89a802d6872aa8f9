package norbemex.wangdaye.com.norbemex.database;

import norbemex.wangdaye.com.norbemex.R;

/**
 * A city with its last weather answer, and the pictures and colours of the six weather kinds.
 */
public class Location {
    // One entry per kind, in the order of KINDS.
    private static final String[] KINDS = {"sun", "cloud", "fog", "rain", "snow", "wind"};
    /**
     * Adding a kind needs a new entry at the same index in all five arrays.
     */
    private static final int[] IMAGES = {R.drawable.pic_sun, R.drawable.pic_cloud, R.drawable.pic_fog,
            R.drawable.pic_rain, R.drawable.pic_snow, R.drawable.pic_wind};
    private static final int[] COLORS = {R.color.colorSun, R.color.colorCloudy, R.color.colorHaze,
            R.color.colorRain, R.color.colorSnow, R.color.colorThunderStorm};
    private static final int[] DRAWER_IMAGES = {R.drawable.pic_sun_drawer, R.drawable.pic_cloud_drawer,
            R.drawable.pic_fog_drawer, R.drawable.pic_rain_drawer, R.drawable.pic_snow_drawer, R.drawable.pic_wind_drawer};
    private static final int[] ICONS = {R.drawable.ic_sun, R.drawable.ic_cloud, R.drawable.ic_fog,
            R.drawable.ic_rain, R.drawable.ic_snow, R.drawable.ic_wind};
    private static final int[] IMAGES_BIG = {R.drawable.pic_sun_card_big, R.drawable.pic_cloud_card_big,
            R.drawable.pic_fog_card_big, R.drawable.pic_rain_card_big, R.drawable.pic_sonw_card_big,
            R.drawable.pic_wind_card_big};

    private String city;
    private GsonResult allInfo;

    /**
     * allInfo stays null until an answer is set.
     */
    public Location(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public GsonResult getAllInfo() {
        return allInfo;
    }

    public void setAllInfo(GsonResult allInfo) {
        this.allInfo = allInfo;
    }

    /**
     * Turns a Juhe weather text into a kind. Thunder and sandstorms count as wind, and sleet as
     * snow; 多云, 阴 and any other text count as cloud.
     */
    public static String weatherKind(String weather) {
        // The order of the tests matters. Thunder is tested before rain, so 雷阵雨 counts as wind.
        // Snow is tested before rain, so 雨夹雪 counts as snow. 沙尘暴 has to come before the fog test,
        // which also matches 沙 and 尘.
        if (weather.contains("雷") || weather.contains("风") || weather.contains("沙尘暴")) {
            return KINDS[5];
        } else if (weather.contains("雪")) {
            return KINDS[4];
        } else if (weather.contains("雨")) {
            return KINDS[3];
        } else if (weather.contains("雾") || weather.contains("霾") || weather.contains("沙") || weather.contains("尘")) {
            return KINDS[2];
        } else if (weather.contains("晴")) {
            return KINDS[0];
        }
        return KINDS[1];
    }

    /** Returns {picture for today's view, colour resource} of the kind. */
    public static int[] setWeatherImage(String kind) {
        // An unknown kind gets the cloud entries, through index.
        return new int[] {IMAGES[index(kind)], COLORS[index(kind)]};
    }

    public static int setDrawerImage(String kind) {
        return DRAWER_IMAGES[index(kind)];
    }

    public static int setWeatherIcon(String kind) {
        return ICONS[index(kind)];
    }

    public static int setWeatherImageBig(String kind) {
        return IMAGES_BIG[index(kind)];
    }

    /**
     * Any kind not in KINDS, null included, maps to 1, the cloud entry, which matches
     * weatherKind's fallback.
     */
    private static int index(String kind) {
        for (int i = 0; i < KINDS.length; i++) {
            if (KINDS[i].equals(kind)) {
                return i;
            }
        }
        return 1;
    }
}
