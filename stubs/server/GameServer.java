/*
 * Stand-in for the game's server, which can't be had: a small HTTP server on this machine's
 * loopback that does the work of the two calls the game makes.
 *   checkversion.jsp?...&vg=<game version>&...  answers N, or Y@<newer> when started with a newer
 *                                                version than the game's.
 *   submit_en.jsp?en=<signed bytes joined by :> decodes the upload with ByteCipher and the game's
 *                                                key, keeps the best score of each name and answers
 *                                                the best "name score" entries joined by '@', as
 *                                                many as the upload's max-top field asks.
 * Start, after mvn compile: java -cp target/classes stubs/server/GameServer.java [port [newer version]]
 */
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.ByteCipher;

public final class GameServer {
    private final Map<String, Integer> best = new HashMap<>();
    private final String newer;

    private GameServer(String newer) {
        this.newer = newer;
    }

    /** Listens on 127.0.0.1:port; newer may be null (the game is always up to date). */
    public static HttpServer start(int port, String newer) throws IOException {
        GameServer game = new GameServer(newer);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/checkversion.jsp", exchange -> game.answer(exchange, game.checkVersion(query(exchange))));
        http.createContext("/submit_en.jsp", exchange -> game.answer(exchange, game.submit(query(exchange).get("en"))));
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : null);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return fields;
    }

    private void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes("ISO-8859-1");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String checkVersion(Map<String, String> fields) {
        String game = fields.get("vg");
        return newer != null && game != null && compare(newer, game) > 0 ? "Y@" + newer : "N";
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** Fields: game id, max top, name, score, language, versions, MIDlet name. */
    private synchronized String submit(String en) {
        String[] codes = en.split(":");
        byte[] bytes = new byte[codes.length];
        for (int i = 0; i < codes.length; i++) bytes[i] = (byte) Integer.parseInt(codes[i]);
        String[] fields = new String(new ByteCipher("CIPHER_KEY_PLACEHOLDER".getBytes()).decrypt(bytes),
                java.nio.charset.StandardCharsets.ISO_8859_1).split(":", -1);
        try {
            best.merge(fields[2], Integer.parseInt(fields[3]), Math::max);
        } catch (NumberFormatException noScore) {
            // "null" when the player has no score yet: nothing to keep.
        }
        List<Map.Entry<String, Integer>> top = new ArrayList<>(best.entrySet());
        top.sort((p, q) -> q.getValue() - p.getValue());
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < Math.min(top.size(), Integer.parseInt(fields[1])); i++) {
            if (i > 0) list.append('@');
            list.append(top.get(i).getKey()).append(' ').append(top.get(i).getValue());
        }
        return list.toString();
    }
}
