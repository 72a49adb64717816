package activity.resonance.com.studenttimetable;

/**
 * Process-wide values, written by HomeActivity after a successful response. They are null until
 * then.
 */
public class GlobalFields {
    public static String STUDY_CENTER;
    public static String ROLL_NO;
    /**
     * The address of the timetable server that every request starts with. Runs and tests may
     * point it at another server.
     */
    public static String SERVER_URL = "https://timetable.example/time-table/";
}
