/*
 * Runs the entry screen where a student picks an academic year, a week and a roll number before
 * moving on to HomeActivity. When online, onCreate fetches the week list and showJSON fills the
 * week spinner from ParseJSON.names. showJSON then asks the server when the first week's timetable
 * last changed, and parseNewTimeTableJSON compares that time with the one kept by SessionManager,
 * offering a refresh through NewTimeTableDialogFragment when they differ. Offline, the week
 * spinner holds only the week cached in SessionManager. Both buttons set the static type and call
 * submitForm, which validates the input and passes the choices on as intent extras.
 */
package activity.resonance.com.studenttimetable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private SpotsDialog progressDialog;
    private SessionManager session;
    private EditText rollNoEdit;
    private Button submit, refresh;
    private Spinner yearSpinner;
    private Spinner spinnerWeek;
    /**
     * Holds the two academic-year labels for the year spinner; it is static and overwritten on
     * every onCreate.
     */
    private static String[] ITEMS = new String[2];
    /**
     * Endpoint that returns the week list; its response goes through ParseJSON in showJSON.
     */
    private String JSON_URL = GlobalFields.SERVER_URL + "getlastweek.php";
    private ArrayAdapter<String> weekAdapter;
    private ArrayAdapter<String> adapter;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set by the button that was clicked, just before submitForm reads it into the TYPE extra.
     */
    private static String type;
    /**
     * A second SessionManager on the same application context as session; it is used for the
     * cached week and for the last-update time.
     */
    private SessionManager sessionManager;
    /**
     * Assigned only on the offline path in onCreate, so when the screen starts online it stays
     * null.
     */
    private String week;
    private Toolbar toolbar;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_coordinator);

        progressDialog = new SpotsDialog(this, R.style.Custom);
        requestQueue = Volley.newRequestQueue(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rollNoEdit = (EditText) findViewById(R.id.input_rollno);
        // Prefills the roll number with the value SessionManager has stored, so a returning user
        // need not retype it.
        rollNoEdit.setText(session.getUserDetails());


        submit = (Button) findViewById(R.id.btn_signup);
        refresh = (Button) findViewById(R.id.saved);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "refresh" and "view" are the only two values type takes; HomeActivity receives
                // them unchanged.
                type="refresh";
                submitForm();
            }
        });


        // Validates again after every edit, so the error on the roll number field appears or stays
        // while the user types.
        rollNoEdit.addTextChangedListener(new MyTextWatcher(rollNoEdit));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="view";
                submitForm();
            }
        });

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);

        // If the current year is Y, ITEMS[0] reads "Y-(Y+1)" and ITEMS[1] reads "(Y-1)-Y"; the
        // current academic year comes first and is selected by default.
        ITEMS[0] = year + "-" + (year + 1);
        ITEMS[1] = (year - 1) + "-" + year;

        yearSpinner = (Spinner) findViewById(R.id.year_spinner);
        spinnerWeek = (Spinner) findViewById(R.id.week_spinner);
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_main, ITEMS);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Must run before anything reads yearSpinner.getSelectedItem(), which submitForm and
        // showJSON both do.
        initSpinnerScrolling(); // init default
        sessionManager=new SessionManager(getApplicationContext());
        // Online, the week list arrives asynchronously through sendRequest and showJSON. Offline,
        // the spinner is filled at once from the cache.
        if(CheckNetConnection.isNetConnectted(this)){
            sendRequest();
        } else {
            showNetAlertDialog("No internet available, Please connect and try again.");
            week = sessionManager.getLastWeek();
            // With no cached week the week spinner gets no adapter, so its selected position is
            // negative and submitForm sends WEEK_ID as null.
            if (week!=null){
                String weekarr[]={week};
                weekAdapter = new ArrayAdapter<String>(this, R.layout.spinner_main, weekarr);

                weekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerWeek.setAdapter(weekAdapter);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads would otherwise outlive the screen.
        requestQueue.stop();
    }

    /**
     * Builds the HomeActivity intent from the current spinner selections and the roll number; it
     * stops early when either validation fails.
     */
    private void submitForm() {
        if (!validateSession()){
            return;
        }
        if (!validateRollNo()){
            return;
        }

        String session = yearSpinner.getSelectedItem().toString();
        // Keeps the characters at index 2 and 3, which are the last two digits of the first year.
        // For "Y-(Y+1)" with a four-digit Y, that gives Y's last two digits.
        session = session.substring(2,4);
        int pos=spinnerWeek.getSelectedItemPosition();
        String weekId=null;
        // ParseJSON.ids is null when the week list was never fetched, as on the offline path, and
        // holds no entry at pos when the list came back empty. WEEK_ID is then sent as null.
        if (ParseJSON.ids!=null && pos>=0 && pos<ParseJSON.ids.length){
            weekId = ParseJSON.ids[pos];
        }
        String week = this.week;
        String rollNo = rollNoEdit.getText().toString();
        Intent intent=new Intent(MainActivity.this,HomeActivity.class);
        intent.putExtra("SESSION",session);
        intent.putExtra("ROLL_NO",rollNo);
        // Stored globally as well, because SeatPlanActivity builds its request from
        // GlobalFields.ROLL_NO rather than from an extra.
        GlobalFields.ROLL_NO=rollNo;
        intent.putExtra("WEEK_ID",weekId);
        intent.putExtra("POS",pos);
        intent.putExtra("TYPE",type);
        // The WEEK extra is added only offline, where this.week holds the cached week name; online
        // the weeks come from the week ID instead.
        if(!CheckNetConnection.isNetConnectted(this)){
            intent.putExtra("WEEK",week);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Fails when the trimmed roll number is shorter than five characters. For example, "1234 "
     * trims to length 4, so the field shows the error and takes focus.
     */
    private boolean validateRollNo(){
        boolean valid=true;
        if (rollNoEdit.getText().toString().trim().length() < 5) {
            rollNoEdit.setError(getString(R.string.err_msg_name));
            requestFocus(rollNoEdit);
            valid=false;
        }
        return valid;
    }

    /**
     * A negative position means nothing is selected. With a two-item adapter the spinner normally
     * selects item 0, so this check passes.
     */
    private boolean validateSession(){
        boolean valid=true;
        if(yearSpinner.getSelectedItemPosition()<0){
            return false;
        }
        return  valid;
    }

    /**
     * Forces the soft keyboard visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Dispatches on the watched view's id; only the roll number field triggers validation.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;


        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.input_rollno:
                    validateRollNo();
                    break;

                default:
                    break;
            }
        }

    }


    private void initSpinnerScrolling() {
        yearSpinner.setAdapter(adapter);
    }


    /**
     * Shows the progress dialog, which is closed by showJSON on success or by the error listener,
     * which also shows Volley's message in a toast.
     */
    private void sendRequest() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        requestQueue.add(stringRequest);
    }

    /**
     * The spinner is built from ParseJSON.names while week IDs are read from ParseJSON.ids at the
     * same position, so the two static arrays must stay aligned index for index.
     */
    private void showJSON(String json) {
        ParseJSON pj = new ParseJSON(json);
        pj.parseJSON();
        weekAdapter = new ArrayAdapter<String>(this, R.layout.spinner_main, ParseJSON.names);

        weekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWeek.setAdapter(weekAdapter);
        // The dialog is cancelled here, and getLastDate shows it again for the second request.
        progressDialog.cancel();
        spinnerWeek.setSelection(0);

        String session = yearSpinner.getSelectedItem().toString();
        session = session.substring(2,4);
        int pos=spinnerWeek.getSelectedItemPosition();
        // An empty week list leaves no week to check.
        if (pos<0 || pos>=ParseJSON.ids.length){
            return;
        }
        String weekId = ParseJSON.ids[pos];
        String rollNo = rollNoEdit.getText().toString();
        // Connectivity is checked again because it may have dropped while the week list was
        // loading.
        if(CheckNetConnection.isNetConnectted(this)){
            getLastDate(session,rollNo,weekId);
        }
    }

    private void showNetAlertDialog(String error){
        FragmentManager fm = getSupportFragmentManager();
        AlertDailog yesnoDialog = new AlertDailog();
        yesnoDialog.setDialogTitle(error);
        yesnoDialog.setCancelable(false);
        yesnoDialog.show(fm,"Yes/No Dialog");
    }


    private void showTimeTableDialog(String error,String newDate){
        FragmentManager fm = getSupportFragmentManager();
        NewTimeTableDialogFragment newTimeTableDialogFragment = new NewTimeTableDialogFragment();
        newTimeTableDialogFragment.setDialogTitle(error,newDate);
        newTimeTableDialogFragment.setCancelable(false);
        newTimeTableDialogFragment.show(fm,"Yes/No Dialog");
    }

    /**
     * Only the roll number is URL-encoded; session and weekId go into the query string as they
     * are.
     */
    private void getLastDate(String session,String rollNo,String weekId){
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(GlobalFields.SERVER_URL+"stdmaxdate.php?session="+session+"&rollno="+Uri.encode(rollNo)+"&week="+weekId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseNewTimeTableJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        requestQueue.add(stringRequest);
    }

    /**
     * A body that is not JSON cancels the progress dialog and returns.
     */
    private void parseNewTimeTableJSON(String response){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            progressDialog.cancel();
            return;
        }
        try {
            // The dialog is cancelled before any key is read, so a missing "status" or "maxdate"
            // key cannot leave it spinning.
            progressDialog.cancel();
            if (jsonObject.getBoolean("status")){
                String lastUpdatedDate=sessionManager.getLastDate();
                String newUpdatedDate = jsonObject.getString("maxdate");
                DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                java.util.Date nextDate = sdf.parse(newUpdatedDate);
                if (lastUpdatedDate!=null){
                    Date lastDate = sdf.parse(lastUpdatedDate);
                    if (!lastDate.equals(nextDate)){
                        showTimeTableDialog("The Time Table has changed recently. Please refresh the App.",newUpdatedDate);
                    }
                } else {
                    sessionManager.saveLastUpdateDate(newUpdatedDate);
                }
            }
        } catch (JSONException e) {
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
