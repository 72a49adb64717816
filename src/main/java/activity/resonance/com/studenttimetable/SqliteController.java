/*
 * Keeps one SQLite table of timetable rows whose text columns come from COLUMNS.
 * insertTimeTableList empties the table and writes the new list in one transaction.
 * getTimeTableList reads the same columns back ordered by the autoincrement id, so rows return in
 * insertion order and map by position onto TimeTableData's constructor. Changing COLUMNS needs
 * matching changes to the values array in insertTimeTableList and to the cursor indexes in
 * getTimeTableList.
 */
package activity.resonance.com.studenttimetable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The cache of the last timetable fetched, so that "view" can show it without a network.
 */
public class SqliteController extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "timetable.db";
    private static final String TABLE = "timetable";
    /**
     * The column order is the order of TimeTableData's constructor.
     */
    private static final String[] COLUMNS = {"activity_id", "period_no", "shift", "day", "date",
            "timming", "room_no", "subject", "campus_name"};

    public SqliteController(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // String.join puts " TEXT, " between the names and the final " TEXT" types the last one,
        // giving "activity_id TEXT, period_no TEXT, ..., campus_name TEXT"; the id column sets the
        // read order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the cached rows along with the table and builds it again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Replaces the cached rows with the given list, so the table holds exactly that list.
     */
    public void insertTimeTableList(ArrayList<TimeTableData> list) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts commit together. If any step throws, endTransaction runs
        // without setTransactionSuccessful, the work is rolled back and the old rows remain.
        db.beginTransaction();
        try {
            // An empty list still clears the table.
            db.delete(TABLE, null, null);
            for (TimeTableData data : list) {
                // Values follow COLUMNS order, so index i pairs each getter with its column name;
                // a null value is stored as SQL NULL.
                String[] values = {data.getActivityId(), data.getPeriodNo(), data.getShift(),
                        data.getDay(), data.getDate(), data.getTimming(), data.getRoomNo(),
                        data.getSubject(), data.getCampusName()};
                ContentValues row = new ContentValues();
                for (int i = 0; i < COLUMNS.length; i++) {
                    row.put(COLUMNS[i], values[i]);
                }
                db.insert(TABLE, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The cached rows in the order they were stored.
     */
    public ArrayList<TimeTableData> getTimeTableList() {
        ArrayList<TimeTableData> list = new ArrayList<>();
        // The projection is COLUMNS, so cursor index 0 is activity_id and index 8 is campus_name.
        // Ordering by id returns the rows in the order they were inserted, and an empty table
        // gives an empty list.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new TimeTableData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5),
                    cursor.getString(6), cursor.getString(7), cursor.getString(8)));
        }
        cursor.close();
        return list;
    }

    public void clearDb() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
