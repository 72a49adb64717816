/*
 * Binds seat-plan rows for SeatPlanActivity, one per SeatPlanData, showing the date, batch, exam
 * type, venue, floor, room and exam time. Each field falls back to "N/A" when the value is absent,
 * and each row gets one of two tints at view-holder creation.
 */
package activity.resonance.com.studenttimetable;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class SeatPlanAdapter extends RecyclerView.Adapter<SeatPlanAdapter.ViewHolder> {
    private ArrayList<SeatPlanData> resultDataArrayList;
    /**
     * ARGB values applied in turn to newly created rows.
     */
    private int colors[]={0x30eee791,0x30b8860b};
    /**
     * Flipped on each ViewHolder construction, so a recycled holder keeps the tint it was created
     * with whatever position it shows.
     */
    private boolean flage=false;
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView batchTextView,floorTextView,dateTextView,typeTextView,venueTextView,roomTextView,timeTextView;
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
            dateTextView = (TextView)itemView.findViewById(R.id.seat_date_txt);
            batchTextView = (TextView)itemView.findViewById(R.id.seat_batch_txt);
            typeTextView = (TextView)itemView.findViewById(R.id.seat_examtype_txt);
            venueTextView = (TextView)itemView.findViewById(R.id.seat_exam_venue_txt);
            floorTextView = (TextView)itemView.findViewById(R.id.seat_exam_floor_txt);
            roomTextView = (TextView)itemView.findViewById(R.id.seat_exam_room_txt);
            timeTextView = (TextView)itemView.findViewById(R.id.seat_exam_time_txt);
        }
    }

    public SeatPlanAdapter(ArrayList<SeatPlanData> arrayList) {
        this.resultDataArrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        return resultDataArrayList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seat_plan_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            // A value counts as present only when it is non-null, non-empty and not the text
            // "null" in any letter case, such as what org.json's getString yields for a JSON null.
            // Each of the seven fields below applies the same test.
            if(resultDataArrayList.get(position).getDate()!=null && resultDataArrayList.get(position).getDate().length()>0 && !resultDataArrayList.get(position).getDate().equalsIgnoreCase("null")){
                holder.dateTextView.setText(resultDataArrayList.get(position).getDate());
            }else{
                holder.dateTextView.setText("N/A");
            }
            if(resultDataArrayList.get(position).getBatch()!=null && resultDataArrayList.get(position).getBatch().length()>0 && !resultDataArrayList.get(position).getBatch().equalsIgnoreCase("null")){
                holder.batchTextView.setText(resultDataArrayList.get(position).getBatch());
            }else{
                holder.batchTextView.setText("N/A");
            }

            if(resultDataArrayList.get(position).getExamType()!=null && resultDataArrayList.get(position).getExamType().length()>0 && !resultDataArrayList.get(position).getExamType().equalsIgnoreCase("null")){
                holder.typeTextView.setText(resultDataArrayList.get(position).getExamType());
            }else{
                holder.typeTextView.setText("N/A");
            }
            if(resultDataArrayList.get(position).getVenue()!=null && resultDataArrayList.get(position).getVenue().length()>0 && !resultDataArrayList.get(position).getVenue().equalsIgnoreCase("null")){
                holder.venueTextView.setText(resultDataArrayList.get(position).getVenue());
            }else{
                holder.venueTextView.setText("N/A");
            }
            if(resultDataArrayList.get(position).getFloor()!=null && resultDataArrayList.get(position).getFloor().length()>0 && !resultDataArrayList.get(position).getFloor().equalsIgnoreCase("null")){
                holder.floorTextView.setText(resultDataArrayList.get(position).getFloor());
            }else{
                holder.floorTextView.setText("N/A");
            }
            if(resultDataArrayList.get(position).getRoomNo()!=null && resultDataArrayList.get(position).getRoomNo().length()>0 && !resultDataArrayList.get(position).getRoomNo().equalsIgnoreCase("null")){
                holder.roomTextView.setText(resultDataArrayList.get(position).getRoomNo());
            }else{
                holder.roomTextView.setText("N/A");
            }
            // For example, an exam time of "" or "NULL" shows "N/A", while "10:00" is shown as it
            // is.
            if(resultDataArrayList.get(position).getExamTime()!=null && resultDataArrayList.get(position).getExamTime().length()>0 && !resultDataArrayList.get(position).getExamTime().equalsIgnoreCase("null")){
                holder.timeTextView.setText(resultDataArrayList.get(position).getExamTime());
            }else{
                holder.timeTextView.setText("N/A");
            }

    }

}
