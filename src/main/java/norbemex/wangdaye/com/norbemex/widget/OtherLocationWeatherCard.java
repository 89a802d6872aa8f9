/*
 * Holds one location card's picture, location text and weather text, and picks a background color
 * resource from the picture, which OtherLocationWeatherAdapter applies to the card's layout.
 */
package norbemex.wangdaye.com.norbemex.widget;

import norbemex.wangdaye.com.norbemex.R;

public class OtherLocationWeatherCard {
    public int imageId;
    public String location;
    public String weather;
    public int color;

    public OtherLocationWeatherCard(int imageId,String location,String weather) {
        this.imageId=imageId;
        this.location=location;
        this.weather=weather;
        // background color follows the weather picture
        switch (imageId) {
            // Only the six card pictures listed here set color; any other imageId leaves it at the
            // field default of 0.
            case R.drawable.pic_cloud_card_big:
                color=R.color.colorCloudy;
                break;
            case R.drawable.pic_fog_card_big:
                color=R.color.colorHaze;
                break;
            case R.drawable.pic_rain_card_big:
                color=R.color.colorRain;
                break;
            case R.drawable.pic_sonw_card_big:
                color=R.color.colorSnow;
                break;
            case R.drawable.pic_sun_card_big:
                color=R.color.colorSun;
                break;
            case R.drawable.pic_wind_card_big:
                color=R.color.colorThunderStorm;
                break;
        }
    }
}
