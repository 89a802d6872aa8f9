package norbemex.wangdaye.com.norbemex;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

import juhe.JuheServer;

/** Starts the stub weather server of stubs/ on a free port and points JuheWeather at it. */
public class StubServer {
    public static HttpServer start() throws IOException {
        // Port 0 lets the system choose a free port, and the real port is read back for the
        // address. The same key is given to the server and set for JuheWeather.
        HttpServer server = JuheServer.start(new File("stubs/juhe/weather.txt"), 0, "test-key");
        System.setProperty("juhe.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/onebox/weather/query");
        System.setProperty("juhe.key", "test-key");
        return server;
    }
}
