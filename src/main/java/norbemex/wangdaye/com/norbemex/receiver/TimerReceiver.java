package norbemex.wangdaye.com.norbemex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import norbemex.wangdaye.com.norbemex.service.TimerService;

/**
 * Receives TimerService's alarm and starts the service again, so the widget refresh repeats.
 */
public class TimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast that reaches this receiver starts the service, whatever its action.
        context.startService(new Intent(context, TimerService.class));
    }
}
