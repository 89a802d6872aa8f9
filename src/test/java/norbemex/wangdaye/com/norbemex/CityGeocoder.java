package norbemex.wangdaye.com.norbemex;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's place for tests and the start command: a last known location whose locality this
 * Geocoder shadow gives as the city. Use with @Config(shadows = CityGeocoder.class).
 */
@Implements(Geocoder.class)
public class CityGeocoder {
    /**
     * The city is static, so it holds across activities within a test until the next placeIn.
     */
    private static String city;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // The coordinates are ignored. Any location gives one address with this locality, so
        // get(0) in localCity succeeds.
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        return Collections.singletonList(address);
    }

    /** Places the device in the city, grants the location permission, and runs AsyncTasks at once. */
    public static void placeIn(String city) {
        CityGeocoder.city = city;
        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted, MainActivity loads in onCreate instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without a last known network location, localCity would give null.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        // doInBackground now runs on the calling thread. Results still go through the main looper,
        // so callers idle it afterwards.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }
}
