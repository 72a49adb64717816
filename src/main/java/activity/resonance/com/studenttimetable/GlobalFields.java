package activity.resonance.com.studenttimetable;

/**
 * Process-wide values, written by HomeActivity after a successful response. They are null until
 * then.
 */
public class GlobalFields {
    public static String STUDY_CENTER;
    public static String ROLL_NO;
}
