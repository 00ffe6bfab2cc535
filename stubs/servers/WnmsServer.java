// Plain stand-in for the network-management (WNMS) server: HTTPS with a key pair made at start
// (keytool), its own users and its own inventory of access points.
// Run: java stubs/servers/WnmsServer.java PORT [KEYSTORE]   (user "tech", password "tower")
// The key pair, for 127.0.0.1 and localhost, is kept in KEYSTORE (PKCS12, password "changeit") when
// one is named, made there if it is missing: the app's JVM trusts it with
// -Djavax.net.ssl.trustStore=KEYSTORE.
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WnmsServer {
    static final String USER = "tech";
    static final String PASSWORD = "tower";

    /** One access point: the inventory's fields; no coordinates are 0, 0 and no height is null. */
    static class AccessPoint {
        final long id;
        final String name, ip, network, height;
        final double latitude, longitude;
        final boolean offline;

        AccessPoint(long id, String name, String ip, String network, double latitude, double longitude, String height, boolean offline) {
            this.id = id;
            this.name = name;
            this.ip = ip;
            this.network = network;
            this.latitude = latitude;
            this.longitude = longitude;
            this.height = height;
            this.offline = offline;
        }

        String summary() {
            return "\"Id\":" + id + ",\"InventoryId\":" + (id + 9000) + ",\"Name\":\"" + name + "\",\"IPAddress\":\"" + ip
                    + "\",\"NetworkId\":" + network.length() + ",\"DeviceTypeId\":1,\"IsRegistered\":true,\"IsOffline\":"
                    + offline + ",\"NetworkName\":\"" + network + "\",\"DeviceType\":\"AP\"";
        }

        String details() {
            return "{" + summary() + ",\"Coordinates\":{\"Latitude\":" + latitude + ",\"Longitude\":" + longitude + "},\"Height\":"
                    + (height == null ? "null" : "\"" + height + "\"") + ",\"Firmware\":\"3.1.0\",\"MacAddress\":\"00:1A:2B:3C:4D:"
                    + (10 + id % 90) + "\",\"SerialNumber\":\"SN" + id + "\",\"Location\":\"" + network + "\"}";
        }
    }

    static final AccessPoint[] INVENTORY = {
            new AccessPoint(101, "Tower North", "10.0.1.1", "Backbone", 47.25, 15.5, "24", false),
            new AccessPoint(102, "Valley AP", "10.0.1.2", "Backbone", 46.5, 14.5, null, false),
            new AccessPoint(103, "Depot", "10.0.2.1", "Access", 0, 0, "12", true)};

    final Set<String> tokens = new HashSet<>();

    public static void main(String[] args) throws Exception {
        File keystore = args.length > 1 ? new File(args[1]) : File.createTempFile("wnms", ".p12");
        if (args.length < 2) {
            keystore.delete();
            keystore.deleteOnExit();
        }
        if (!keystore.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process make = new ProcessBuilder(keytool, "-genkeypair", "-alias", "wnms", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "2", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-keystore", keystore.getPath(), "-storetype", "PKCS12",
                    "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
            make.getInputStream().transferTo(new ByteArrayOutputStream());
            if (make.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        WnmsServer wnms = new WnmsServer();
        server.createContext("/api/auth/login", wnms::login);
        server.createContext("/api/inventory", wnms::inventory);
        server.start();
        System.out.println("wnms listening on " + args[0]);
    }

    void login(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String json = body.toString(StandardCharsets.UTF_8);
        if (!USER.equals(field(json, "username")) || !PASSWORD.equals(field(json, "password"))) {
            send(exchange, 401, "");
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.add(token);
        }
        send(exchange, 200, "{\"AuthToken\":\"" + token + "\"}");
    }

    void inventory(HttpExchange exchange) throws java.io.IOException {
        String token = exchange.getRequestHeaders().getFirst("X-WNMS-Auth-Token");
        synchronized (tokens) {
            if (token == null || !tokens.contains(token)) {
                send(exchange, 401, "");
                return;
            }
        }
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        List<String> items = new ArrayList<>();
        if (path.endsWith("/baseStations")) {
            double lat = Double.parseDouble(param(query, "centerLat"));
            double lon = Double.parseDouble(param(query, "centerLon"));
            double radius = Double.parseDouble(param(query, "radius"));
            for (AccessPoint ap : INVENTORY) {
                if (!(ap.latitude == 0 && ap.longitude == 0) && metres(lat, lon, ap.latitude, ap.longitude) <= radius) {
                    items.add("{" + ap.summary() + "}");
                }
            }
        } else if (path.matches("/api/inventory/?")) {
            for (AccessPoint ap : INVENTORY) items.add("{" + ap.summary() + "}");
        } else {
            String id = path.substring(path.lastIndexOf('/') + 1);
            for (AccessPoint ap : INVENTORY) {
                if (id.equals(String.valueOf(ap.id))) {
                    send(exchange, 200, ap.details());
                    return;
                }
            }
            send(exchange, 404, "");
            return;
        }
        send(exchange, 200, "[" + String.join(",", items) + "]");
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        throw new IllegalArgumentException("missing " + name);
    }

    static void send(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
