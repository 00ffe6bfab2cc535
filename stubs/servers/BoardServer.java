// Plain stand-in for the radio board (a device): its web command interface, keeping its own
// settings and answering the app's clish commands from them.
// Run: java stubs/servers/BoardServer.java PORT [USER PASSWORD]   (by default "admin", "admin")
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoardServer {
    static String user = "admin";
    static String password = "admin";
    static final String MODES = "ap,station,repeater,master,slave";

    final Set<String> tokens = new HashSet<>();
    String mode = "ap";
    String ssid = "board";
    String authMethod = "wpa2";
    String encryption = "aes";
    String passphrase = "secret-key";
    String keyIndex = "1";
    int frequency = 5180;
    final String[] frequencies = {"5180", "5200", "5220", "5240"};
    final String firmware = "2.4.1";
    int antenna0 = -58;
    int antenna1 = -62;

    public static void main(String[] args) throws Exception {
        if (args.length == 3) {
            user = args[1];
            password = args[2];
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        BoardServer board = new BoardServer();
        server.createContext("/cgi-bin/json.cgi/login", board::login);
        server.createContext("/cgi-bin/json.cgi/clishlua", board::clish);
        server.start();
        System.out.println("board listening on " + args[0]);
    }

    void login(HttpExchange exchange) throws java.io.IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String user = null, pass = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            if (kv[0].equals("user")) user = value;
            if (kv[0].equals("pass")) pass = value;
        }
        if (!BoardServer.user.equals(user) || !password.equals(pass)) {
            send(exchange, 403, "{\"error\":\"Wrong user name or password\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.add(token);
        }
        exchange.getResponseHeaders().add("Set-Cookie", "token=" + token);
        send(exchange, 200, "{}");
    }

    void clish(HttpExchange exchange) throws java.io.IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        boolean known;
        synchronized (tokens) {
            known = cookie != null && cookie.startsWith("token=") && tokens.contains(cookie.substring(6));
        }
        if (!known) {
            send(exchange, 401, "{\"error\":\"Not logged in\"}");
            return;
        }
        String body = read(exchange.getRequestBody());
        if (body.startsWith("commands=")) body = URLDecoder.decode(body.substring("commands=".length()), "UTF-8");
        StringBuilder out = new StringBuilder("{\"clish\":[");
        Matcher m = Pattern.compile("\"command\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        boolean first = true;
        while (m.find()) {
            String command = unescape(m.group(1));
            String response;
            synchronized (this) {
                response = run(command);
            }
            out.append(first ? "" : ",").append("{\"command\":").append(quote(command));
            out.append(response == null ? ",\"success\":false,\"error\":\"Unknown command\"}"
                    : ",\"success\":true,\"response\":" + response + "}");
            first = false;
        }
        send(exchange, 200, out.append("]}").toString());
    }

    /** The response object of one command, or null when the board does not know it. */
    public String run(String command) {
        switch (command) {
            case "help":
                return "{\"help\":" + quote("show interface <interface> ssid\nset interface <interface> wireless-mode <"
                        + MODES + ">\nsave config") + "}";
            case "show interface ra0 wireless-mode":
                return "{\"wirelessMode\":" + quote(mode) + "}";
            case "show interface ra0 freq":
                return "{\"frequency\":" + frequency + "}";
            case "show interface ra0 freq-list":
                return "{\"frequencyList\":" + list(frequencies) + "}";
            case "show interface ra0 ssid":
                return "{\"ssid\":" + quote(ssid) + "}";
            case "show interface ra0 security":
                return authMethod.equals("open") ? "{\"authmethod\":[\"open\"]}"
                        : "{\"authmethod\":[" + quote(authMethod) + "],\"encryption\":[" + quote(encryption)
                        + "],\"passphrase\":[" + quote(passphrase) + "],\"key\":[" + keyIndex + "]}";
            case "show software version":
                return "{\"softwareVersion\":" + quote(firmware) + "}";
            case "show interface list":
                return "{\"interfaces\":[\"br0\",\"ra0\"]}";
            case "show interface ra0 peers":
                // The levels drift by one dB a reading, as an antenna being turned would.
                String peers = "{\"peers\":[{\"local\":{\"link_status\":{\"signal_level\":{\"antenna0\":" + antenna0
                        + ",\"antenna1\":" + antenna1 + "}}},\"remote\":{\"name\":\"peer\"}}]}";
                antenna0 = antenna0 >= -50 ? -70 : antenna0 + 1;
                antenna1 = antenna1 >= -50 ? -70 : antenna1 + 1;
                return peers;
            case "save config":
                return "{}";
        }
        if (command.matches("show interface (br0|ra0) ip")) {
            String ip = command.contains("br0") ? "192.168.1.20" : "10.0.0.1";
            return "{\"ipAddress\":[{\"ip\":\"" + ip + "\",\"mask\":\"255.255.255.0\"}]}";
        }
        if (command.startsWith("set interface ra0 ")) {
            return set(command.substring("set interface ra0 ".length()));
        }
        if (command.startsWith("linktest")) {
            return linktest(command);
        }
        return null;
    }

    String set(String setting) {
        String[] words = setting.split(" ");
        switch (words[0]) {
            case "wireless-mode":
                if (words.length < 2 || !("," + MODES + ",").contains("," + words[1] + ",")) return null;
                mode = words[1];
                return "{}";
            case "ssid":
                ssid = setting.substring("ssid ".length());
                return "{}";
            case "freq":
                frequency = Integer.parseInt(words[1]);
                return "{}";
            case "security":
                Matcher wpa = Pattern.compile("security (wpa2?)-psk encr (\\w+) pass \"(.*)\"").matcher(setting);
                Matcher wep = Pattern.compile("security (wep64|wep128) key (\\d) pass (.*)").matcher(setting);
                if (setting.equals("security open")) {
                    authMethod = "open";
                } else if (wpa.matches()) {
                    authMethod = wpa.group(1);
                    encryption = wpa.group(2).equals("auto") ? "tkipaes" : wpa.group(2);
                    passphrase = wpa.group(3);
                } else if (wep.matches()) {
                    authMethod = wep.group(1);
                    keyIndex = wep.group(2);
                    passphrase = wep.group(3);
                } else {
                    return null;
                }
                return "{}";
        }
        return null;
    }

    /**
     * One result per session: each sends the frames asked for and loses none to nine in a hundred,
     * by session number; throughput in kbit/s.
     */
    static String linktest(String command) {
        int frames = option(command, "frames", 100);
        int size = option(command, "pkt-size", 1024);
        int sessions = option(command, "sessions", 1);
        List<String> results = new ArrayList<>();
        for (int i = 1; i <= sessions; i++) {
            int lost = frames * (i % 10) / 100;
            int received = frames - lost;
            results.add("{\"session\":\"" + i + "\",\"pps\":\"" + received + "\",\"throughput\":\""
                    + (long) received * size * 8 / 1000 + "\",\"lost\":\"" + lost + "\",\"received\":\"" + received + "\"}");
        }
        return "{\"linktest\":[" + String.join(",", results) + "]}";
    }

    static int option(String command, String name, int fallback) {
        Matcher m = Pattern.compile(" " + name + " (\\d+)").matcher(command);
        return m.find() ? Integer.parseInt(m.group(1)) : fallback;
    }

    static String list(String[] items) {
        List<String> quoted = new ArrayList<>();
        for (String item : items) quoted.add(quote(item));
        return "[" + String.join(",", quoted) + "]";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    static String unescape(String s) {
        return s.replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\");
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
