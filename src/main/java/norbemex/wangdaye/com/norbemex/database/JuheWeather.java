package norbemex.wangdaye.com.norbemex.database;

import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Juhe weather query. The address and the API key are the settings juhe.url and juhe.key (system
 * properties).
 */
public class JuheWeather {
    private static final String TAG = "JuheWeather";

    /** Returns the answer for the city, or null when the request fails or its error code is not 0. */
    public static GsonResult getRequest(String city) {
        try {
            // The properties are read on every call, so tests can point this at another server
            // after the class has loaded. The city is percent-encoded as UTF-8.
            URL url = new URL(System.getProperty("juhe.url", "http://op.juhe.cn/onebox/weather/query")
                    + "?cityname=" + URLEncoder.encode(city, "UTF-8")
                    + "&key=" + URLEncoder.encode(System.getProperty("juhe.key", ""), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            GsonResult result = new Gson().fromJson(reader, GsonResult.class);
            reader.close();
            connection.disconnect();
            return result.errorCode == 0 ? result : null;
        } catch (Exception e) {
            // Any failure gives null, just as a nonzero error code does: a network error, an HTTP
            // error status or unparsable JSON.
            Log.w(TAG, "请求失败：" + city, e);
            return null;
        }
    }
}
