/*
 * Builds a two-page pager whose pages are inflated once and handed to the pager adapter, opens the
 * saved-cities database, wires the city list, then loads once the location permission is known.
 * Every load, whether from start-up, a pull, the error view or a card tap, goes through load(),
 * which hands the page views, the shared otherLocations list and the adapter to a new GetData
 * task. Each change to the city list (add, swipe, undo, drag) writes the whole table back, so the
 * table follows the card order. addCity first asks JuheWeather about the city off the UI thread
 * and saves only a city it knows.
 */
package norbemex.wangdaye.com.norbemex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import norbemex.wangdaye.com.norbemex.R;
import norbemex.wangdaye.com.norbemex.database.GsonResult;
import norbemex.wangdaye.com.norbemex.database.JuheWeather;
import norbemex.wangdaye.com.norbemex.database.Location;
import norbemex.wangdaye.com.norbemex.database.SCGDatabaseHelper;
import norbemex.wangdaye.com.norbemex.widget.MyItemClickListener;
import norbemex.wangdaye.com.norbemex.widget.OtherLocationWeatherAdapter;
import norbemex.wangdaye.com.norbemex.widget.OtherLocationWeatherCard;
import norbemex.wangdaye.com.norbemex.widget.UniversalLoadingView;

/**
 * The main screen: a pager with today's weather of a city on its first page and the saved cities'
 * cards on its second, filled by GetData.
 */
public class MainActivity extends Activity {
    /**
     * Tag of the warning that localCity logs when it cannot find the city.
     */
    private static final String TAG = "MainActivity";

    // GetData refills this list from the table on each run.
    private List<Location> otherLocations = new ArrayList<>();
    /**
     * Its list holds the cards of page two; saveCities writes the table from it and the tap
     * handler reads a card's city from it by position, so its order is the order the user sees.
     */
    private OtherLocationWeatherAdapter adapter
            = new OtherLocationWeatherAdapter(new ArrayList<OtherLocationWeatherCard>());

    /**
     * load() looks its views up through these fields, not the activity, so the lookups work
     * whether or not the pager has attached the page yet.
     */
    private View pageToday, pageCities;
    private ViewPager viewPager;
    private UniversalLoadingView universalLoadingView;
    private SCGDatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Inflated with no parent so instantiateItem can add them to the pager; a view that
        // already had a parent would make addView throw.
        pageToday = getLayoutInflater().inflate(R.layout.page_today, null);
        pageCities = getLayoutInflater().inflate(R.layout.page_cities, null);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Position 0 is the today page; instantiateItem maps every other position to the
                // cities page.
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page itself as its key, so identity is enough to
                // match them.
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
                // Removing the page leaves it without a parent, so a later instantiateItem can add
                // the same view again.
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

