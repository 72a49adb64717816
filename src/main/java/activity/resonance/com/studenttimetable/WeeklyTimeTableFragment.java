package activity.resonance.com.studenttimetable;

/**
 * The WEEK tab: every entry of HomeActivity.timeTableList.
 */
public class WeeklyTimeTableFragment extends DailyTimeTableFragment {
    @Override
    protected boolean keeps(TimeTableData entry, String today) {
        return true;
    }
}
