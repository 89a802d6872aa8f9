/*
 * Lets the user configure a home-screen week widget and previews it over the current wallpaper.
 * onCreate reads the widget id from the launching intent. onStart finds the preview views and
 * loads the stored city list from the database. It then fills a spinner with a local entry
 * followed by those cities and wires the card switch. The chosen city and card flag live in fields
 * until Done writes them to shared preferences, returns RESULT_OK with the widget id, restarts
 * TimerService and closes the activity.
 */
package norbemex.wangdaye.com.norbemex.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norbemex.wangdaye.com.norbemex.R;
import norbemex.wangdaye.com.norbemex.database.Location;
import norbemex.wangdaye.com.norbemex.database.SCGDatabaseHelper;
import norbemex.wangdaye.com.norbemex.service.TimerService;

public class CreateWidgetWeek extends Activity {
    private static final String TAG = "CreateWidgetWeek";

    /**
     * Filled in onCreate from the launch extras and sent back unchanged in the result intent when
     * Done is pressed.
     */
    private int widgetId = 0;
    /**
     * Text of the selected spinner item, which is the local label or a city name. It is null on
     * the first onStart until a selection event arrives.
     */
    private String location;
    /**
     * Follows the card switch and is saved under the show-card key on Done; it starts false,
     * matching an unchecked switch.
     */
    boolean showCard = false;
    /**
     * Rebuilt on every onStart by readCity, so cities added while the activity was stopped show up
     * in the spinner.
     */
    private List<Location> otherLocations;

    private SCGDatabaseHelper databaseHelper;

    private ImageView imageViewCard;
    private TextView[] textViewWeek;
    private TextView[] textViewTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.create_widget_week);

        // With no extras, widgetId keeps its initial 0 and the invalid-id check below decides.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId==AppWidgetManager.INVALID_APPWIDGET_ID) {
            Toast.makeText(this,getString(R.string.toast_null_widget_id),Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Puts the current wallpaper behind the preview so the card and text colours can be judged
        // against it.
        ImageView imageViewWall = findViewById(R.id.create_widget_day_wall);
        imageViewWall.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());

        // initialize widget data.
        RelativeLayout relativeLayoutWidgetContainer
                = findViewById(R.id.widget_week);
        // Index i of textViewWeek and textViewTemp is the same day column, 0 to 4; the switch
        // listener relies on both arrays holding five entries.
        imageViewCard = relativeLayoutWidgetContainer.findViewById(R.id.widget_week_card);
        textViewWeek = new TextView[5];
        textViewWeek[0] = relativeLayoutWidgetContainer.findViewById(R.id.widget_week_week_1);
        textViewWeek[1] = relativeLayoutWidgetContainer.findViewById(R.id.widget_week_week_2);
        textViewWeek[2] = relativeLayoutWidgetContainer.findViewById(R.id.widget_week_week_3);
        textViewWeek[3] = relativeLayoutWidgetContainer.findViewById(R.id.widget_week_week_4);
        textViewWeek[4] = relativeLayoutWidgetContainer.findViewById(R.id.widget_week_week_5);
        textViewTemp = new TextView[5];
        textViewTemp[0] = relativeLayoutWidgetContainer.findViewById(R.id.widget_week_temp_1);
        textViewTemp[1] = relativeLayoutWidgetContainer.findViewById(R.id.widget_week_temp_2);
        textViewTemp[2] = relativeLayoutWidgetContainer.findViewById(R.id.widget_week_temp_3);
        textViewTemp[3] = relativeLayoutWidgetContainer.findViewById(R.id.widget_week_temp_4);
        textViewTemp[4] = relativeLayoutWidgetContainer.findViewById(R.id.widget_week_temp_5);

        // The helper must exist before readCity opens the database through it.
        initDatabaseHelper();
        readCity();

        // One slot longer than the city list: index 0 is the local label and index i holds
        // otherLocations[i-1]. With two stored cities the array has length 3.
        String[] cities = new String[otherLocations.size() + 1];
        cities[0] = getString(R.string.local);
        for (int i = 1; i < cities.length; i++) {
            cities[i] = otherLocations.get(i - 1).getCity();
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                CreateWidgetWeek.this,
                R.layout.support_simple_spinner_dropdown_item,
                cities
        );
        spinnerAdapter.setDropDownViewResource(
                R.layout.support_simple_spinner_dropdown_item
        );

        // indexOf gives -1 when location is null or names a city no longer stored, and Math.max
        // turns that into 0, the local entry.
        Spinner spinnerCity = findViewById(R.id.create_widget_day_spinner);
        spinnerCity.setAdapter(spinnerAdapter);
        // A new adapter resets the selection, so the city chosen before a stop is selected again.
        spinnerCity.setSelection(Math.max(0, Arrays.asList(cities).indexOf(location)));
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item's display text, so position 0 saves the local label string
                // rather than a city name.
                location = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                location = getString(R.string.local);
            }
        });
        Switch switchCard = findViewById(R.id.create_widget_day_switch_card);
        switchCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the card with dark text on it; unchecked hides it and switches all
                // five columns to light text over the wallpaper.
                if (isChecked) {
                    imageViewCard.setVisibility(View.VISIBLE);
                    showCard = true;
                    for (int i = 0; i < 5; i++) {
                        textViewTemp[i].setTextColor(getResources().getColor(R.color.colorTextDark));
                        textViewWeek[i].setTextColor(getResources().getColor(R.color.colorTextDark));
                    }
                }
                else {
                    imageViewCard.setVisibility(View.GONE);
                    showCard = false;
                    for (int i = 0; i < 5; i++) {
                        textViewTemp[i].setTextColor(getResources().getColor(R.color.colorTextLight));
                        textViewWeek[i].setTextColor(getResources().getColor(R.color.colorTextLight));
                    }
                }
            }
        });
        final Button buttonDone = findViewById(R.id.create_widget_day_done);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor
                        = getSharedPreferences(getString(R.string.sp_widget_week_setting), MODE_PRIVATE).edit();
                // The spinner text is stored as is; a reader of these preferences has to treat the
                // local label as the device location.
                editor.putString(getString(R.string.key_location), location);
                editor.putBoolean(getString(R.string.key_show_card), showCard);
                editor.apply();

                // The app widget host expects RESULT_OK with the same widget id before it keeps
                // the new widget.
                Intent resultValue=new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,widgetId);
                setResult(RESULT_OK,resultValue);

                // start service
                Intent serviceIntent = new Intent(CreateWidgetWeek.this, TimerService.class);
                // Stopping first means the following start creates the service again rather than
                // only delivering another start command to a running one.
                stopService(serviceIntent);
                startService(serviceIntent);
                finish();
            }
        });
    }

    /** database. */

    private void initDatabaseHelper() {
        databaseHelper = new SCGDatabaseHelper(this, getString(R.string.database_locationlist), null, 1);
    }

    /**
     * Reads every row of the location table and keeps only the city column, one Location per row.
     * An empty table leaves the list empty, so the spinner offers only the local entry.
     */
    private void readCity() {
        otherLocations = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.query(getString(R.string.list_location), null, null
                , null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                otherLocations.add(new Location(cursor.getString(cursor.getColumnIndex(getString(R.string.column_city)))));
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }
}
