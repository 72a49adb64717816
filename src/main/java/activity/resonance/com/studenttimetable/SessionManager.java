package activity.resonance.com.studenttimetable;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app remembers between runs, kept in SharedPreferences: the roll number and study centre
 * of the last successful load, the last week shown and the server's last timetable date.
 */
public class SessionManager {
    private static final String PREF_NAME = "StudentTimeTable";
    private static final String KEY_ROLL_NO = "rollNo";
    private static final String KEY_STUDY_CENTER = "studyCenter";
    private static final String KEY_LAST_WEEK = "lastWeek";
    private static final String KEY_LAST_DATE = "lastDate";
    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String rollNo, String studyCenter) {
        pref.edit().putString(KEY_ROLL_NO, rollNo).putString(KEY_STUDY_CENTER, studyCenter).apply();
    }

    /**
     * The roll number of the last successful load, or null before the first one.
     */
    public String getUserDetails() {
        return pref.getString(KEY_ROLL_NO, null);
    }

    public String getStudyCenter() {
        return pref.getString(KEY_STUDY_CENTER, null);
    }

    public void saveLastWeek(String week) {
        pref.edit().putString(KEY_LAST_WEEK, week).apply();
    }

    public String getLastWeek() {
        return pref.getString(KEY_LAST_WEEK, null);
    }

    /**
     * The server's timetable date, "dd-MM-yyyy HH:mm:ss".
     */
    public void saveLastUpdateDate(String date) {
        pref.edit().putString(KEY_LAST_DATE, date).apply();
    }

    public String getLastDate() {
        return pref.getString(KEY_LAST_DATE, null);
    }
}
