/*
 * A modal dialog that tells the user the timetable has changed. Its OK button saves the new update
 * time in SessionManager, empties the local database through SqliteController and closes the
 * dialog.
 */
package activity.resonance.com.studenttimetable;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NewTimeTableDialogFragment extends DialogFragment{
    /**
     * Static fields, so setDialogTitle's values are shared by every instance and must be set
     * before show() leads to onCreateView.
     */
    static String DialogBoxTitle;
    static String lastDate;
    TextView error,okBtn;
    public interface YesNoDialogListener{
        void onFinishYesNoDialog(boolean result);
    }

    /**
     * The second argument is the server's new update time; it is stored only when OK is pressed.
     */
    public void setDialogTitle(String title,String lastDate) {
        this.DialogBoxTitle = title;
        this.lastDate = lastDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_time_table_dialog, container);
        okBtn = (TextView) view.findViewById(R.id.new_time_table_btnDone);
        error = (TextView) view.findViewById(R.id.new_time_table_error);
        error.setText(DialogBoxTitle.toString());
        okBtn.setOnClickListener(btnListener);
        return view;
    }

    /**
     * The new time is saved and the cached timetable cleared together, so later time checks start
     * from the freshly confirmed time.
     */
    private View.OnClickListener btnListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SessionManager sessionManager = new SessionManager(getActivity().getApplicationContext());
            sessionManager.saveLastUpdateDate(lastDate);
            SqliteController sqliteController = new SqliteController(getActivity().getApplicationContext());
            sqliteController.clearDb();
            dismiss();
        }
    };
}
