/*
 * Loads weather for the main location and for every stored city off the UI thread, then fills the
 * views the caller handed in. The constructor only keeps references. doInBackground fetches the
 * main location first and stops on failure. Only then does it reload the city list from the
 * database into the list the caller passed, and fetch each city, failing the whole run on the
 * first empty answer. onPostExecute hides the loading view and stops both refresh indicators in
 * every case. It then either draws today, the week, life indices, refresh time and city cards, or
 * shows the error layout instead of the pager. The drawing methods read the responses that
 * doInBackground stored on each Location.
 */
package norbemex.wangdaye.com.norbemex.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import norbemex.wangdaye.com.norbemex.R;
import norbemex.wangdaye.com.norbemex.database.GsonResult;
import norbemex.wangdaye.com.norbemex.database.JuheWeather;
import norbemex.wangdaye.com.norbemex.database.Location;
import norbemex.wangdaye.com.norbemex.database.SCGDatabaseHelper;
import norbemex.wangdaye.com.norbemex.widget.OneDayPart;
import norbemex.wangdaye.com.norbemex.widget.OneDayPartAdapter;
import norbemex.wangdaye.com.norbemex.widget.OtherLocationWeatherAdapter;
import norbemex.wangdaye.com.norbemex.widget.OtherLocationWeatherCard;
import norbemex.wangdaye.com.norbemex.widget.UniversalLoadingView;

