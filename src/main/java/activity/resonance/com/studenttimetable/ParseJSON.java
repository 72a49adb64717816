package activity.resonance.com.studenttimetable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the week list of getlastweek.php, {"status":true,"weeks":[{"id":...,"name":...},...]},
 * into two parallel arrays in the server's order: names (the week labels) and ids (the week ids
 * sent as week=...).
 */
public class ParseJSON {
    public static String[] names;
    public static String[] ids;
    private String json;

    public ParseJSON(String json) {
        this.json = json;
    }

    public void parseJSON() {
        try {
            JSONArray weeks = new JSONObject(json).getJSONArray("weeks");
            String[] weekNames = new String[weeks.length()];
            String[] weekIds = new String[weeks.length()];
            for (int i = 0; i < weeks.length(); i++) {
                JSONObject week = weeks.getJSONObject(i);
                weekIds[i] = week.getString("id");
                weekNames[i] = week.getString("name");
            }
            names = weekNames;
            ids = weekIds;
        } catch (JSONException e) {
            // A list that can't be read offers no weeks.
            names = new String[0];
            ids = new String[0];
        }
    }
}
