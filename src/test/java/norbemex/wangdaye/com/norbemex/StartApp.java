/*
 * Starts the stub weather server, places the device in the chosen city, builds MainActivity
 * through its whole lifecycle and idles the main looper, then walks each pager child and prints
 * its visible texts. When the load failed and the pager is hidden, the error view's texts are
 * printed first.
 */
package norbemex.wangdaye.com.norbemex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import norbemex.wangdaye.com.norbemex.activity.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): MainActivity under Robolectric with the stub weather server, in the
 * city given by -Dcity; prints the texts that each page shows once GetData has finished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started first, so juhe.url and juhe.key point at the stub before any request.
        HttpServer server = StubServer.start();
        // Without -Dcity the device is placed in 北京.
        CityGeocoder.placeIn(System.getProperty("city", "北京"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // CityGeocoder makes AsyncTasks run at once, so idling runs what the load posted to the
        // main thread.
        shadowOf(getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // A hidden pager marks a failed load, as MainActivityTest shows for a city the stub does
        // not know.
        if (pager.getVisibility() != View.VISIBLE) {
            print(activity.findViewById(R.id.wrong_interface));
        }
        for (int page = 0; page < pager.getChildCount(); page++) {
            System.out.println("== page " + (page + 1));
            print(pager.getChildAt(page));
        }
        server.stop(0);
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden texts are
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
