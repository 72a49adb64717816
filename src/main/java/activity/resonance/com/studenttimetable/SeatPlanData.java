/*
 * Holds one exam seat allocation as seven plain strings, each with its own getter and setter.
 * Nothing is checked, so a field that is never set stays null.
 */
package activity.resonance.com.studenttimetable;

/**
 * One exam seat allocation, filled field by field from the seat plan response.
 */
public class SeatPlanData {
    private String batch;
    private String date;
    private String examTime;
    private String examType;
    private String venue;
    private String roomNo;
    private String floor;

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }
}
