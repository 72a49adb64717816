/*
 * Loads the exam seat plan for GlobalFields.ROLL_NO, which MainActivity sets when a form is
 * submitted. sendRequest fetches the plan, and parseSeatplanJSON turns the "activities" array into
 * SeatPlanData rows shown through SeatPlanAdapter in a one-column list. A false status shows the
 * server's "remarks" in an AlertDailog instead.
 */
package activity.resonance.com.studenttimetable;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatPlanActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private StaggeredGridLayoutManager mStaggeredLayoutManager;
    private ArrayList<SeatPlanData> seatPlanList=new ArrayList<SeatPlanData>();
    private SpotsDialog progressDialog;
    /**
     * Holds the last parsed "activities" array; it is reassigned on each successful parse.
     */
    private JSONArray activities;
    private TextView rollnoTxt;
    private TextView nameText;
    private TextView rollno_lbl;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_plan);
        progressDialog = new SpotsDialog(this, R.style.Custom);
        requestQueue = Volley.newRequestQueue(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.seatplan_recycler_view);
        rollnoTxt = (TextView) findViewById(R.id.seat_plan_roll_no);
        nameText = (TextView) findViewById(R.id.student_name);
        rollno_lbl=(TextView)findViewById(R.id.roll_no_lbl);

        sendRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads would otherwise outlive the screen.
        requestQueue.stop();
    }

    private void sendRequest(){
        progressDialog.show();
        // The roll number is URL-encoded so that spaces or symbols in it cannot break the query
        // string.
        StringRequest stringRequest = new StringRequest(GlobalFields.SERVER_URL+"seatplaner.php?rollno="+Uri.encode(GlobalFields.ROLL_NO),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so every parse outcome,
                        // including an error toast, appears without it.
                        progressDialog.dismiss();
                        parseSeatplanJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(SeatPlanActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        requestQueue.add(stringRequest);
    }

    /**
     * A body that is not JSON, or one that lacks an expected key, shows the exception message in a
     * toast. A key missing partway through the rows stops the loop before the list reaches the
     * RecyclerView, so nothing is shown.
     */
    private void parseSeatplanJSON(String response){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            Toast.makeText(SeatPlanActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            if (jsonObject.getBoolean("status")){
                rollnoTxt.setText(GlobalFields.ROLL_NO);
                rollno_lbl.setVisibility(View.VISIBLE);
                seatPlanList = new ArrayList<SeatPlanData>();
                seatPlanList.clear();
                activities = jsonObject.getJSONArray("activities");
                for (int i = 0; i < activities.length(); i++) {
                    JSONObject jo = activities.getJSONObject(i);
                    // Every row carries the student's name, so the name shown is the one from the
                    // last row.
                    nameText.setText(jo.getString("Name"));
                    SeatPlanData seatPlanData = new SeatPlanData();
                    seatPlanData.setBatch(jo.getString("Batch"));
                    seatPlanData.setDate(jo.getString("Exam Date"));
                    seatPlanData.setExamTime(jo.getString("Exam Time"));
                    seatPlanData.setExamType(jo.getString("Exam Type"));
                    seatPlanData.setVenue(jo.getString("Venue"));
                    seatPlanData.setRoomNo(jo.getString("Room No"));
                    seatPlanData.setFloor(jo.getString("Floor"));
                    seatPlanList.add(seatPlanData);
                }
                // One column in a vertical staggered grid gives a single list of cards; it is
                // rebuilt together with a new adapter on every successful response.
                mStaggeredLayoutManager = new StaggeredGridLayoutManager(1,
                        StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mStaggeredLayoutManager);
                mAdapter = new SeatPlanAdapter(
                        seatPlanList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                // The dialog was already dismissed in onResponse; cancelling it again here has no
                // visible effect.
                progressDialog.cancel();
                showYesNoDialog(jsonObject.getString("remarks"));
            }
        } catch (JSONException e) {
            Toast.makeText(SeatPlanActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }



    private void showYesNoDialog(String error){
        FragmentManager fm = getSupportFragmentManager();
        AlertDailog yesnoDialog = new AlertDailog();
        yesnoDialog.setDialogTitle(error);
        yesnoDialog.setCancelable(false);
        yesnoDialog.show(fm,"Yes/No Dialog");
    }
}