        // Tapping the error view shows the loading indicator and retries the local city.
        universalLoadingView = findViewById(R.id.loading_view);
        findViewById(R.id.wrong_interface).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                universalLoadingView.postLoadState(UniversalLoadingView.State.LOADING);
                load(null);
            }
        });

        // Version 1 with an empty onUpgrade, so an existing database is used as it is.
        databaseHelper = new SCGDatabaseHelper(this, getString(R.string.database_locationlist), null, 1);
        // The list's tap, swipe and drag handlers are attached before the first load fills the
        // cards.
        initCities();

        // With the permission already granted the load runs at once; otherwise it waits for
        // onRequestPermissionsResult, which loads whatever the answer.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            load(null);
        } else {
            // The request code 0 is not read back; the callback loads for any request.
            requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Refused, the local city stays unknown and the error view shows.
        load(null);
    }

    /** Saved cities: add with the button, open with a tap, remove with a swipe, reorder by dragging. */
    private void initCities() {
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText editText = new EditText(MainActivity.this);
                new AlertDialog.Builder(MainActivity.this).setTitle(R.string.add_city).setView(editText)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addCity(editText.getText().toString().trim());
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        });
        // A tapped card's city goes to load() as an explicit city, so page one shows it until the
        // next load(null), such as a pull or a tap on the error view.
        adapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                load(adapter.list.get(position).location);
                viewPager.setCurrentItem(0);
            }
        });
        // Up and down are the drag directions, left and right the swipe directions.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // onMove runs for each step of a drag, so the table is rewritten on every step;
                // returning true tells ItemTouchHelper the move happened.
                adapter.moveData(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                saveCities();
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The table loses the city at once, not when the snackbar goes away; undo writes
                // it back through the same saveCities.
                adapter.removeData(viewHolder.getAdapterPosition());
                saveCities();
                Snackbar.make(viewPager, R.string.removed, Snackbar.LENGTH_LONG)
                        .setAction(R.string.undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adapter.undoRemove();
                                saveCities();
                            }
                        }).show();
            }
        }).attachToRecyclerView(pageCities.findViewById(R.id.other_locations));
    }

    /**
     * Saves a city that the weather service knows, checked off the UI thread, and loads again; a
     * city it does not know would make every later load fail.
     */
    private void addCity(final String city) {
        // The caller trims the text first, so input of only spaces ends here with no request and
        // no toast.
        if (city.isEmpty()) {
            return;
        }
        new AsyncTask<Void, Void, GsonResult>() {
            @Override
            protected GsonResult doInBackground(Void... params) {
                // The network request runs in the background; getRequest returns null on any
                // failure or a non-zero error code.
                return JuheWeather.getRequest(city);
            }

            @Override
            protected void onPostExecute(GsonResult result) {
                // A failed request and an unknown city both give null, so both show the
                // unknown-city toast and nothing is saved.
                if (result == null) {
                    Toast.makeText(MainActivity.this, R.string.toast_unknown_city, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new city is inserted after the existing rows, then load(null) reloads the
                // local city together with the list, so the city appears as the last card.
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                insertCity(db, city);
                db.close();
                load(null);
            }
        }.execute();
    }

    /** Writes the table from the cards, in their order. */
    private void saveCities() {
        // The table has only the city column and no position, so deleting every row and inserting
        // in card order is how the order is kept.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete(getString(R.string.list_location), null, null);
        for (OtherLocationWeatherCard card : adapter.list) {
            insertCity(db, card.location);
        }
        db.close();
    }

    /**
     * Both callers open the database and close it after their inserts.
     */
    private void insertCity(SQLiteDatabase db, String city) {
        ContentValues values = new ContentValues();
        values.put(getString(R.string.column_city), city);
        db.insert(getString(R.string.list_location), null, values);
    }

    /** Runs GetData with the city on the first page, or with the local city when it is null. */
    private void load(String city) {
        // A null city makes localCity run here on the UI thread; when it gives null, that null
        // becomes the Location's city.
        new GetData(this, new Location(city == null ? localCity(this) : city), otherLocations,
                findViewById(R.id.head_image),
                text(R.id.local_name), text(R.id.local_temp), text(R.id.local_weather),
                pageToday.findViewById(R.id.local_weather_image),
                pageToday.findViewById(R.id.week),
                text(R.id.wind_kind), text(R.id.wind_info), text(R.id.water_info),
                text(R.id.sun_kind), text(R.id.sun_info), text(R.id.wear_kind), text(R.id.wear_info),
                text(R.id.ill_kind), text(R.id.ill_info), text(R.id.air_kind), text(R.id.air_info),
                text(R.id.wash_car_kind), text(R.id.wash_car_info), text(R.id.sport_kind), text(R.id.sport_info),
                text(R.id.refresh_time),
                pageCities.findViewById(R.id.other_locations),
                pageToday.findViewById(R.id.swipe_today),
                pageCities.findViewById(R.id.swipe_cities),
                viewPager, adapter,
                findViewById(R.id.wrong_interface), universalLoadingView).execute();
    }

    /**
     * Searches the today page, not the activity, so it finds views of a page the pager has not
     * attached.
     */
    private TextView text(int id) {
        return pageToday.findViewById(id);
    }

    /**
     * The local city: the locality that the Geocoder gives for the last known network location, or
     * null when there is none. It may block, so the widget calls it off the UI thread.
     */
    public static String localCity(Context context) {
        try {
            // With no last known location this returns null and the next line throws; an empty
            // Geocoder answer throws at get(0), and a missing permission throws too, so each of
            // these ends in the catch below.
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
