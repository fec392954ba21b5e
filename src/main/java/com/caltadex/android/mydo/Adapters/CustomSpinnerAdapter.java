package com.caltadex.android.mydo.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltadex.android.mydo.Fragments.ToDoFragment;
import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.data.TasksListItem;
import com.caltadex.android.mydo.utilities.QueryUtilities;

import java.util.ArrayList;
import java.util.Locale;

public class CustomSpinnerAdapter extends BaseAdapter {

    private Context mContext;
    LayoutInflater inflter;
    private ArrayList<TasksListItem> mTasksList;


    /**
     * The list is kept as passed, so getCount and both view methods see any later changes to it.
     */
    public CustomSpinnerAdapter(Context applicationContext, ArrayList<TasksListItem> tasksLists) {
        this.mContext = applicationContext;
        this.mTasksList = tasksLists;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return mTasksList.size();
    }


    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The closed spinner shows only the name of item i. It has no icon and no count.
        View viewShow = inflter.inflate(R.layout.action_bar_spinner_closed_view_layout, null);
        TextView names = viewShow.findViewById(R.id.app_bar_spinner_task_list_name);
        names.setText(mTasksList.get(i).getTaskName());
        return viewShow;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent) {

        View view = inflter.inflate(R.layout.action_bar_spinner_drop_down_layout, null);

        ImageView imageView = view.findViewById(R.id.icons_image_view);
        TextView taskNameTextView = view.findViewById(R.id.task_list_spinner_tv);
        TextView numberOfTasksTextView = view.findViewById(R.id.number_of_tasks_sp_text_view);
        imageView.setPadding(8,4,0,4);
        view.setSelected(true);
        view.setPadding(16, 16, 16, 16);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.mdtp_white));

        // The highlight runs before the icon branch. The last row's branch then overwrites the
        // icon filter and text colour, so that row never shows the accent colour.
        if (i == ToDoFragment.mPisitionOfSelectedItem) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.grey_very_light));
            imageView.setColorFilter(mContext.getResources().getColor(R.color.colorAccent));
            taskNameTextView.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            taskNameTextView.setTypeface(null, Typeface.BOLD);
            numberOfTasksTextView.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }

        // The checks are ordered, so index 0 always gets the home icon. With five items, row 0 is
        // home, rows 1 and 2 get the list icon, row 3 the check box and row 4 the play-list icon.
        // With two items, row 0 still gets home.
        if(i==0){
            imageView.setImageResource(R.drawable.ic_action_home);
        }else if(i==mTasksList.size()-2){
            imageView.setImageResource(R.drawable.ic_action_check_box);

        }else if (i == mTasksList.size() - 1) {
            imageView.setImageResource(R.drawable.ic_action_play_list_24dp);
            imageView.setColorFilter(mContext.getResources().getColor(R.color.empty_view_text_color));
            taskNameTextView.setTextColor(mContext.getResources().getColor(R.color.empty_view_text_color));
        }else {
            String LOCALE = Locale.getDefault().getLanguage();
            // For the "fa" language, the larger padding moves to the right side, so the icon
            // offset mirrors for right-to-left text.
            if (LOCALE.equals("fa")) {
                imageView.setPadding(4, 0, 32, 0);
            } else
                imageView.setPadding(32, 0, 8, 0);

            imageView.setImageResource(R.drawable.ic_action_list);
        }


        String taskLIstName=mTasksList.get(i).getTaskName();
        QueryUtilities queryUtilities=new QueryUtilities(mContext);
        // This runs one count query per drawn row, keyed by the list's display name.
        int numberOfTask=queryUtilities.getNumberOfTasks(taskLIstName);
        taskNameTextView.setText(taskLIstName);
        // INVISIBLE keeps the count view's space, so names stay aligned whether or not a count
        // shows.
        if(numberOfTask==0)
            numberOfTasksTextView.setVisibility(View.INVISIBLE);
        else {
            numberOfTasksTextView.setVisibility(View.VISIBLE);
            // The int is turned into a String because TextView.setText(int) would treat the number
            // as a resource id.
            numberOfTasksTextView.setText(numberOfTask + "");
        }

        return view;
    }


}
