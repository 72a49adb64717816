/*
 * Binds timetable entries to rows that show the day with shift and period, the time range split
 * over three lines, and the subject. Each row's tint alternates between two colours as view
 * holders are created.
 */
package activity.resonance.com.studenttimetable;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private ArrayList<TimeTableData> timetableList;
    /**
     * ARGB values that ViewHolder passes to setBackgroundColor in turn.
     */
    private int colors[]={0x30eee791,0x30b8860b};
    /**
     * Toggled by every ViewHolder construction, so colours follow the order in which holders are
     * created rather than the position they are later bound to.
     */
    private boolean flage=false;
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dayTxt;
        public TextView subjectTxt;
        public TextView timeTxt;
        public ViewHolder(View itemView) {
            super(itemView);
            // alternate the background colour of newly created rows
            if(flage){
                itemView.setBackgroundColor(colors[1]);
                flage=false;
            }else{
                itemView.setBackgroundColor(colors[0]);
                flage=true;
            }
            dayTxt = (TextView) itemView.findViewById(R.id.day_tv);
            timeTxt = (TextView) itemView.findViewById(R.id.time_tv);
            subjectTxt = (TextView) itemView.findViewById(R.id.sub_tv);
        }//end of constructor method

    }//end of viewHolder class

    public MyAdapter(ArrayList<TimeTableData> arrayList) {
        this.timetableList = arrayList;
    }//end of Constructor method

    @Override
    public int getItemCount() {
        return timetableList.size();
    }//end of getItemCount method

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_two, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }//end of onCreateViewHolder method

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // The first line is the day, and the second joins the shift and the period number with an
        // underscore.
        holder.dayTxt.setText(timetableList.get(position).getDay()+"\n"+timetableList.get(position).getShift()+"_"+timetableList.get(position).getPeriodNo());
        // The timing must contain "To". For example, "9:00 To 10:00" splits into "9:00 " and "
        // 10:00". Without "To" there is no times[1].
        String times[] = timetableList.get(position).getTimming().split("To");
        holder.timeTxt.setText(times[0]+"\nTo\n"+times[1]);
        holder.subjectTxt.setText(timetableList.get(position).getSubject());
    }//end of onBindViewHolder method
}//end of MyAdapter class
