/*
 * Holds one timetable period as nine strings that only the constructor sets and getters read;
 * there are no setters. Because SqliteController and the tests build instances by position, the
 * argument order is part of the contract. All fields are Strings, so default Java serialization
 * covers the whole object.
 */
package activity.resonance.com.studenttimetable;

import java.io.Serializable;

/**
 * One timetable period as the server sends it. Serializable, so the list fragments can hand it to
 * DetailActivity as the "MyClass" extra.
 */
public class TimeTableData implements Serializable {
    private String activityId;
    private String periodNo;
    private String shift;
    private String day;
    private String date;
    private String timming;
    private String roomNo;
    private String subject;
    private String campusName;

    /**
     * Arguments are neither checked nor trimmed, and a null argument stays null.
     */
    public TimeTableData(String activityId, String periodNo, String shift, String day, String date,
                         String timming, String roomNo, String subject, String campusName) {
        this.activityId = activityId;
        this.periodNo = periodNo;
        this.shift = shift;
        this.day = day;
        this.date = date;
        this.timming = timming;
        this.roomNo = roomNo;
        this.subject = subject;
        this.campusName = campusName;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public String getShift() {
        return shift;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getTimming() {
        return timming;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getSubject() {
        return subject;
    }

    public String getCampusName() {
        return campusName;
    }
}
