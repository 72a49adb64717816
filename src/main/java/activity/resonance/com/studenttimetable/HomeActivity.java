/*
 * Picks a week from a spinner, fetches that week's entries from the server or loads them from
 * SQLite, keeps them in the static timeTableList and then builds three tabs that filter the list.
 * The intent supplies SESSION, ROLL_NO, WEEK_ID, TYPE, POS and, when offline, WEEK. A fetch runs
 * through sendRequest, whose response goes to parseJSON, which saves the list and the session and
 * rebuilds the pager. The static fields timeTableList, dateFrom and curRollno are shared with the
 * tab fragments, so they must be set before setupViewPager creates them.
 */
package activity.resonance.com.studenttimetable;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements AlertDailog.YesNoDialogListener{
    ViewPagerAdapter viewPagerAdapter;
    private Spinner spinner_nav;
    private ArrayAdapter<String> adapter;
    /**
     * Built once per instance from SERVER_URL as it stands when the activity is created, so a
     * later change to SERVER_URL only reaches activities created afterwards.
     */
    private final String url = GlobalFields.SERVER_URL + "viewactivitystd.php?session=";
    private JSONArray activities = null;
    /**
     * Shared with the tab fragments, which filter it when they create their views; replaced on
     * each load from SQLite and on each successful fetch.
     */
    public static ArrayList<TimeTableData> timeTableList;
    private SpotsDialog progressDialog;
    private String session;
    private String rollNo;
    public static String curRollno;
    private String type;
    private String week = null;
    private String weekId;
    private Button seatPlan;
    /**
     * The week label the fragments put in their header, taken from the spinner selection.
     */
    public static String dateFrom;
    SessionManager sessionManager;
    /**
     * Counts spinner selection events and starts at 1, so the first event, which the spinner fires
     * when it lays out its initial selection, sends no request.
     */
    int counter = 1;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CoordinatorLayout coordinatorLayout;
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        seatPlan = (Button)findViewById(R.id.seat_plan_btn);
        Intent intent = getIntent();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.home_coordinator_layout);
        session = intent.getStringExtra("SESSION");
        weekId = intent.getStringExtra("WEEK_ID");
        rollNo = intent.getStringExtra("ROLL_NO");
        // Copied to the static field so the fragments can show the roll number.
        curRollno = rollNo;
        type = intent.getStringExtra("TYPE");
        // Spinner index to select when online, defaulting to 1 when the intent has no POS.
        int pos = intent.getIntExtra("POS",1);
        // The WEEK extra is read only when offline, because it then becomes the spinner's single
        // item.
        if(!CheckNetConnection.isNetConnectted(this)) {
            week = intent.getStringExtra("WEEK");
        }
        sessionManager = new SessionManager(getApplicationContext());
        progressDialog = new SpotsDialog(HomeActivity.this,R.style.Custom);
        requestQueue = Volley.newRequestQueue(this);
        spinner_nav = (Spinner) findViewById(R.id.spinner_nav);
        if(CheckNetConnection.isNetConnectted(this)) {
            adapter = new ArrayAdapter<String>(HomeActivity.this,
                    R.layout.spinner_item, ParseJSON.names);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner_nav.setAdapter(adapter);
            spinner_nav.setSelection(pos);
        }
        else{
            showNetAlertDialog("Please connetc to internet !");
            // Offline, the spinner holds only the week passed in the intent, so no other week can
            // be picked.
            String[] weekArray = {week};
            if(weekArray!=null) {
                adapter = new ArrayAdapter<String>(HomeActivity.this,
                        R.layout.spinner_item, weekArray);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spinner_nav.setAdapter(adapter);
            }
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        spinner_nav.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener(){
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // When ids is null or has no entry at this position, weekId keeps its
                        // value from the intent.
                        if (ParseJSON.ids!=null && position<ParseJSON.ids.length) {
                            weekId = ParseJSON.ids[position];
                        }
                        week = (String) parent.getItemAtPosition(position);
                        dateFrom = week;
                        // The counter starts at 1, so the first call sees 1 and skips; the next
                        // sees 2 and sends a request for the newly chosen weekId.
                        if(counter>1){
                        if (CheckNetConnection.isNetConnectted(HomeActivity.this)) {
                            sendRequest();
                        }
                        else{
                            showNetAlertDialog("Please connetc to internet !");
                                }
                        }
                        counter++;
                    }
                    @Override
                    public void onNothingSelected (AdapterView < ? > parent){
                    }
                }
        );
        // type must be non-null. refresh fetches at once, view reads SQLite first and fetches only
        // when that is empty, and any other value loads nothing here.
        switch(type){
            case "refresh":sendRequest();break;
            case "view" :
                SqliteController controller = new SqliteController(getApplicationContext());
                timeTableList = controller.getTimeTableList();
                // An empty table falls back to the server when online; otherwise only the alert
                // shows.
                if(timeTableList.size()<1){
                    if (CheckNetConnection.isNetConnectted(this)) {
                        sendRequest();
                    }
                    else{
                        showNetAlertDialog("Please connetc to internet !");
                    }
                }
                else{ ///// show Seat Plan button for the Kota study center
                    // The study center saved at the last successful fetch decides the button, and
                    // a null value leaves its visibility unchanged.
                    if(sessionManager.getStudyCenter()!=null){
                        if(sessionManager.getStudyCenter().trim().equalsIgnoreCase("kota"))
                            seatPlan.setVisibility(View.VISIBLE);
                    }
                    SqliteController sqliteController = new SqliteController(getApplicationContext());
                    sqliteController.insertTimeTableList(timeTableList);
                    progressDialog.cancel();
                    setupViewPager(viewPager);
                    tabLayout = (TabLayout) findViewById(R.id.tabs);
                    tabLayout.setupWithViewPager(viewPager);
                    // Each tab gets a custom view holding its title; select runs on every tab in
                    // turn, so the last one, WEEK, ends up selected.
                    for(int i=0 ;i<tabLayout.getTabCount();i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        RelativeLayout relativeLayout = (RelativeLayout)
                                LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);
                        TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
                        tabTextView.setText(tab.getText());
                        tab.setCustomView(relativeLayout);
                        tab.select();
                    }
                }
                break;
        }
        seatPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent seatpIntent = new Intent(HomeActivity.this,SeatPlanActivity.class);
                startActivity(seatpIntent);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads would otherwise outlive the screen.
        requestQueue.stop();
    }
    private void setupViewPager(ViewPager viewPager) {
        // Read again here so the fragments created below see the selected week.
        dateFrom  = (String) spinner_nav.getSelectedItem();
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order fixes the tab positions: 0 TODAY, 1 TOMORROW, 2 WEEK.
        viewPagerAdapter.addFragment(new DailyTimeTableFragment(), "TODAY");
        viewPagerAdapter.addFragment(new TomorrowTimeTableFragment(), "TOMORROW");
        viewPagerAdapter.addFragment(new WeeklyTimeTableFragment(), "WEEK");
        viewPager.setAdapter(viewPagerAdapter);
    }
    /**
     * Keeps fragments and titles in two lists that addFragment appends to together, so index i of
     * one matches index i of the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {

            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    private void sendRequest(){
        progressDialog.show();
        // Values are appended as they are; with session S1, roll number 42 and weekId 7 the
        // address ends viewactivitystd.php?session=S1&rollno=42&week=7.
        StringRequest stringRequest = new StringRequest(url+session+"&rollno="+rollNo+"&week="+weekId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both callbacks dismiss the progress dialog, so it closes on a reply and
                        // on an error alike.
                        progressDialog.dismiss();
                        parseJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(HomeActivity.this,error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                });
        requestQueue.add(stringRequest);
    }
    private void parseJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A false status skips all parsing and shows the server's remarks text in the dialog
            // instead.
            if (jsonObject.getBoolean("status")) {
                // The roll number and study center are saved before the list, so they persist even
                // if a later entry fails to parse.
                sessionManager.createLoginSession(rollNo,jsonObject.getString("StudyCenter"));
                GlobalFields.ROLL_NO = rollNo;
                GlobalFields.STUDY_CENTER = jsonObject.getString("StudyCenter");
                if(GlobalFields.STUDY_CENTER.trim().equalsIgnoreCase("kota"))
                seatPlan.setVisibility(View.VISIBLE);
                timeTableList = new ArrayList<>();
                timeTableList.clear();
                TimeTableData timeTableData;
                activities = jsonObject.getJSONArray("activities");
                // Each entry needs all nine keys; a missing one throws JSONException, caught
                // below, so the list is neither stored in SQLite nor turned into tabs.
                for (int i = 0; i < activities.length(); i++) {
                    JSONObject jo = activities.getJSONObject(i);
                    timeTableData = new TimeTableData(
                            jo.getString("ActivityID"),
                            jo.getString("Period No"),
                            jo.getString("Shift"),
                            jo.getString("Day"),
                            jo.getString("Date"),
                            jo.getString("Timming"),
                            jo.getString("Room No"),
                            jo.getString("Subject"),
                            jo.getString("Campus Name")
                            );

                    timeTableList.add(timeTableData);
                }
                SqliteController sqliteController = new SqliteController(getApplicationContext());
                sqliteController.insertTimeTableList(timeTableList);
                sessionManager.saveLastWeek(week);
                // The pager and tabs are rebuilt from scratch after every successful fetch, so the
                // fragments filter the new list.
                setupViewPager(viewPager);
                tabLayout = (TabLayout) findViewById(R.id.tabs);
                tabLayout.setupWithViewPager(viewPager);
                for(int i=0 ;i<tabLayout.getTabCount();i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    RelativeLayout relativeLayout = (RelativeLayout)
                            LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);
                    TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
                    tabTextView.setText(tab.getText());
                    tab.setCustomView(relativeLayout);
                    tab.select();
                }
            }
            else {
                progressDialog.cancel();
                // remarks is read here too, and a missing key lands in the catch and shows a toast
                // instead of the dialog.
                showYesNoDialog(jsonObject.getString("remarks"));
            } }
        catch (JSONException e) {
            // Parse failures show the exception message as a toast; the progress dialog was
            // already dismissed in onResponse.
            Toast.makeText(HomeActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    public void onBackPressed() {
        // Finishes with the same slide animations as the detail screen's back press.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
    private void showYesNoDialog(String error) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Create and show the dialog.
        AlertDailog yesnoDialog = new AlertDailog();
        yesnoDialog.setDialogTitle(error);
        // Not cancelable, so only the dialog's done button closes it.
        yesnoDialog.setCancelable(false);
        yesnoDialog.show(fragmentManager, "Yes/No Dialog");
    }
    @Override
    public void onFinishYesNoDialog(boolean state) {
    }
    /**
     * Same dialog as showYesNoDialog, used for the offline message.
     */
    private void showNetAlertDialog(String error) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Create and show the dialog.
        AlertDailog yesnoDialog = new AlertDailog();
        yesnoDialog.setDialogTitle(error);
        yesnoDialog.setCancelable(false);
        yesnoDialog.show(fragmentManager, "Yes/No Dialog");
    }
}
