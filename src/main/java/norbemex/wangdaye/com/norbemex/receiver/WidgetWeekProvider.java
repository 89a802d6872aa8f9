/*
 * Reads the widget settings, fetches the weather off the UI thread and pushes one RemoteViews to
 * every instance of this widget. onReceive filters the action and reads the saved city and card
 * flag, an AsyncTask resolves and fetches the city, and show fills the five rows from the answer.
 */
package norbemex.wangdaye.com.norbemex.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import norbemex.wangdaye.com.norbemex.R;
import norbemex.wangdaye.com.norbemex.activity.MainActivity;
import norbemex.wangdaye.com.norbemex.database.GsonResult;
import norbemex.wangdaye.com.norbemex.database.JuheWeather;

/**
 * The week widget. On an update, or on TimerService's refresh broadcast, it loads the city that
 * CreateWidgetWeek saved and shows its next five days on every week widget, as the setup screen's
 * preview does. A failed request leaves the widgets as they were.
 */
public class WidgetWeekProvider extends AppWidgetProvider {
    /**
     * Entry i of each array is the row of day i; show reads five days, so an answer with fewer
     * than five days throws at get(i).
     */
    private static final int[] WEEK_IDS = {R.id.widget_week_week_1, R.id.widget_week_week_2,
            R.id.widget_week_week_3, R.id.widget_week_week_4, R.id.widget_week_week_5};
    private static final int[] TEMP_IDS = {R.id.widget_week_temp_1, R.id.widget_week_temp_2,
            R.id.widget_week_temp_3, R.id.widget_week_temp_4, R.id.widget_week_temp_5};

    @Override
    public void onReceive(final Context context, Intent intent) {
        // super runs first so AppWidgetProvider's usual dispatch still happens for every action;
        // only an update or the refresh broadcast goes on to a fetch.
        super.onReceive(context, intent);
        if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                && !"com.norbemex.receiver.REFRESH_WIDGET".equals(intent.getAction())) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(
                context.getString(R.string.sp_widget_week_setting), Context.MODE_PRIVATE);
        // Nothing saved gives null, which the task treats as the local city.
        final String location = settings.getString(context.getString(R.string.key_location), null);
        // Without a saved choice the card stays hidden and the text uses the light colour.
        final boolean showCard = settings.getBoolean(context.getString(R.string.key_show_card), false);
        new AsyncTask<Void, Void, GsonResult>() {
            @Override
            protected GsonResult doInBackground(Void... params) {
                // The local entry, or nothing saved, stands for the local city.
                boolean local = location == null || location.equals(context.getString(R.string.local));
                // localCity may block on the Geocoder, so it runs here; a null local city makes
                // getRequest fail and return null, so the widgets keep their old content.
                return JuheWeather.getRequest(local ? MainActivity.localCity(context) : location);
            }

            @Override
            protected void onPostExecute(GsonResult result) {
                // onPostExecute runs on the UI thread; a null answer skips the update.
                if (result != null) {
                    show(context, result, showCard);
                }
            }
        }.execute();
    }

    private static void show(Context context, GsonResult result, boolean showCard) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_week);
        views.setViewVisibility(R.id.widget_week_card, showCard ? View.VISIBLE : View.GONE);
        // Dark text on the card, light text without it, the same pairing the setup screen's
        // preview shows.
        int color = context.getResources().getColor(showCard ? R.color.colorTextDark : R.color.colorTextLight);
        for (int i = 0; i < 5; i++) {
            GsonResult.Weather weather = result.result.data.weather.get(i);
            // Day 0 is labelled with the today string; the others get the week string followed by
            // the day's week field.
            views.setTextViewText(WEEK_IDS[i],
                    i == 0 ? context.getString(R.string.today) : context.getString(R.string.week) + weather.week);
            // Index 2 of each DayNight list is the temperature, night first: night 14 and day 20
            // give 14, the slash string, 20, then the degree string.
            views.setTextViewText(TEMP_IDS[i], weather.info.night.get(2) + context.getString(R.string.slash)
                    + weather.info.day.get(2) + context.getString(R.string.degree));
            views.setTextColor(WEEK_IDS[i], color);
            views.setTextColor(TEMP_IDS[i], color);
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Every id of this provider gets the same views, not only the ids named in the broadcast.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, WidgetWeekProvider.class)), views);
    }
}
