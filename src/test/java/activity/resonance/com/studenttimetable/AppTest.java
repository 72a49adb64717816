package activity.resonance.com.studenttimetable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import dmax.dialog.SpotsDialog;
import server.TimetableServer;

/**
 * Runs the app in Robolectric against the stand-in server on 127.0.0.1, with data written here:
 * roll number R1001 (study centre " kota ") has yesterday's, today's and tomorrow's rows in week
 * 7 and one row in week 8; R2002 (Jaipur) has one row in week 7; R1001 has two exam seats.
 * The screen is tall enough for every row to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public abstract class AppTest {
    static final String SESSION = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2, 4);
    static final String YESTERDAY = day(-1), TODAY = day(0), TOMORROW = day(1);
    TimetableServer server;
    HttpServer errorPages;
    Path data;

    @Before
    public void startServer() throws IOException {
        ShadowChoreographer.setPaused(true);
        ParseJSON.names = null;
        ParseJSON.ids = null;
        data = Files.createTempFile("timetable", ".tsv");
        writeData("01-12-2026 10:00:00");
        server = new TimetableServer(0, data);
        GlobalFields.SERVER_URL = "http://127.0.0.1:" + server.getPort() + "/time-table/";
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
        if (errorPages != null) {
            errorPages.stop(0);
        }
        Files.delete(data);
    }

    /**
     * Points the app at a server that answers the week list with weeks, if given, and all else
     * with an error page.
     */
    void serveErrorPages(String weeks) throws IOException {
        errorPages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        errorPages.createContext("/time-table/", exchange -> {
            boolean list = weeks != null && exchange.getRequestURI().getPath().endsWith("getlastweek.php");
            byte[] body = (list ? weeks : "<html><body>Internal Server Error</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        errorPages.start();
        GlobalFields.SERVER_URL = "http://127.0.0.1:" + errorPages.getAddress().getPort() + "/time-table/";
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    void writeData(String updated) throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add("week\t7\tWeek Seven");
        lines.add("week\t8\tWeek Eight");
        String[][] rows = {{"R1001", "7", YESTERDAY, "Past"}, {"R1001", "7", TODAY, "Physics"},
                {"R1001", "7", TOMORROW, "Chemistry"}, {"R1001", "8", TODAY, "Biology"},
                {"R2002", "7", TODAY, "Art"}};
        for (String[] r : rows) {
            String centre = r[0].equals("R1001") ? " kota " : "Jaipur";
            lines.add(String.join("\t", "row", SESSION, r[0], r[1], centre, updated, "1" + r[3],
                    "2", "A", "Monday", r[2], "08:00 To 09:00", "101", r[3], "Main Campus"));
        }
        lines.add("seat\tR1001\tAsha\tB1\t20-12-2026\t09:00\tMajor\tHall 1\t201\tnull");
        lines.add("seat\tR1001\tAsha\tB1\t21-12-2026\t10:00\tMinor\tHall 2\t202\tFirst");
        Files.write(data, lines);
    }

    /** Lets Volley's threads answer and the main looper run, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** MainActivity once its week list and its timetable-date check are answered. */
    static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ParseJSON.names != null && ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof SpotsDialog && dialog.isShowing()));
        layout();
        return main;
    }

    /** Types the roll number, taps the button and builds the HomeActivity that it starts. */
    static HomeActivity openHome(MainActivity main, String rollNo, int button) {
        ((TextView) main.findViewById(R.id.input_rollno)).setText(rollNo);
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        layout();
        return home;
    }

    /** Tab i's list, as the view pager shows it. */
    static RecyclerView tab(HomeActivity home, int i) {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(i, false);
        layout();
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i)
                .getView().findViewById(R.id.my_recycler_view);
    }

    /** The subjects of the rows that tab i shows. */
    static List<String> subjects(HomeActivity home, int i) {
        RecyclerView list = tab(home, i);
        List<String> subjects = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            subjects.add(text(list.getChildAt(row), R.id.sub_tv));
        }
        return subjects;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the dialog that the activity shows under its tag "Yes/No Dialog". */
    static String dialogText(AppCompatActivity activity, int id) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog");
        return dialog == null ? null : text(dialog.getView(), id);
    }

    /** Puts rows dated today with these subjects in the app's cache. */
    static void cached(String... subjects) {
        ArrayList<TimeTableData> rows = new ArrayList<>();
        for (String subject : subjects) {
            rows.add(new TimeTableData("9", "1", "B", "Friday", TODAY, "10:00 To 11:00", "5", subject, "North"));
        }
        new SqliteController(RuntimeEnvironment.getApplication()).insertTimeTableList(rows);
    }
}
