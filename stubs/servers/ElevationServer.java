// Small working replacement for the elevation web service: answers the ground elevation of the
// points asked, worked out from a small elevation grid of its own.
// Run: java stubs/servers/ElevationServer.java PORT
// The app reaches it with -Delevation_api=http://127.0.0.1:PORT/maps/api/elevation/json?locations=
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ElevationServer {
    /** Ground elevation in metres at whole degrees, latitude 45 to 49 (rows), longitude 13 to 17 (columns). */
    static final double[][] GRID = {
            {120, 180, 260, 410, 380},
            {150, 240, 520, 880, 610},
            {200, 350, 940, 1460, 720},
            {310, 480, 760, 1090, 530},
            {260, 330, 410, 470, 300}};
    static final double FIRST_LAT = 45, FIRST_LNG = 13;
    /**
     * Fixed for every point; the public API reports per result the spacing of the data it
     * interpolated.
     */
    static final double RESOLUTION = 111195;

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ElevationServer::answer);
        server.start();
        System.out.println("elevation listening on " + args[0]);
    }

    static void answer(HttpExchange exchange) throws java.io.IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try {
            String locations = null;
            for (String pair : query.split("&")) {
                if (pair.startsWith("locations=")) locations = URLDecoder.decode(pair.substring(10), "UTF-8");
            }
            List<String> results = new ArrayList<>();
            // Only lat,lng pairs joined by | are read; an enc: polyline, which the public API
            // accepts, fails to parse and gets INVALID_REQUEST, and the key the public API
            // requires is not checked.
            for (String point : locations.split("\\|")) {
                String[] latLng = point.split(",");
                double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]);
                results.add("{\"elevation\":" + elevation(lat, lng) + ",\"location\":{\"lat\":" + lat + ",\"lng\":" + lng
                        + "},\"resolution\":" + RESOLUTION + "}");
            }
            body = "{\"results\":[" + String.join(",", results) + "],\"status\":\"OK\"}";
        } catch (RuntimeException e) {
            body = "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Bilinear between the four grid points around the place; places off the grid take its edge. */
    static double elevation(double lat, double lng) {
        double row = clamp(lat - FIRST_LAT), col = clamp(lng - FIRST_LNG);
        int r = (int) Math.min(Math.floor(row), GRID.length - 2), c = (int) Math.min(Math.floor(col), GRID[0].length - 2);
        double fr = row - r, fc = col - c;
        double top = GRID[r][c] * (1 - fc) + GRID[r][c + 1] * fc;
        double bottom = GRID[r + 1][c] * (1 - fc) + GRID[r + 1][c + 1] * fc;
        return Math.round((top * (1 - fr) + bottom * fr) * 10) / 10.0;
    }

    static double clamp(double index) {
        return Math.max(0, Math.min(GRID.length - 1, index));
    }
}
