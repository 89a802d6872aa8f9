package norbemex.wangdaye.com.norbemex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import norbemex.wangdaye.com.norbemex.R;
import norbemex.wangdaye.com.norbemex.database.Location;
import norbemex.wangdaye.com.norbemex.widget.OtherLocationWeatherAdapter;
import norbemex.wangdaye.com.norbemex.widget.OtherLocationWeatherCard;
import norbemex.wangdaye.com.norbemex.widget.UniversalLoadingView;

/**
 * The main screen: a pager with today's weather of a city on its first page and the saved cities'
 * cards on its second, filled by GetData.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    // GetData refills this list from the table on each run.
    private List<Location> otherLocations = new ArrayList<>();
    private OtherLocationWeatherAdapter adapter
            = new OtherLocationWeatherAdapter(new ArrayList<OtherLocationWeatherCard>());

    private View pageToday, pageCities;
    private ViewPager viewPager;
    private UniversalLoadingView universalLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pageToday = getLayoutInflater().inflate(R.layout.page_today, null);
        pageCities = getLayoutInflater().inflate(R.layout.page_cities, null);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = position == 0 ? pageToday : pageCities;
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // Pulling either page loads the local city again.
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(null);
            }
        };
        ((SwipeRefreshLayout) pageToday.findViewById(R.id.swipe_today)).setOnRefreshListener(refreshListener);
        ((SwipeRefreshLayout) pageCities.findViewById(R.id.swipe_cities)).setOnRefreshListener(refreshListener);

        universalLoadingView = (UniversalLoadingView) findViewById(R.id.loading_view);
        findViewById(R.id.wrong_interface).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                universalLoadingView.postLoadState(UniversalLoadingView.State.LOADING);
                load(null);
            }
        });

        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            load(null);
        } else {
            requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Refused, the local city stays unknown and the error view shows.
        load(null);
    }

    /** Runs GetData with the city on the first page, or with the local city when it is null. */
    private void load(String city) {
        new GetData(this, new Location(city == null ? localCity(this) : city), otherLocations,
                (ImageView) findViewById(R.id.head_image),
                text(R.id.local_name), text(R.id.local_temp), text(R.id.local_weather),
                (ImageView) pageToday.findViewById(R.id.local_weather_image),
                (RecyclerView) pageToday.findViewById(R.id.week),
                text(R.id.wind_kind), text(R.id.wind_info), text(R.id.water_info),
                text(R.id.sun_kind), text(R.id.sun_info), text(R.id.wear_kind), text(R.id.wear_info),
                text(R.id.ill_kind), text(R.id.ill_info), text(R.id.air_kind), text(R.id.air_info),
                text(R.id.wash_car_kind), text(R.id.wash_car_info), text(R.id.sport_kind), text(R.id.sport_info),
                text(R.id.refresh_time),
                (RecyclerView) pageCities.findViewById(R.id.other_locations),
                (SwipeRefreshLayout) pageToday.findViewById(R.id.swipe_today),
                (SwipeRefreshLayout) pageCities.findViewById(R.id.swipe_cities),
                viewPager, adapter,
                (LinearLayout) findViewById(R.id.wrong_interface), universalLoadingView).execute();
    }

    private TextView text(int id) {
        return (TextView) pageToday.findViewById(id);
    }

    /**
     * The local city: the locality that the Geocoder gives for the last known network location, or
     * null when there is none. It may block, so the widget calls it off the UI thread.
     */
    public static String localCity(Context context) {
        try {
            android.location.Location place = ((LocationManager) context.getSystemService(LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return new Geocoder(context).getFromLocation(place.getLatitude(), place.getLongitude(), 1)
                    .get(0).getLocality();
        } catch (Exception e) {
            Log.w(TAG, "本地城市未知", e);
            return null;
        }
    }
}
