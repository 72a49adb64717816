/*
 * Runs HomeActivity end to end in Robolectric through AppTest's helpers. refreshed starts
 * MainActivity, taps the saved button for a roll number, then waits until the pager adapter
 * exists. The tests compare each tab's subjects with the rows AppTest writes and check what
 * SessionManager and SqliteController keep. They also cover week changes, error dialogs and
 * toasts, taps on rows, and the seat plan screen, each against AppTest's fresh server and data
 * file.
 */
package activity.resonance.com.studenttimetable;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTest {

    /**
     * The saved button loads from the server, so the tabs are ready only once the answer has set
     * viewPagerAdapter; layout then binds the rows.
     */
    static HomeActivity refreshed(String rollNo) throws InterruptedException {
        HomeActivity home = openHome(startMain(), rollNo, R.id.saved);
        waitFor(() -> home.viewPagerAdapter != null);
        layout();
        return home;
    }

    @Test
    public void refreshShowsTodayTomorrowAndWeekAndSavesThem() throws Exception {
        HomeActivity home = refreshed("R1001");
        // For R1001 in week 7 the server holds Past (yesterday), Physics (today) and Chemistry
        // (tomorrow). Tab 0 keeps today's row, tab 1 tomorrow's, and tab 2 all three in server
        // order; Biology (week 8) and Art (R2002) never appear.
        assertEquals(asList("Physics"), subjects(home, 0));
        assertEquals(asList("Chemistry"), subjects(home, 1));
        assertEquals(asList("Past", "Physics", "Chemistry"), subjects(home, 2));
        View row = tab(home, 2).getChildAt(0);
        // Day, shift and period are joined as day, newline, shift_period: Monday, A and 2 give
        // "Monday\nA_2". The time "08:00 To 09:00" is split around To onto three lines.
        assertEquals("Monday\nA_2", text(row, R.id.day_tv));
        assertEquals("08:00 \nTo\n 09:00", text(row, R.id.time_tv));
        // The week and roll number labels sit in the parent of the tab's list.
        View frame = (View) tab(home, 0).getParent();
        assertEquals("For Week: Week Seven", text(frame, R.id.studentweekname));
        assertEquals("For Roll Number: R1001", text(frame, R.id.student_rollno));

        // The study centre is stored untrimmed, as " kota " with its spaces, and the cache holds
        // exactly the three week-7 rows.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals("R1001", session.getUserDetails());
        assertEquals(" kota ", session.getStudyCenter());
        assertEquals(3, new SqliteController(RuntimeEnvironment.getApplication()).getTimeTableList().size());
    }

    @Test
    public void viewShowsCacheWithoutRequest() throws Exception {
        // The view button must show the cached rows even with the server stopped, without a toast
        // and without replacing the cache.
        cached("Cached1", "Cached2");
        MainActivity main = startMain();
        server.stop();
        HomeActivity home = openHome(main, "R1001", R.id.btn_signup);
        assertEquals(asList("Cached1", "Cached2"), subjects(home, 2));
        // The pause gives any stray request time to fail and toast before the check.
        Thread.sleep(300);
        layout();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(2, new SqliteController(RuntimeEnvironment.getApplication()).getTimeTableList().size());
    }

    @Test
    public void weekChangeFetchesThatWeek() throws Exception {
        HomeActivity home = refreshed("R1001");
        ((Spinner) home.findViewById(R.id.spinner_nav)).setSelection(1);
        // Spinner position 1 loads week 8, whose only R1001 row is Biology; the static list
        // shrinking to one row marks the arrival of the answer.
        waitFor(() -> HomeActivity.timeTableList.size() == 1);
        layout();
        assertEquals(asList("Biology"), subjects(home, 2));
        assertEquals("For Week: Week Eight", text((View) tab(home, 2).getParent(), R.id.studentweekname));
        // The last week is saved by its name, not by its id 8.
        assertEquals("Week Eight", new SessionManager(RuntimeEnvironment.getApplication()).getLastWeek());
    }

    @Test
    public void noDataShowsRemarksAndNetworkErrorShowsToast() throws Exception {
        // R9999 has no rows, so the load ends in a remarks dialog instead of a list.
        // SeatPlanActivity, built with no intent, shows its own no-data dialog.
        HomeActivity home = openHome(startMain(), "R9999", R.id.saved);
        waitFor(() -> dialogText(home, R.id.error) != null);
        assertEquals("No time table found for this roll number and week.", dialogText(home, R.id.error));
        SeatPlanActivity seats = Robolectric.buildActivity(SeatPlanActivity.class).setup().get();
        waitFor(() -> dialogText(seats, R.id.error) != null);
        assertEquals("No seat plan found for this roll number.", dialogText(seats, R.id.error));

        // With the server stopped, a week change fails at the socket and the toast carries the
        // ConnectException text.
        server.stop();
        ((Spinner) home.findViewById(R.id.spinner_nav)).setSelection(1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
    }

    @Test
    public void tapOnWeekRowOpensItsDetail() throws Exception {
        HomeActivity home = refreshed("R1001");
        RecyclerView list = tab(home, 2);
        View row = list.getChildAt(1);
        // Points two pixels inside the second row, which is Physics.
        float x = row.getLeft() + 2, y = row.getTop() + 2;
        long now = SystemClock.uptimeMillis();
        // Down, a 150-pixel move and up make a scroll, which must not count as a tap; the down and
        // up that follow at one point do.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y + 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y + 150, 0));
        assertNull("a scroll is no tap", shadowOf(home).getNextStartedActivity());
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        // The tapped row travels as the serialized "MyClass" extra. Its activity id "1Physics" is
        // "1" plus the subject, as AppTest writes it.
        TimeTableData entry = (TimeTableData) intent.getSerializableExtra("MyClass");
        assertEquals("1Physics", entry.getActivityId());

        // DetailActivity shows each field unchanged except the campus, which gets a "Campus : "
        // prefix; pressing back finishes it.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals(TODAY, detail.dateTxt.getText().toString());
        assertEquals("Monday", detail.dayTxt.getText().toString());
        assertEquals("2", detail.periodTxt.getText().toString());
        assertEquals("08:00 To 09:00", detail.timeTxt.getText().toString());
        assertEquals("A", detail.shiftTxt.getText().toString());
        assertEquals("Physics", detail.subjectTxt.getText().toString());
        assertEquals("Campus : Main Campus", detail.campusTxt.getText().toString());
        assertEquals("101", detail.roomNoTxt.getText().toString());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void seatPlanOnlyForKotaListsSeats() throws Exception {
        // The button is visible for R1001's centre " kota ", despite its spaces and lower case,
        // and gone for R2002's Jaipur.
        assertEquals(View.GONE, refreshed("R2002").findViewById(R.id.seat_plan_btn).getVisibility());
        HomeActivity home = refreshed("R1001");
        View seatPlan = home.findViewById(R.id.seat_plan_btn);
        assertEquals(View.VISIBLE, seatPlan.getVisibility());
        seatPlan.performClick();
        SeatPlanActivity seats = Robolectric.buildActivity(SeatPlanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = seats.findViewById(R.id.seatplan_recycler_view);
        // R1001 has two seats. The first one's floor is the text null in the data file and is
        // shown as N/A; the second one's floor is First.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Asha", text(seats.getWindow().getDecorView(), R.id.student_name));
        assertEquals("R1001", text(seats.getWindow().getDecorView(), R.id.seat_plan_roll_no));
        assertEquals(View.VISIBLE, seats.findViewById(R.id.roll_no_lbl).getVisibility());
        assertEquals("N/A", text(list.getChildAt(0), R.id.seat_exam_floor_txt));
        assertEquals("Hall 1", text(list.getChildAt(0), R.id.seat_exam_venue_txt));
        assertEquals("First", text(list.getChildAt(1), R.id.seat_exam_floor_txt));
    }
}
