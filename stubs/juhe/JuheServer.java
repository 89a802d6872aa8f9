// Stand-in for the Juhe weather query server, for runs and tests on 127.0.0.1. It answers
// GET ?cityname=..&key=.. in Juhe's format from a data file (see weather.txt), with the time and
// the seven days' week names taken from today's date.
// Run: java stubs/juhe/JuheServer.java stubs/juhe/weather.txt <port> <key>
package juhe;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class JuheServer {
    private static final String[] LIFE = {"chuanyi", "ganmao", "wuran", "xiche", "yundong", "ziwaixian"};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]), args[2]);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/onebox/weather/query");
    }

    /** Starts the server on the port (0 for a free one); stop it with stop(0). */
    public static HttpServer start(File data, int port, final String key) throws IOException {
        final Map<String, String[]> cities = new HashMap<>();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                cities.put(line.split("\\|")[0], line.split("\\|"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : (raw == null ? "" : raw).split("&")) {
                    String[] parts = pair.split("=", 2);
                    query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
                }
                String[] city = cities.get(query.get("cityname"));
                String body;
                // Unlike Juhe's service, which checks keys issued to its users, this stub accepts
                // only the one key passed to start.
                if (!key.equals(query.get("key"))) {
                    body = "{\"reason\":\"错误的请求KEY\",\"error_code\":10001,\"result\":null}";
                } else if (city == null) {
                    body = "{\"reason\":\"暂不支持该城市\",\"error_code\":207301,\"result\":null}";
                } else {
                    body = "{\"reason\":\"查询成功\",\"error_code\":0,\"result\":{\"data\":" + answer(city) + "}}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /**
     * A line of the data file: city|temperature|humidity|weather|wind direction|wind power|six
     * life indices "rating/detail"|seven days "day;night", each "code/weather/temperature/wind
     * direction/wind power".
     */
    private static String answer(String[] f) {
        StringBuilder json = new StringBuilder("{\"realtime\":{\"time\":")
                .append(text(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"))))
                .append(",\"weather\":{\"temperature\":").append(text(f[1]))
                .append(",\"humidity\":").append(text(f[2])).append(",\"info\":").append(text(f[3]))
                .append("},\"wind\":{\"direct\":").append(text(f[4])).append(",\"power\":").append(text(f[5]))
                .append("}},\"life\":{\"info\":{");
        for (int i = 0; i < LIFE.length; i++) {
            json.append(i == 0 ? "" : ",").append(text(LIFE[i])).append(':').append(list(f[6 + i]));
        }
        json.append("}},\"weather\":[");
        for (int i = 0; i < 7; i++) {
            String[] dayNight = f[12 + i].split(";");
            int weekDay = LocalDate.now().plusDays(i).getDayOfWeek().getValue() % 7;
            json.append(i == 0 ? "" : ",").append("{\"week\":").append(text("日一二三四五六".substring(weekDay, weekDay + 1)))
                    .append(",\"info\":{\"day\":").append(list(dayNight[0]))
                    .append(",\"night\":").append(list(dayNight[1])).append("}}");
        }
        return json.append("]}").toString();
    }

    private static String list(String slashed) {
        StringBuilder json = new StringBuilder("[");
        for (String item : slashed.split("/")) {
            json.append(json.length() == 1 ? "" : ",").append(text(item));
        }
        return json.append(']').toString();
    }

    private static String text(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
