/*
 * Each start broadcasts an immediate widget refresh, reads the "widget_time" preference to pick a
 * refresh interval of one to four hours, and schedules a one-shot alarm that broadcasts to
 * TimerReceiver after that interval.
 */
package norbemex.wangdaye.com.norbemex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import androidx.annotation.Nullable;
import android.util.Log;

import norbemex.wangdaye.com.norbemex.R;
import norbemex.wangdaye.com.norbemex.receiver.TimerReceiver;

public class TimerService extends Service {
    // data
    private static final String TAG = "TimerService";
    /**
     * One hour in milliseconds, multiplied by hour to get the alarm delay.
     */
    private long time = AlarmManager.INTERVAL_HOUR;
    /**
     * Holds its last value when the preference matches no case, starting at 2.
     */
    private long hour = 2; // 刷新间隔

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动一次
        sendBroadcast(new Intent("com.norbemex.receiver.REFRESH_WIDGET"));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String widgetTime = sharedPreferences.getString("widget_time",
                getString(R.string.setting_widget_time_default));
        switch (widgetTime) {
            case "1hour":
                hour = 1; Log.d(TAG, "hour = " + hour); break;
            case "2hours":
                hour = 2; Log.d(TAG, "hour = " + hour); break;
            case "3hours":
                hour = 3; Log.d(TAG, "hour = " + hour); break;
            case "4hours":
                hour = 4; Log.d(TAG, "hour = " + hour); break;
        }
        Log.d(TAG,"获取刷新频率为：" + hour + "小时/次");

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // For "3hours", the delay is 3 × 3,600,000 = 10,800,000 ms after the current elapsed time.
        long triggerAtTime = SystemClock.elapsedRealtime() + time * hour;

        Intent intentAlarm = new Intent(this, TimerReceiver.class);
        // The same request code and intent yield a matching PendingIntent, so a later set replaces
        // any pending alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentAlarm,0);
        // ELAPSED_REALTIME does not wake the device, so the alarm may be delivered when the device
        // next wakes.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pendingIntent);
        return super.onStartCommand(intent, flags, startId);
    }
}
