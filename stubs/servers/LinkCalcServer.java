// Small working replacement for the link-calculator SOAP 1.1 service (/LinkCalcServiceV2.asmx):
// keeps its own customers, sessions and saved links, and answers GetSession, GetSavedLinks and
// GetLinkDetailsV2 from them.
// Run: java stubs/servers/LinkCalcServer.java PORT
// Customers: planner@example.com / linkpass (three saved links), empty@example.com / nolinks (none).
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkCalcServer {
    static final String NS = "http://lcs.linkcalc.example/";

    static class Customer {
        final String id, email, password, name;
        final Link[] links;

        Customer(String id, String email, String password, String name, Link... links) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.name = name;
            this.links = links;
        }
    }

    /** One saved link: its two ends, tx first; a height of 0 was never entered. */
    static class Link {
        final String guid, date, description, txName, rxName;
        final double txLat, txLng, txHeight, rxLat, rxLng, rxHeight;
        final int record;

        Link(int record, String date, String description, String txName, double txLat, double txLng, double txHeight,
             String rxName, double rxLat, double rxLng, double rxHeight) {
            this.record = record;
            this.guid = "6f1c2a4e-0000-4000-8000-00000000000" + record;
            this.date = date;
            this.description = description;
            this.txName = txName;
            this.txLat = txLat;
            this.txLng = txLng;
            this.txHeight = txHeight;
            this.rxName = rxName;
            this.rxLat = rxLat;
            this.rxLng = rxLng;
            this.rxHeight = rxHeight;
        }

        /** Free-space loss at 5.8 GHz over the distance between the ends, in dB. */
        double pathLoss() {
            double dLat = Math.toRadians(rxLat - txLat), dLng = Math.toRadians(rxLng - txLng);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(txLat)) * Math.cos(Math.toRadians(rxLat)) * Math.pow(Math.sin(dLng / 2), 2);
            double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            return Math.round((92.45 + 20 * Math.log10(km) + 20 * Math.log10(5.8)) * 10) / 10.0;
        }
    }

    static final Customer[] CUSTOMERS = {
            new Customer("7", "planner@example.com", "linkpass", "Planner",
                    new Link(1, "2026-03-14T10:15:00", "Hilltop backhaul", "Hilltop", 47.25, 15.5, 30, "Valley", 46.75, 15.0, 18),
                    new Link(2, "2026-04-02T08:00:00", "Farm drop", "Hilltop", 47.25, 15.5, 30, "Farm", 46.5, 14.5, 0),
                    new Link(3, "2026-05-20T16:40:00", "Depot relay", "Depot", 48.0, 16.0, 25, "Yard", 47.5, 16.5, 12)),
            new Customer("8", "empty@example.com", "nolinks", "Newcomer")};

    final Map<String, Customer> sessions = new HashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/LinkCalcServiceV2.asmx", new LinkCalcServer()::answer);
        server.start();
        System.out.println("linkcalc listening on " + args[0]);
    }

    void answer(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(in);
        String body = in.toString(StandardCharsets.UTF_8);
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        Matcher first = Pattern.compile("<(?:soap:)?Body>\\s*<(\\w+)").matcher(body);
        String method = action != null ? action.replace("\"", "").substring(action.replace("\"", "").lastIndexOf('/') + 1)
                : first.find() ? first.group(1) : "";
        String result;
        synchronized (this) {
            switch (method) {
                case "GetSession":
                    result = text(session(child(body, "email"), child(body, "password")));
                    break;
                case "GetSavedLinks":
                    result = savedLinks(child(body, "session"), child(body, "customerId"));
                    break;
                case "GetLinkDetailsV2":
                    result = details(child(body, "session"), child(body, "customerId"), child(body, "queryGuid"));
                    break;
                default:
                    result = null;
            }
        }
        if (result == null) {
            send(exchange, 500, envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method or session"
                    + "</faultstring></soap:Fault>"));
            return;
        }
        send(exchange, 200, envelope("<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + result + "</"
                + method + "Result></" + method + "Response>"));
    }

    String session(String email, String password) {
        for (Customer c : CUSTOMERS) {
            if (c.email.equals(email) && c.password.equals(password)) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, c);
                return "<result><value>true</value><customerid>" + c.id + "</customerid><session>" + session
                        + "</session><customerguid>" + UUID.nameUUIDFromBytes(c.email.getBytes()) + "</customerguid><name>"
                        + c.name + "</name></result>";
            }
        }
        return "<result><value>false</value></result>";
    }

    Customer customer(String session, String customerId) {
        Customer c = sessions.get(session);
        return c != null && c.id.equals(customerId) ? c : null;
    }

    String savedLinks(String session, String customerId) {
        Customer c = customer(session, customerId);
        if (c == null) return null;
        StringBuilder tables = new StringBuilder();
        for (Link l : c.links) {
            tables.append("<Table><RecordId>").append(l.record).append("</RecordId><QueryGuid>").append(l.guid)
                    .append("</QueryGuid><Date>").append(l.date).append("</Date><Description>").append(l.description)
                    .append("</Description><TxLocation>").append(l.txName).append("</TxLocation><RxLocation>").append(l.rxName)
                    .append("</RxLocation><RxSignal>").append(-40 - l.pathLoss() / 10).append("</RxSignal></Table>");
        }
        return tables.toString();
    }

    String details(String session, String customerId, String guid) {
        Customer c = customer(session, customerId);
        if (c == null) return null;
        for (Link l : c.links) {
            if (l.guid.equals(guid)) {
                return text("<Query><IsPublic>false</IsPublic><IsOwner>true</IsOwner><Parameters><QueryId>" + l.record
                        + "</QueryId><QueryGuid>" + l.guid + "</QueryGuid><TxSiteName>" + l.txName + "</TxSiteName>"
                        + "<TxRadioType>5 GHz</TxRadioType><TxLatitude>" + l.txLat + "</TxLatitude><TxLongitude>" + l.txLng
                        + "</TxLongitude><TxAntennaHeight>" + l.txHeight + "</TxAntennaHeight><TxAntennaGain>23</TxAntennaGain>"
                        + "<TxPower>20</TxPower><RxSiteName>" + l.rxName + "</RxSiteName><RxRadioType>5 GHz</RxRadioType>"
                        + "<RxLatitude>" + l.rxLat + "</RxLatitude><RxLongitude>" + l.rxLng + "</RxLongitude><RxAntennaHeight>"
                        + l.rxHeight + "</RxAntennaHeight><RxAntennaGain>23</RxAntennaGain><Freq>5800</Freq></Parameters>"
                        + "<Results><TotalLoss>" + l.pathLoss() + "</TotalLoss><EIRP>43</EIRP><LRPathLoss>" + l.pathLoss()
                        + "</LRPathLoss><FadeMargin>" + (66 - l.pathLoss() + 120) + "</FadeMargin></Results></Query>");
            }
        }
        return null;
    }

    static String child(String body, String name) {
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>([^<]*)</" + name + ">").matcher(body);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&") : null;
    }

    /** An XML document carried as text inside the reply. */
    static String text(String xml) {
        return xml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    static void send(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
