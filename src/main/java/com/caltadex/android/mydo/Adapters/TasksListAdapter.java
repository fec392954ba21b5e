/*
 * Shows task lists in a RecyclerView, one row per TasksListItem with its name and a task count
 * queried by that name. Each row's taskId is stored as a tag on the row and on its edit and delete
 * icons. One click handler reads it back from whichever view was tapped. The handler forwards that
 * view, the adapter position and the id to the ListItemClickListener, which tells the three
 * targets apart by view id.
 */
package com.caltadex.android.mydo.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.data.TasksListItem;
import com.caltadex.android.mydo.utilities.QueryUtilities;

import java.util.ArrayList;

public class TasksListAdapter extends RecyclerView.Adapter<TasksListAdapter.TasksViewHolder> {

    private Context mContext;
    private ArrayList<TasksListItem> mTasksListItems;
    /**
     * This receives clicks from the row and from both icons, so it must not be null.
     */
    private final ListItemClickListener mOnclickListener;


    public TasksListAdapter(Context context, ArrayList<TasksListItem> tasksNameList, ListItemClickListener listener) {
        mContext = context;
        mTasksListItems = tasksNameList;
        mOnclickListener = listener;

    }

    /**
     * Inflate the xml layout and show it in recycler view
     */
    @NonNull
    @Override
    public TasksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View listItem = inflater.inflate(R.layout.tasks_list_view, parent, false);
        TasksViewHolder viewHolder = new TasksViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TasksViewHolder holder, int position) {
        QueryUtilities queryUtilities=new QueryUtilities(mContext);
        String taskName=mTasksListItems.get(position).getTaskName();
        long taskId=mTasksListItems.get(position).getTaskId();
        // Id 0 marks the entry that TasksListActivity adds for the default list, which gets no
        // edit or delete icons. The else branch restores them, because a recycled holder may still
        // have them hidden.
        if(taskId==0){
            holder.mDeleteImageView.setVisibility(View.INVISIBLE);
            holder.mEditImageView.setVisibility(View.INVISIBLE);
        }else {
            holder.mDeleteImageView.setVisibility(View.VISIBLE);
            holder.mEditImageView.setVisibility(View.VISIBLE);
        }
        holder.mTaskNameTextView.setText(taskName);
        // All three views carry the id because onClick reads the tag from whichever view was
        // clicked. The long is boxed to a Long, so the cast back in onClick works.
        holder.itemView.setTag(taskId);
        holder.mDeleteImageView.setTag(taskId);
        holder.mEditImageView.setTag(taskId);
        int numberOfTask=queryUtilities.getNumberOfTasks(taskName);
        if(numberOfTask!=0){
            // For a count of 3, this shows the tasks string followed by ": 3" in the primary
            // colour. A count of 0 instead shows the no-task string in the empty-view colour.
            holder.mNumberOfTasksTextView.setText(mContext.getString(R.string.tasks)+": "+numberOfTask);
            holder.mNumberOfTasksTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }else {
            holder.mNumberOfTasksTextView.setText(mContext.getString(R.string.not_task));
            holder.mNumberOfTasksTextView.setTextColor(mContext.getResources().getColor(R.color.empty_view_text_color));
        }

    }

    @Override
    public int getItemCount() {
        return mTasksListItems.size();
    }

    public interface ListItemClickListener {
        void onListItemClicked(View view, int clickedItemIndex, long taskId);
    }

    class TasksViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTaskNameTextView;
        private TextView mNumberOfTasksTextView;
        private ImageView mDeleteImageView;
        private ImageView mEditImageView;

        public TasksViewHolder(View itemView) {
            super(itemView);
            mTaskNameTextView = itemView.findViewById(R.id.task_name_text_view);
            mNumberOfTasksTextView= itemView.findViewById(R.id.number_of_tasks_text_view);
            mDeleteImageView = itemView.findViewById(R.id.delete_image_view);
            mEditImageView=itemView.findViewById(R.id.edit_image_view);

            // One listener instance serves the row and both icons, so onClick must tell them apart
            // by the view it receives.
            itemView.setOnClickListener(this);
            mEditImageView.setOnClickListener(this);
            mDeleteImageView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The adapter position at click time, which the activity uses to index its stored
            // list.
            int ttemIndex = getAdapterPosition();
            long taskId=(long)v.getTag();
            mOnclickListener.onListItemClicked(v,ttemIndex,taskId);
        }
    }
}
