/*
 * Lists the loaded timetable entries dated today in a one-column vertical list and opens the
 * detail screen for a tapped entry. It reads HomeActivity's static timeTableList, dateFrom and
 * curRollno, so those must be filled before the fragment builds its view. The keeps hook picks
 * which entries stay, and a subclass can override it while reusing the rest of the view setup.
 */
package activity.resonance.com.studenttimetable;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DailyTimeTableFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private StaggeredGridLayoutManager mStaggeredLayoutManager;
    private ArrayList<TimeTableData> currentTimeList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_frag, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        TextView textView = (TextView) view.findViewById(R.id.studentweekname);
        textView.setText("For Week: "+ HomeActivity.dateFrom);
        TextView rollnotext  = (TextView) view.findViewById(R.id.student_rollno);
        rollnotext.setText("For Roll Number: "+ HomeActivity.curRollno);
        mRecyclerView.setHasFixedSize(true);
        // One span in the vertical direction makes the staggered grid behave as a plain list.
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredLayoutManager);
        /// Keep only the entries dated today
        Date curDate = new Date();
        // The pattern gives a zero-padded day and month and a four-digit year, and keeps compares
        // it as exact text, so the server's Date must use the same form to match.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String DateToStr = format.format(curDate);
        // onCreateView can run again on this same fragment when the pager rebuilds its view, and
        // clearing stops the field list from gaining each entry twice.
        currentTimeList.clear();
        for (int i = 0; i< HomeActivity.timeTableList.size(); i++){
            if(keeps(HomeActivity.timeTableList.get(i), DateToStr))
                currentTimeList.add(HomeActivity.timeTableList.get(i));
        }
        mAdapter = new MyAdapter(currentTimeList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        // The position indexes the filtered list, the same one given to the
                        // adapter, so the tapped row maps to its entry. TimeTableData is
                        // Serializable, so it goes in as a Serializable extra.
                        intent.putExtra("MyClass", currentTimeList.get(position));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    }
                })
        );
        return view;
    }

    /**
     * Whether this tab lists the entry. The TODAY tab keeps the entries whose date is today's.
     */
    protected boolean keeps(TimeTableData entry, String today) {
        // Equality is called on today's text, so a null date on an entry fails the test rather
        // than throwing.
        return today.equals(entry.getDate());
    }
}
