/*
 * Shows a dialog with one message and a done button that only dismisses it. The message is held in
 * a static field read in onCreateView, so setDialogTitle must run before the dialog is shown, and
 * every instance displays the last value set.
 */
package activity.resonance.com.studenttimetable;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AlertDailog extends DialogFragment {
    TextView okBtn;
    TextView error;
    static String DialogBoxTitle;
    public void setDialogTitle(String title) {
        this.DialogBoxTitle = title;
    }

    public interface YesNoDialogListener {
        void onFinishYesNoDialog(boolean state);
    }

    public AlertDailog() {
        // Empty constructor is required for DialogFragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_dialog, container);
        okBtn = (TextView) view.findViewById(R.id.btnDone);
        error = (TextView) view.findViewById(R.id.error);
        // A null message throws here, which is why callers set the title before showing the
        // dialog.
        error.setText(DialogBoxTitle.toString());
        okBtn.setOnClickListener(btnListener);
        return view;
    }

    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
