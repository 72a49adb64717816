/*
 * Keeps an entry only when its date string equals tomorrow's local date as dd-MM-yyyy; the today
 * argument is ignored and tomorrow is worked out again for each entry.
 */
package activity.resonance.com.studenttimetable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The TOMORROW tab: the entries of HomeActivity.timeTableList dated tomorrow.
 */
public class TomorrowTimeTableFragment extends DailyTimeTableFragment {
    @Override
    protected boolean keeps(TimeTableData entry, String today) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        return new SimpleDateFormat("dd-MM-yyyy").format(tomorrow.getTime()).equals(entry.getDate());
    }
}
