/*
 * Shows the fields of one timetable entry passed in by the list screens, and closes on a back
 * press with the same slide animations. The entry arrives as the Serializable extra under the key
 * MyClass, so the launching intent must carry it under that exact key.
 */
package activity.resonance.com.studenttimetable;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

public class DetailActivity extends AppCompatActivity {
    private Toolbar toolbar;
    public TextView subjectTxt;
    public TextView dateTxt;
    public TextView dayTxt;
    public TextView periodTxt;
    public TextView timeTxt;
    public TextView shiftTxt;
    public TextView roomNoTxt;
    public TextView campusTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dateTxt = (TextView) findViewById(R.id.date_txtview);
        dayTxt = (TextView) findViewById(R.id.day_text_view);
        periodTxt = (TextView) findViewById(R.id.period_number_text_view);
        timeTxt = (TextView) findViewById(R.id.timeing_text_view);
        shiftTxt = (TextView) findViewById(R.id.shift_text_view);
        subjectTxt = (TextView) findViewById(R.id.subject_txt_view);
        campusTxt = (TextView) findViewById(R.id.campus_text_view);
        roomNoTxt = (TextView) findViewById(R.id.room_no_text_view);
        // With no extra under this key obj is null and the first setText call below throws, so
        // this screen cannot be opened without an entry.
        TimeTableData obj = (TimeTableData) getIntent().getSerializableExtra("MyClass");
        dateTxt.setText(obj.getDate());
        dayTxt.setText(obj.getDay());
        periodTxt.setText(obj.getPeriodNo());
        campusTxt.setText("Campus : "+obj.getCampusName());
        subjectTxt.setText(obj.getSubject());
        roomNoTxt.setText(obj.getRoomNo());
        timeTxt.setText(obj.getTimming());
        shiftTxt.setText(obj.getShift());

    }
    public void onBackPressed() {
        // Finishing first and then overriding the transition makes the exit play the slide
        // animations instead of the default one.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
