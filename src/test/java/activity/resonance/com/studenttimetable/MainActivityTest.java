/*
 * Checks MainActivity's start screen against AppTest's server. This covers the session spinner
 * built from the current year, the week spinner filled from ParseJSON's reading of the week list,
 * the saved roll number, roll-number checks and the extras handed to HomeActivity. Further tests
 * cover a week list that is unreadable or empty, and an error page answering the timetable-date
 * check. They also cover the dialog shown when the server's date differs from the stored one, and
 * an offline start that falls back to the saved week and the cache.
 */
package activity.resonance.com.studenttimetable;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    @Test
    public void startScreenOffersSessionsWeeksAndSavedRollNumber() throws Exception {
        // A stored login makes the roll-number field start filled.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("R1001", "Kota");
        MainActivity main = startMain();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Spinner sessions = main.findViewById(R.id.year_spinner);
        // With current year Y, position 0 is Y-(Y+1) and position 1 is (Y-1)-Y.
        assertEquals(year + "-" + (year + 1), sessions.getItemAtPosition(0));
        assertEquals((year - 1) + "-" + year, sessions.getItemAtPosition(1));
        Spinner weeks = main.findViewById(R.id.week_spinner);
        assertEquals(2, weeks.getCount());
        assertEquals("Week Seven", weeks.getItemAtPosition(0));
        assertEquals("Week Eight", weeks.getItemAtPosition(1));
        // Names and ids are parallel, so position 0 is Week Seven with id 7.
        assertArrayEquals(new String[]{"7", "8"}, ParseJSON.ids);
        assertEquals("R1001", ((EditText) main.findViewById(R.id.input_rollno)).getText().toString());
        assertNotNull(main.getSupportActionBar());
    }

    @Test
    public void shortRollNumberShowsErrorAndStartsNothing() throws Exception {
        MainActivity main = startMain();
        EditText rollNo = main.findViewById(R.id.input_rollno);
        // Setting the text alone raises the error, so the check runs as the text changes, and "
        // 123 " counts as short.
        rollNo.setText("  123 ");
        assertEquals(main.getString(R.string.err_msg_name), rollNo.getError());
        // Once the error is cleared, the button click must raise it again, and neither button may
        // start an activity.
        rollNo.setError(null);
        main.findViewById(R.id.btn_signup).performClick();
        assertEquals(main.getString(R.string.err_msg_name), rollNo.getError());
        main.findViewById(R.id.saved).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        rollNo.setText("R1001");
        // A valid roll number with the view button passes on SESSION as the year's last two
        // digits, WEEK_ID 7 from position 0, and TYPE "view".
        main.findViewById(R.id.btn_signup).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SESSION, intent.getStringExtra("SESSION"));
        assertEquals("R1001", intent.getStringExtra("ROLL_NO"));
        assertEquals("7", intent.getStringExtra("WEEK_ID"));
        assertEquals(0, intent.getIntExtra("POS", -1));
        assertEquals("view", intent.getStringExtra("TYPE"));
    }

    @Test
    public void unreadableOrEmptyWeekListLeavesWeekSpinnerEmptyAndViewWorking() throws Exception {
        // An HTML page cannot be parsed as the week list, so ParseJSON gives no weeks and the
        // spinner stays empty.
        serveErrorPages(null);
        assertEquals(0, ((Spinner) startMain().findViewById(R.id.week_spinner)).getCount());

        GlobalFields.SERVER_URL = "http://127.0.0.1:" + server.getPort() + "/time-table/";
        // An empty data file gives the server no weeks. View still opens HomeActivity, with no
        // WEEK_ID, and it ends in an error dialog.
        Files.write(data, new ArrayList<String>());
        HomeActivity home = openHome(startMain(), "R1001", R.id.btn_signup);
        assertNull(home.getIntent().getStringExtra("WEEK_ID"));
        waitFor(() -> dialogText(home, R.id.error) != null);

        new SessionManager(RuntimeEnvironment.getApplication()).saveLastWeek("Week Seven");
        // With no active network, HomeActivity falls back to the saved week name, and dateFrom is
        // "Week Seven" once counter passes 1.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity offline = openHome(Robolectric.buildActivity(MainActivity.class).setup().get(),
                "R1001", R.id.btn_signup);
        waitFor(() -> offline.counter > 1);
        assertEquals("Week Seven", HomeActivity.dateFrom);
    }

    @Test
    public void errorPageForDateCheckClosesProgressDialogAndStoresNothing() throws Exception {
        // The week list is valid so that startMain can finish, but the date check gets HTML. The
        // progress dialog must still close, and no last date is stored.
        serveErrorPages("{\"status\":true,\"weeks\":[{\"id\":\"7\",\"name\":\"Week Seven\"}]}");
        startMain();
        assertNull(new SessionManager(RuntimeEnvironment.getApplication()).getLastDate());
    }

    @Test
    public void changedTimetableDateOpensDialogWhoseOkStoresItAndEmptiesCache() throws Exception {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession("R1001", "Kota");
        MainActivity first = startMain();
        // The first start stores the server's date and shows no dialog, since nothing was stored
        // before; an unchanged date on the next start shows none either.
        waitFor(() -> session.getLastDate() != null);
        assertEquals("01-12-2026 10:00:00", session.getLastDate());
        assertNull(first.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog"));

        MainActivity same = startMain();
        assertNull(same.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog"));

        // A refresh fills the cache, then the server's date moves on. The next start shows the
        // dialog but keeps the old date until its button is tapped, which stores the new date and
        // empties the cache.
        openHome(first, "R1001", R.id.saved);
        waitFor(() -> !new SqliteController(RuntimeEnvironment.getApplication()).getTimeTableList().isEmpty());
        writeData("02-12-2026 08:30:00");
        MainActivity second = startMain();
        waitFor(() -> second.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog") != null);
        NewTimeTableDialogFragment dialog = (NewTimeTableDialogFragment)
                second.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog");
        assertEquals("01-12-2026 10:00:00", session.getLastDate());
        dialog.getView().findViewById(R.id.new_time_table_btnDone).performClick();
        assertEquals("02-12-2026 08:30:00", session.getLastDate());
        assertEquals(0, new SqliteController(RuntimeEnvironment.getApplication()).getTimeTableList().size());
    }

    @Test
    public void offlineStartOffersSavedWeekAndViewShowsCache() throws Exception {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession("R1001", "Kota");
        session.saveLastWeek("Week Seven");
        cached("Cached1", "Cached2");
        // With no active network, the start screen shows the no-internet dialog and offers only
        // the saved week name.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout();
        assertEquals("No internet available, Please connect and try again.", dialogText(main, R.id.error));
        Spinner weeks = main.findViewById(R.id.week_spinner);
        assertEquals(1, weeks.getCount());
        assertEquals("Week Seven", weeks.getSelectedItem());

        // View while offline shows its own no-internet dialog but still lists the cached rows
        // under the saved week.
        HomeActivity home = openHome(main, "R1001", R.id.btn_signup);
        assertEquals("Please connetc to internet !", dialogText(home, R.id.error));
        assertEquals(asList("Cached1", "Cached2"), subjects(home, 2));
        assertEquals("For Week: Week Seven", text((View) tab(home, 2).getParent(), R.id.studentweekname));
    }
}
