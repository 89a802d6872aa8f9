/*
 * Checks JuheWeather.getRequest against a local StubServer that is started before and stopped
 * after each test, and checks Location's mapping from weather text to a kind and card colour. A
 * good query must yield parsed realtime, life and seven-day data, and an unknown city, a wrong
 * juhe.key system property and a stopped server must each yield null.
 */
package norbemex.wangdaye.com.norbemex.database;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import norbemex.wangdaye.com.norbemex.StubServer;
import norbemex.wangdaye.com.norbemex.widget.OtherLocationWeatherCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JuheWeatherTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void knownCityGivesItsWeather() {
        GsonResult.Data data = JuheWeather.getRequest("上海").result.data;
        // Joining three fields into one string lets a single assertion cover the realtime weather
        // text, the wind power and the first ganmao entry.
        assertEquals("小雨 3级 较易发", data.realtime.weatherNow.weatherInfo + " " + data.realtime.wind.power + " " + data.life.lifeInfo.ganmao.get(0));
        assertEquals(7, data.weather.size());
        // Index 1 is the second day, and its daytime entry must arrive as exactly this five-item
        // list, in this order.
        assertEquals(Arrays.asList("8", "中雨", "22", "东风", "3-4级"), data.weather.get(1).info.day);
    }

    @Test
    public void unknownCityWrongKeyAndStoppedServerGiveNull() {
        assertNull(JuheWeather.getRequest("火星"));
        System.setProperty("juhe.key", "wrong-key");
        assertNull(JuheWeather.getRequest("上海"));
        // The key goes back before the server stops, so the last null comes from the stopped
        // server and not from the key.
        System.setProperty("juhe.key", "test-key");
        server.stop(0);
        assertNull(JuheWeather.getRequest("上海"));
    }

    @Test
    public void weatherTextsFallIntoKindsWithTheirCardColours() {
        String[][] cases = {{"晴", "sun"}, {"多云", "cloud"}, {"阴", "cloud"}, {"小雨", "rain"},
                {"雷阵雨", "wind"}, {"雨夹雪", "snow"}, {"雾", "fog"}, {"霾", "fog"}, {"沙尘暴", "wind"}};
        for (String[] textAndKind : cases) {
            String kind = Location.weatherKind(textAndKind[0]);
            // The text is the failure message, so a failing case names its input.
            assertEquals(textAndKind[0], textAndKind[1], kind);
            // Today's text takes the colour that the kind's card gets from its big picture.
            OtherLocationWeatherCard card = new OtherLocationWeatherCard(Location.setWeatherImageBig(kind), "", "");
            assertEquals(kind, Location.setWeatherImage(kind)[1], card.color);
        }
    }
}
