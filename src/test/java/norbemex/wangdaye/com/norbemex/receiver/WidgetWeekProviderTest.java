/*
 * Drives WidgetWeekProvider under Robolectric with a stub weather server, a CityGeocoder shadow
 * placed in "北京" and saved cities "上海" and "广州". It then reads the views that the shadow
 * AppWidgetManager holds for one created widget. update writes location and show_card to the
 * "widget_week_setting" preferences, broadcasts ACTION_APPWIDGET_UPDATE and idles the main looper.
 * The second test instead clicks done on CreateWidgetWeek and runs the TimerService that the click
 * asked to start.
 */
package norbemex.wangdaye.com.norbemex.receiver;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import norbemex.wangdaye.com.norbemex.CityGeocoder;
import norbemex.wangdaye.com.norbemex.R;
import norbemex.wangdaye.com.norbemex.StubServer;
import norbemex.wangdaye.com.norbemex.activity.CreateWidgetWeek;
import norbemex.wangdaye.com.norbemex.activity.CreateWidgetWeekTest;
import norbemex.wangdaye.com.norbemex.service.TimerService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class WidgetWeekProviderTest {
    private HttpServer server;
    private Application app;
    /**
     * Set by createWidget in setUp, and view() reads only this id's views, so every check looks at
     * this one widget.
     */
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        CityGeocoder.placeIn("北京");
        CreateWidgetWeekTest.saveCities("上海", "广州");
        app = RuntimeEnvironment.getApplication();
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetWeekProvider.class, R.layout.widget_week);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private View view(int id) {
        // findViewById gives null for an id the layout lacks, so a later getText or getVisibility
        // call would throw a NullPointerException.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void update(boolean showCard) {
        app.getSharedPreferences("widget_week_setting", Context.MODE_PRIVATE).edit()
                .putString("location", "广州").putBoolean("show_card", showCard).commit();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        // With Robolectric's paused main looper, broadcast delivery and any work the provider
        // posts run only here, and without this step the views would be read unchanged.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void anUpdateShowsTheSavedCitysFiveDaysWithOrWithoutTheCard() {
        update(true);
        assertEquals("今天", text(R.id.widget_week_week_1));
        assertEquals("24/31°", text(R.id.widget_week_temp_1));
        // A weekday label depends on today's date, so only its prefix is fixed.
        assertTrue(text(R.id.widget_week_week_5).startsWith("周"));
        assertEquals("23/27°", text(R.id.widget_week_temp_5));
        assertEquals(View.VISIBLE, view(R.id.widget_week_card).getVisibility());
        assertEquals(app.getColor(R.color.colorTextDark), ((TextView) view(R.id.widget_week_temp_5)).getCurrentTextColor());

        update(false);
        assertEquals(View.GONE, view(R.id.widget_week_card).getVisibility());
        assertEquals(app.getColor(R.color.colorTextLight), ((TextView) view(R.id.widget_week_week_1)).getCurrentTextColor());
    }

    @Test
    public void doneOnTheSetupScreenFillsTheWidgetWithTheLocalCityThroughTheTimer() {
        CreateWidgetWeek setup = Robolectric.buildActivity(CreateWidgetWeek.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        shadowOf(getMainLooper()).idle();
        setup.findViewById(R.id.create_widget_day_done).performClick();
        // The click's intent is taken from the started-service queue and run by hand, because
        // Robolectric does not start the service itself.
        Robolectric.buildService(TimerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        // This differs from "广州"'s "24/31°" in the first test.
        assertEquals("14/20°", text(R.id.widget_week_temp_1));
    }
}
