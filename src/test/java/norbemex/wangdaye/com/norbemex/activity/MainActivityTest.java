/*
 * Drives MainActivity under Robolectric: each test starts the stub weather server, seeds 上海 and 广州
 * as saved cities, places the device with CityGeocoder, builds the activity and idles the main
 * looper. The tests then check the two pages after a load, the error view and its retry, pull to
 * refresh, adding a city, swipe, undo and drag against the table, and tapping a card. The expected
 * texts are those the stub server answers.
 */
package norbemex.wangdaye.com.norbemex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import norbemex.wangdaye.com.norbemex.CityGeocoder;
import norbemex.wangdaye.com.norbemex.R;
import norbemex.wangdaye.com.norbemex.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class MainActivityTest {
    /**
     * A new server per test, stopped in tearDown so its port is released.
     */
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Seeded before open, so the first load shows two cards.
        CreateWidgetWeekTest.saveCities("上海", "广州");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * placeIn comes before building so onCreate sees the permission granted and the first load
     * resolves this city; it also makes AsyncTasks run at once, so idle only has to run posted
     * work.
     */
    private void open(String city) {
        CityGeocoder.placeIn(city);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view with the id in the list's row. */
    private String row(int list, int position, int id) {
        // getChildAt counts laid-out rows, which equals the adapter position only while every row
        // is on screen, as it is for these short lists.
        View row = ((RecyclerView) activity.findViewById(list)).getChildAt(position);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String cardCity(int position) {
        return row(R.id.other_locations, position, R.id.OtherLocationWeatherCard_location);
    }

    @Test
    public void startShowsTodayTheWeekAndTheSavedCities() {
        open("北京");
        // Eight views in one string; 阴 contains none of the letters weatherKind looks for, so it
        // maps to cloud, which the colour and picture checks below expect.
        assertEquals("今天北京 17° 阴 东北风（实时东北风） 3-4级（实时1级） 64 紫外线指数：弱 建议着薄外套", text(R.id.local_name)
                + " " + text(R.id.local_temp) + " " + text(R.id.local_weather) + " " + text(R.id.wind_kind) + " "
                + text(R.id.wind_info) + " " + text(R.id.water_info) + " " + text(R.id.sun_kind) + " " + text(R.id.wear_info));
        assertEquals(activity.getColor(R.color.colorCloudy), ((TextView) activity.findViewById(R.id.local_weather)).getCurrentTextColor());
        assertEquals(R.drawable.pic_cloud, shadowOf(((ImageView) activity.findViewById(R.id.local_weather_image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pic_cloud_drawer, shadowOf(((ImageView) activity.findViewById(R.id.head_image)).getDrawable()).getCreatedFromResId());
        assertTrue(text(R.id.refresh_time).startsWith("刷新于"));

        // Seven rows in the week list; row 0 shows the today label with night and day
        // temperatures, 14/20°.
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.week)).getChildCount());
        assertEquals("今天14/20°", row(R.id.week, 0, R.id.OneDayPart_week) + row(R.id.week, 0, R.id.OneDayPart_temp));
        assertTrue(row(R.id.week, 1, R.id.OneDayPart_week).startsWith("周"));

        RecyclerView cities = activity.findViewById(R.id.other_locations);
        assertEquals(2, cities.getChildCount());
        // 小雨 contains 雨, so weatherKind gives rain and the card's colour strip is colorRain.
        assertEquals("上海小雨\n东南风3-4级，18/23℃", cardCity(0) + row(R.id.other_locations, 0, R.id.OtherLocationWeatherCard_weather));
        assertEquals(activity.getColor(R.color.colorRain),
                ((ColorDrawable) cities.getChildAt(0).findViewById(R.id.OtherLocationWeatherCard_Color).getBackground()).getColor());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndATapLoadsAgain() {
        // The stub does not know 火星, so the load fails, the pager is hidden and the error view
        // shows.
        open("火星");
        assertEquals(View.GONE, activity.findViewById(R.id.view_pager).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wrong_interface).getVisibility());

        // Placed again before the tap, so the retry's localCity gives 北京.
        CityGeocoder.placeIn("北京");
        activity.findViewById(R.id.wrong_interface).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_pager).getVisibility());
        assertEquals("今天北京", text(R.id.local_name));
    }

    @Test
    public void pullingLoadsAgainAndStopsTheIndicators() throws Exception {
        open("北京");
        // The device moves after the first load, so a successful reload is seen as 今天广州.
        CityGeocoder.placeIn("广州");
        SwipeRefreshLayout swipeCities = activity.findViewById(R.id.swipe_cities);
        swipeCities.setRefreshing(true);
        // What a pull gesture calls.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeCities)).onRefresh();
        shadowOf(getMainLooper()).idle();
        assertEquals("今天广州", text(R.id.local_name));
        // Both pages' indicators stop, not only the one that was pulled.
        assertFalse(swipeCities.isRefreshing());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_today)).isRefreshing());
    }

    private void addCity(String name) {
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void addingSavesOnlyACityTheServiceKnows() {
        open("北京");
        // One space trims to empty: no request and no toast; 火星 gives the toast and leaves the
        // table alone; 北京 is appended and becomes the third card.
        addCity(" ");
        assertNull(ShadowToast.getLatestToast());
        addCity("火星");
        assertEquals("未找到该城市", ShadowToast.getTextOfLatestToast());
        assertEquals("上海,广州", CreateWidgetWeekTest.savedCities());
        addCity("北京");
        assertEquals("上海,广州,北京", CreateWidgetWeekTest.savedCities());
        assertEquals("北京", cardCity(2));
    }

    @Test
    public void swipeUndoAndDragKeepCardsAndTableInOrder() throws Exception {
        open("北京");
        RecyclerView cities = activity.findViewById(R.id.other_locations);
        // The ItemTouchHelper is the list's item decoration 0; its private callback is the
        // SimpleCallback from initCities.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(cities.getItemDecorationAt(0));

        // Removing 上海 rewrites the table at once, before any snackbar action.
        callback.onSwiped(cities.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        shadowOf(getMainLooper()).idle();
        assertEquals("广州", CreateWidgetWeekTest.savedCities());
        assertEquals("广州", cardCity(0));
        callback.onSwiped(cities.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        shadowOf(getMainLooper()).idle();
        View undo = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        // Two undo taps after two swipes bring both cities back in their first order.
        undo.performClick();
        undo.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("上海,广州", CreateWidgetWeekTest.savedCities());
        assertEquals("上海", cardCity(0));

        // Moving card 0 onto card 1 swaps them, and the table is rewritten as 广州,上海.
        callback.onMove(cities, cities.findViewHolderForAdapterPosition(0), cities.findViewHolderForAdapterPosition(1));
        shadowOf(getMainLooper()).idle();
        assertEquals("广州,上海", CreateWidgetWeekTest.savedCities());
        assertEquals("广州", cardCity(0));
    }

    @Test
    public void tappingACardShowsItsCityOnPageOne() {
        open("北京");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Starts on page two so the check below sees the tap switch back to page one.
        pager.setCurrentItem(1);
        ((RecyclerView) activity.findViewById(R.id.other_locations)).getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("今天广州", text(R.id.local_name));
        assertEquals(0, pager.getCurrentItem());
    }
}
