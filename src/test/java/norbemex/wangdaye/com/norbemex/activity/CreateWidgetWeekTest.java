/*
 * Tests CreateWidgetWeek, the setup screen of the week widget, and holds helpers that
 * MainActivityTest also uses to seed and read the saved-cities table. The helpers write and read
 * the table with literal SQL on location_list and city, names that must match the string resources
 * SCGDatabaseHelper uses. One test walks the screen from spinner to done; the other launches it
 * without a widget id.
 */
package norbemex.wangdaye.com.norbemex.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import norbemex.wangdaye.com.norbemex.R;
import norbemex.wangdaye.com.norbemex.database.SCGDatabaseHelper;
import norbemex.wangdaye.com.norbemex.service.TimerService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateWidgetWeekTest {
    /**
     * Same name and version as MainActivity uses, so the tests read and write the app's own
     * database; opening it creates the table through SCGDatabaseHelper when missing.
     */
    private static SQLiteDatabase database() {
        Context context = RuntimeEnvironment.getApplication();
        return new SCGDatabaseHelper(context, context.getString(R.string.database_locationlist), null, 1)
                .getWritableDatabase();
    }

    /** Saves the cities in the table, as the main screen does. */
    public static void saveCities(String... cities) {
        SQLiteDatabase db = database();
        for (String city : cities) {
            // Bind arguments keep city names out of the SQL text, so any name inserts as it is.
            db.execSQL("insert into location_list (city) values (?)", new Object[] {city});
        }
        db.close();
    }

    /** The saved cities in the table's order, joined by commas. */
    static String savedCities() {
        // group_concat joins with commas, so two rows give one string such as 上海,广州, in the
        // table's row order.
        return DatabaseUtils.stringForQuery(database(), "select group_concat(city) from location_list", null);
    }

    @Test
    public void savesTheChosenCityAndCardThenRestartsTheTimer() {
        saveCities("上海", "广州");
        Activity activity = Robolectric.buildActivity(CreateWidgetWeek.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();

        Spinner spinner = activity.findViewById(R.id.create_widget_day_spinner);
        // Three entries: the local entry first, then the two saved cities in table order, so
        // position 2 is 广州.
        assertEquals(3, spinner.getCount());
        assertEquals("本地", spinner.getItemAtPosition(0));
        assertEquals("广州", spinner.getItemAtPosition(2));

        Switch switchCard = activity.findViewById(R.id.create_widget_day_switch_card);
        View card = activity.findViewById(R.id.widget_week_card);
        TextView temp = activity.findViewById(R.id.widget_week_temp_5);
        // Toggling both ways checks that the preview follows each change; it ends checked so done
        // saves true.
        switchCard.setChecked(true);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(activity.getColor(R.color.colorTextDark), temp.getCurrentTextColor());
        switchCard.setChecked(false);
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(activity.getColor(R.color.colorTextLight), temp.getCurrentTextColor());
        switchCard.setChecked(true);

        spinner.setSelection(2);
        // Lets the posted selection callback run before done reads the choice.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.create_widget_day_done).performClick();

        // These literal names must match the sp_widget_week_setting, key_location and
        // key_show_card resources that WidgetWeekProvider reads.
        SharedPreferences settings = activity.getSharedPreferences("widget_week_setting", Context.MODE_PRIVATE);
        assertEquals("广州", settings.getString("location", null));
        assertTrue(settings.getBoolean("show_card", false));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result echoes the widget id 7 given in the launch intent.
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(TimerService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAWidgetIdItToastsAndFinishes() {
        // Only created, with no widget id extra, so the screen toasts and finishes during
        // onCreate.
        Activity activity = Robolectric.buildActivity(CreateWidgetWeek.class).create().get();
        assertEquals(activity.getString(R.string.toast_null_widget_id), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