public class GetData extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "GetData";

    /**
     * Source of string and colour resources and of the database helper's context.
     */
    private Context context;
    private UniversalLoadingView universalLoadingView;

    private Location local;
    /**
     * The same list object the caller passed in; readCity clears and refills it, so the caller
     * sees the database contents after the run.
     */
    private List<Location> otherLocations;
    private SCGDatabaseHelper databaseHelper;

    // location weather.
    private TextView textViewLocalName, textViewLocalTemp, textViewLocalWeatherToday;
    private ImageView imageViewLocalWeatherToday;
    private RecyclerView recyclerViewWeek;
    private ImageView headImage;

    /**
     * Created once and only appended to, seven entries per showWeekWeather call. An AsyncTask
     * instance can run only once, so it does not grow past one week.
     */
    private List<OneDayPart> oneDayParts;
    private TextView textViewWindKind, textViewWindInfo, textViewWaterInfo,
            textViewSunKind, textViewSunInfo, textViewWearKind, textViewWearInfo,
            textViewIllKind, textViewIllInfo, textViewAirKind, textViewAirInfo,
            textViewWashCarKind, textViewWashCarInfo, textViewSportKind, textViewSportInfo,
            textViewRefreshTime;

    // other location weather.
    private RecyclerView recyclerViewOtherLocation;

    private SwipeRefreshLayout swipeRefreshLayoutLocal, swipeRefreshLayoutOther;
    private ViewPager viewPager;
    private OtherLocationWeatherAdapter otherLocationWeatherCardAdapter;
    private LinearLayout wrongInterface;

    /**
     * Does no work, only stores references; everything happens when the task is executed.
     */
    public GetData(Context context, Location location, List<Location> otherLocations,
                   ImageView headImage,
                   TextView textViewLocalName, TextView textViewLocalTemp, TextView textViewLocalWeatherToday, ImageView imageViewLocalWeatherToday, RecyclerView recyclerViewWeek,
                   TextView textViewWindKind, TextView textViewWindInfo, TextView textViewWaterInfo,
                   TextView textViewSunKind, TextView textViewSunInfo, TextView textViewWearKind, TextView textViewWearInfo,
                   TextView textViewIllKind, TextView textViewIllInfo, TextView textViewAirKind, TextView textViewAirInfo,
                   TextView textViewWashCarKind, TextView textViewWashCarInfo, TextView textViewSportKind, TextView textViewSportInfo,
                   TextView textViewRefreshTime,
                   RecyclerView recyclerViewOtherLocation,
                   SwipeRefreshLayout swipeRefreshLayoutLocal, SwipeRefreshLayout swipeRefreshLayoutOther,
                   ViewPager viewPager, OtherLocationWeatherAdapter otherLocationWeatherCardAdapter,
                   LinearLayout wrongInterface, UniversalLoadingView universalLoadingView) {
        this.context = context;

        this.local = location;
        this.otherLocations = otherLocations;

        this.headImage = headImage;
        this.textViewLocalName = textViewLocalName;
        this.textViewLocalTemp = textViewLocalTemp;
        this.textViewLocalWeatherToday = textViewLocalWeatherToday;
        this.imageViewLocalWeatherToday = imageViewLocalWeatherToday;
        this.recyclerViewWeek = recyclerViewWeek;
        oneDayParts = new ArrayList<>();

        this.textViewWindKind = textViewWindKind;
        this.textViewWindInfo = textViewWindInfo;
        this.textViewWaterInfo = textViewWaterInfo;
        this.textViewSunKind = textViewSunKind;
        this.textViewSunInfo = textViewSunInfo;
        this.textViewWearKind = textViewWearKind;
        this.textViewWearInfo = textViewWearInfo;
        this.textViewIllKind = textViewIllKind;
        this.textViewIllInfo = textViewIllInfo;
        this.textViewAirKind = textViewAirKind;
        this.textViewAirInfo = textViewAirInfo;
        this.textViewWashCarKind = textViewWashCarKind;
        this.textViewWashCarInfo = textViewWashCarInfo;
        this.textViewSportKind = textViewSportKind;
        this.textViewSportInfo = textViewSportInfo;
        this.textViewRefreshTime = textViewRefreshTime;

        this.recyclerViewOtherLocation = recyclerViewOtherLocation;

        this.swipeRefreshLayoutLocal = swipeRefreshLayoutLocal;
        this.swipeRefreshLayoutOther = swipeRefreshLayoutOther;
        this.viewPager = viewPager;
        this.otherLocationWeatherCardAdapter = otherLocationWeatherCardAdapter;
        this.wrongInterface = wrongInterface;
        this.universalLoadingView = universalLoadingView;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A null result counts as failure, and the city list is then neither reloaded nor fetched.
        GsonResult allInfo = JuheWeather.getRequest(local.getCity());
        GsonResult info;

        if (allInfo != null) {
            local.setAllInfo(allInfo);

            // A new helper is opened on each run, and the database is read on the background
            // thread.
            initDatabaseHelper();
            readCity();

            for (int i = 0; i < otherLocations.size(); i++) {
                info = JuheWeather.getRequest(otherLocations.get(i).getCity());
                // Returns at the first city without an answer. Cities earlier in the list keep
                // their new data and later ones keep none.
                if (info == null) {
                    return false;
                }

                otherLocations.get(i).setAllInfo(info);
            }

            // Reached only when the main location and every stored city answered; with no stored
            // cities this follows the first request alone.
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            // Both branches hide the loading view and stop both refresh spinners; they differ only
            // in whether the pager or the error layout is shown.
            universalLoadingView.postLoadState(UniversalLoadingView.State.GONE);

            // Each show method reads local.getAllInfo(), which is set only on the success path of
            // doInBackground.
            showTodayWeather(local);
            showWeekWeather(local);
            showLifeInfo(local);
            showRefreshTime(local);

            showOtherLocationWeather();
            swipeRefreshLayoutLocal.setRefreshing(false);
            swipeRefreshLayoutOther.setRefreshing(false);

            wrongInterface.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

        } else {
            universalLoadingView.postLoadState(UniversalLoadingView.State.GONE);
            swipeRefreshLayoutLocal.setRefreshing(false);
            swipeRefreshLayoutOther.setRefreshing(false);

            viewPager.setVisibility(View.GONE);

            wrongInterface.setVisibility(View.VISIBLE);

        }
    }

    /**
     * database.
     */

    private void initDatabaseHelper() {
        databaseHelper = new SCGDatabaseHelper(context, context.getString(R.string.database_locationlist), null, 1);
    }

    private void readCity() {
        // Clears instead of assigning a new list, so the reference shared with the caller stays
        // valid.
        otherLocations.clear();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.query(context.getString(R.string.list_location), null, null
                , null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                otherLocations.add(new Location(cursor.getString(cursor.getColumnIndex(context.getString(R.string.column_city)))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    /**
     * location weather.
     **/

    private void initDrawerHead(int drawerImage) {
        headImage.setImageResource(drawerImage);
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        headImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private void showTodayWeather(Location location) {


        // The label is the today string directly followed by the city name, with no separator
        // added here.
        textViewLocalName.setText(context.getString(R.string.today) + location.getCity());

        textViewLocalTemp.setText(location.getAllInfo().result.data.realtime.weatherNow.temperature + context.getString(R.string.degree));

        String weather = location.getAllInfo().result.data.realtime.weatherNow.weatherInfo;
        Log.i(TAG, "天气类型：" + weather);
        textViewLocalWeatherToday.setText(weather);

        // The raw weather text is reduced to a kind, and that kind picks both the icon and the
        // drawer header image.
        String weatherKind = Location.weatherKind(
                weather
        );
        Log.i(TAG, "天气类型：" + weatherKind);
        // Element 0 is a drawable resource and element 1 a colour resource, used for the icon and
        // the weather text.
        int imageAndColor[] = Location.setWeatherImage(weatherKind);
        imageViewLocalWeatherToday.setImageResource(imageAndColor[0]);
        textViewLocalWeatherToday.setTextColor(context.getResources().getColor(imageAndColor[1]));

        initDrawerHead(Location.setDrawerImage(weatherKind));
    }

    private void showWeekWeather(Location location) {
        // get weather in next seven days
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (int i = 0; i < 7; i++) {
            String weather;
            // Hours 6 to 18 use the day description and all others the night one. For example, 5
            // gives night, 6 gives day and 19 gives night.
            if (5 < hour && hour < 19) {
                weather = location.getAllInfo().result.data.weather.get(i).info.day.get(1);
            } else {
                weather = location.getAllInfo().result.data.weather.get(i).info.night.get(1);
            }

            // For each day the minimum comes from the night entry's index 2 and the maximum from
            // the day entry's index 2. The response must list at least seven days.
            oneDayParts.add(oneDayWeather(
                    i,
                    weather,
                    location.getAllInfo().result.data.weather.get(i).info.night.get(2),
                    location.getAllInfo().result.data.weather.get(i).info.day.get(2),
                    location.getAllInfo().result.data.weather.get(i).week
            ));
        }
        OneDayPartAdapter adapter = new OneDayPartAdapter(oneDayParts);
        recyclerViewWeek.setAdapter(adapter);
    }

    private OneDayPart oneDayWeather(int order, String weather, String minTemp, String maxTemp, String week) {
        // create One Day Weather Widget
        String day;
        String tempRange;
        int weatherIcon;

        // Order 0 is labelled as today; later days get the week string followed by the response's
        // week field.
        if (order == 0) {
            day = context.getString(R.string.today);
        } else {
            day = context.getString(R.string.week) + week;
        }

        // With minTemp "18" and maxTemp "26" this gives "18", the slash string, "26", then the
        // degree string.
        tempRange = minTemp + context.getString(R.string.slash) + maxTemp + context.getString(R.string.degree);

        weatherIcon = Location.setWeatherIcon(Location.weatherKind(weather));

        return new OneDayPart(weatherIcon, day, tempRange);
    }

    private void showLifeInfo(Location location) {
        // show all kind of information about life
        GsonResult.LifeInfo lifeInfoTemp = location.getAllInfo().result.data.life.lifeInfo;
        // Wind uses today's forecast entry, index 0, for direction and power, plus the live values
        // from realtime.
        initWindPower(
                location.getAllInfo().result.data.realtime.wind,
                location.getAllInfo().result.data.weather.get(0)
        );
        initWater(
                location.getAllInfo().result.data.realtime.weatherNow
        );
        initSun(lifeInfoTemp);
        initWear(lifeInfoTemp);
        initIll(lifeInfoTemp);
        initAir(lifeInfoTemp);
        initWashCar(lifeInfoTemp);
        initSport(lifeInfoTemp);
    }

    private void initWindPower(GsonResult.Wind wind, GsonResult.Weather weather) {
        // Direction text is day index 3; the live direction follows in full-width parentheses
        // after the live label.
        textViewWindKind.setText(weather.info.day.get(3) + "（" + context.getString(R.string.live) + wind.direct + "）");
        textViewWindInfo.setText(weather.info.day.get(4) + "（" + context.getString(R.string.live) + wind.power + "）");
    }

    private void initWater(GsonResult.WeatherNow weatherNow) {
        textViewWaterInfo.setText(weatherNow.humidity);
    }

    /**
     * Every index method here puts the label, the line separator and element 0 in the kind view,
     * and element 1 in the info view.
     */
    private void initSun(GsonResult.LifeInfo lifeInfo) {
        textViewSunKind.setText(context.getString(R.string.uv) + context.getString(R.string.line) + lifeInfo.ziwaixian.get(0));
        textViewSunInfo.setText(lifeInfo.ziwaixian.get(1));
    }

    private void initWear(GsonResult.LifeInfo lifeInfo) {
        textViewWearKind.setText(context.getString(R.string.dressing_index) + context.getString(R.string.line) + lifeInfo.chuanyi.get(0));
        textViewWearInfo.setText(lifeInfo.chuanyi.get(1));
    }

    private void initIll(GsonResult.LifeInfo lifeInfo) {
        textViewIllKind.setText(context.getString(R.string.cold_index) + context.getString(R.string.line) + lifeInfo.ganmao.get(0));
        textViewIllInfo.setText(lifeInfo.ganmao.get(1));
    }

    private void initAir(GsonResult.LifeInfo lifeInfo) {
        textViewAirKind.setText(context.getString(R.string.air_index) + context.getString(R.string.line) + lifeInfo.wuran.get(0));
        textViewAirInfo.setText(lifeInfo.wuran.get(1));
    }

    private void initWashCar(GsonResult.LifeInfo lifeInfo) {
        textViewWashCarKind.setText(context.getString(R.string.wash_car_index) + context.getString(R.string.line) + lifeInfo.xiche.get(0));
        textViewWashCarInfo.setText(lifeInfo.xiche.get(1));
    }

    private void initSport(GsonResult.LifeInfo lifeInfo) {
        textViewSportKind.setText(context.getString(R.string.exercise_index) + context.getString(R.string.line) + lifeInfo.yundong.get(0));
        textViewSportInfo.setText(lifeInfo.yundong.get(1));
    }

    /** refresh time.*/

    private void showRefreshTime(Location location) {
        // The time shown is the response's realtime.time, not the device clock.
        textViewRefreshTime.setText(
                context.getString(R.string.refresh_in) + location.getAllInfo().result.data.realtime.time
        );
    }

    /** other location weather. */

    private void showOtherLocationWeather() {
        List<OtherLocationWeatherCard> cards = new ArrayList<>();
        GsonResult tempGsonResult;
        GsonResult.Weather tempWeather;

        // Builds one card per city from data stored in doInBackground. The card text is the
        // current weather, a newline, today's wind from day indices 3 and 4, then a comma with
        // night and day temperatures in Celsius.
        for (int i = 0; i < otherLocations.size(); i++) {
            // doInBackground stored each city's answer, so no request runs on the UI thread.
            tempGsonResult = otherLocations.get(i).getAllInfo();

            String weatherKind = Location.weatherKind(tempGsonResult.result.data.realtime.weatherNow.weatherInfo);
            tempWeather = tempGsonResult.result.data.weather.get(0);

            OtherLocationWeatherCard card = new OtherLocationWeatherCard(
                    Location.setWeatherImageBig(weatherKind),
                    otherLocations.get(i).getCity(),
                    tempGsonResult.result.data.realtime.weatherNow.weatherInfo + "\n"
                            + tempWeather.info.day.get(3)
                            + tempWeather.info.day.get(4)
                            + context.getString(R.string.comma_china)
                            + tempWeather.info.night.get(2) + context.getString(R.string.slash)
                            + tempWeather.info.day.get(2) + context.getString(R.string.celsius));
            cards.add(card);
        }
        // The card list replaces the adapter's list field directly, and setting the adapter again
        // makes the RecyclerView bind the new cards.
        otherLocationWeatherCardAdapter.list = cards;
        recyclerViewOtherLocation.setAdapter(otherLocationWeatherCardAdapter);
    }
}
