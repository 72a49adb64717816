// Stand-in for the app's PHP timetable server (time-table/*.php), for tests and local runs only.
// It serves the four endpoints the app calls from a tab-separated data file that it reads again on
// every request; see sample-data.tsv beside this file for the format.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimetableServer {
    private static final String[] ROW_KEYS = {"ActivityID", "Period No", "Shift", "Day", "Date",
            "Timming", "Room No", "Subject", "Campus Name"};
    private static final String[] SEAT_KEYS = {"Name", "Batch", "Exam Date", "Exam Time",
            "Exam Type", "Venue", "Room No", "Floor"};
    private final HttpServer server;
    private final Path data;

    /**
     * Starts serving /time-table/ on 127.0.0.1 at the given port (0: any free port).
     */
    public TimetableServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/time-table/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * java stubs/server/TimetableServer.java PORT DATA_FILE
     */
    public static void main(String[] args) throws IOException {
        TimetableServer server = new TimetableServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Serving http://127.0.0.1:" + server.getPort() + "/time-table/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        List<String[]> records = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                records.add(line.split("\t", -1));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String body;
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "getlastweek.php":
                body = weeks(records);
                break;
            case "viewactivitystd.php":
                body = activities(records, query);
                break;
            case "stdmaxdate.php":
                body = maxDate(records, query);
                break;
            case "seatplaner.php":
                body = seats(records, query);
                break;
            default:
                body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** "week" records: id, label. */
    private static String weeks(List<String[]> records) {
        List<String> weeks = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equals("week")) {
                weeks.add("{\"id\":" + quote(r[1]) + ",\"name\":" + quote(r[2]) + "}");
            }
        }
        return "{\"status\":true,\"weeks\":[" + String.join(",", weeks) + "]}";
    }

    /** "row" records of the student's week: session, rollno, week, study centre, updated, then ROW_KEYS. */
    private static List<String[]> rows(List<String[]> records, Map<String, String> query) {
        List<String[]> rows = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equals("row") && r[1].equals(query.get("session")) && r[2].equals(query.get("rollno"))
                    && r[3].equals(query.get("week"))) {
                rows.add(r);
            }
        }
        return rows;
    }

    private static String activities(List<String[]> records, Map<String, String> query) {
        List<String[]> rows = rows(records, query);
        if (rows.isEmpty()) {
            return noData("No time table found for this roll number and week.");
        }
        return "{\"status\":true,\"StudyCenter\":" + quote(rows.get(0)[4]) + ",\"activities\":"
                + objects(rows, ROW_KEYS, 6) + "}";
    }

    private static String maxDate(List<String[]> records, Map<String, String> query) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date max = null;
        try {
            for (String[] r : rows(records, query)) {
                Date updated = format.parse(r[5]);
                if (max == null || updated.after(max)) {
                    max = updated;
                }
            }
        } catch (ParseException e) {
            return noData("Bad update time in the data: " + e.getMessage());
        }
        if (max == null) {
            return noData("No time table found for this roll number and week.");
        }
        return "{\"status\":true,\"maxdate\":" + quote(format.format(max)) + "}";
    }

    /** "seat" records: rollno, then SEAT_KEYS. */
    private static String seats(List<String[]> records, Map<String, String> query) {
        List<String[]> seats = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equals("seat") && r[1].equals(query.get("rollno"))) {
                seats.add(r);
            }
        }
        if (seats.isEmpty()) {
            return noData("No seat plan found for this roll number.");
        }
        return "{\"status\":true,\"activities\":" + objects(seats, SEAT_KEYS, 2) + "}";
    }

    /** Each record as an object of keys, its values starting at field first. */
    private static String objects(List<String[]> records, String[] keys, int first) {
        List<String> objects = new ArrayList<>();
        for (String[] r : records) {
            List<String> fields = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                fields.add(quote(keys[i]) + ":" + quote(r[first + i]));
            }
            objects.add("{" + String.join(",", fields) + "}");
        }
        return "[" + String.join(",", objects) + "]";
    }

    private static String noData(String remarks) {
        return "{\"status\":false,\"remarks\":" + quote(remarks) + "}";
    }

    /** A JSON string; the data's "null" is a JSON null. */
    private static String quote(String value) {
        if (value.equals("null")) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
