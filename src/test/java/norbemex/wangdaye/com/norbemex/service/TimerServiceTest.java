/*
 * Starts TimerService under Robolectric and checks three things. It must broadcast the
 * REFRESH_WIDGET action. It must schedule an alarm widget_time ahead on the elapsed-realtime
 * clock, and that alarm's PendingIntent must start the service again. After widget_time is set to
 * "4hours", a new start must schedule four hours ahead.
 */
package norbemex.wangdaye.com.norbemex.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which fits in an int before it is widened to long.
     */
    private static final long HOUR = 60 * 60 * 1000;

    @Test
    public void eachStartRefreshesTheWidgetAndTheAlarmStartsItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        List<android.content.Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("com.norbemex.receiver.REFRESH_WIDGET", broadcasts.get(broadcasts.size() - 1).getAction());
        // Unset, widget_time takes its default: two hours.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Exact equality holds because Robolectric's clock does not advance between the start and
        // this read, and idle() further down does not move it either.
        assertEquals(SystemClock.elapsedRealtime() + 2 * HOUR, alarm.triggerAtTime);

        // The alarm reaches TimerReceiver, which starts the service again.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        // getNextStartedService removes the intent it returns from the queue.
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("widget_time", "4hours").commit();
        Robolectric.buildService(TimerService.class).create().startCommand(0, 2);
        assertEquals(SystemClock.elapsedRealtime() + 4 * HOUR, alarms.getNextScheduledAlarm().triggerAtTime);
    }
}
