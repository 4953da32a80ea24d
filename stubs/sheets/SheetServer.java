/*
 * Stand-in for the online sheet's JSON list feed, which can't be reached here: an HTTP server on
 * 127.0.0.1 answering /feeds/list/{sheetId}/od6/public/values?alt=json from {sheetId}.tsv in its
 * folder (first line the column names, each further line an entry), or 404 without that file.
 */
package sheets;

import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SheetServer implements AutoCloseable {

    private static final Pattern PATH = Pattern.compile("/feeds/list/([^/]+)/od6/public/values");

    private final HttpServer server;
    /** How many requests have arrived. */
    public volatile int requests;

    public SheetServer(File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
            // The query is never read, so alt=json changes nothing here; the public feed answers
            // in Atom XML without it.
            File sheet = new File(folder, (path.matches() ? path.group(1) : "") + ".tsv");
            if (path.matches() && sheet.isFile()) {
                byte[] body = feed(new String(Files.readAllBytes(sheet.toPath()), "UTF-8")).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String sheetId) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/feeds/list/" + sheetId
                + "/od6/public/values?alt=json";
    }

    /** The list feed of a tab-separated sheet: {"feed":{"entry":[{"gsx$column":{"$t":cell}}]}}. */
    @SuppressWarnings("unchecked")
    public static String feed(String tsv) {
        // Entries carry only gsx$ cells, whereas the public feed also gives each entry an id, a
        // title and links.
        String[] lines = tsv.split("\n");
        String[] columns = lines[0].split("\t");
        JSONArray entries = new JSONArray();
        for (int i = 1; i < lines.length; i++) {
            String[] cells = lines[i].split("\t", -1);
            JSONObject entry = new JSONObject();
            for (int c = 0; c < columns.length; c++) {
                JSONObject cell = new JSONObject();
                cell.put("$t", cells[c]);
                entry.put("gsx$" + columns[c], cell);
            }
            entries.add(entry);
        }
        JSONObject feed = new JSONObject();
        feed.put("entry", entries);
        JSONObject root = new JSONObject();
        root.put("feed", feed);
        return root.toJSONString();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
