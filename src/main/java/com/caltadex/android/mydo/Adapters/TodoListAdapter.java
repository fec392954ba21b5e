package com.caltadex.android.mydo.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.SelectableAdapter;
import com.caltadex.android.mydo.data.ToDoItem;
import com.caltadex.android.mydo.utilities.DateFormatUtilities;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows to-do items with a date label, date/time, repeat icon, list name, priority colour and
 * checkbox. Selection state comes from SelectableAdapter.
 */
public class TodoListAdapter extends SelectableAdapter<TodoListAdapter.TodoViewHolder> {

    private static final String TAG = "TodoListAdapter";
    private Context mContext;
    private ArrayList<ToDoItem> mToDoItemArrayList;
    private final ListItemClickListener mOnclickListener;
    private final CheckBoxChangeListener mCheckBoxChangeListener;
    /**
     * One value for the whole adapter. 1 lets checkbox changes reach the listener; 2 is set while
     * a bind sets the checkbox so that change is not reported.
     */
    int isCheked = 1;

    /**
     * Constructor for the TodoListAdapter
     * @param context the current context
     * @param itemArrayList the to-do items to show
     * @param listener the OnClickListener implemented by the activity
     * @param onCheckboxChangeListener the OnCheckboxChangeListener implemented by the activity
     */
    public TodoListAdapter(Context context, ArrayList<ToDoItem> itemArrayList, ListItemClickListener listener, CheckBoxChangeListener onCheckboxChangeListener) {
        mContext = context;
        mOnclickListener = listener;
        mToDoItemArrayList = itemArrayList;
        mCheckBoxChangeListener = onCheckboxChangeListener;

    }

    @NonNull
    @Override
    public TodoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create the view of the item layout when the recycler view has been initialized
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View listItem = inflater.inflate(R.layout.to_do_listi_tem, parent, false);
        TodoViewHolder viewHolder = new TodoViewHolder(listItem);
        return viewHolder;
    }

    /**
     * Bind the value of each item to show in recycler view
     */
    @Override
    public void onBindViewHolder(@NonNull TodoViewHolder holder, int position) {

        ToDoItem toDoItem= mToDoItemArrayList.get(position);
        // get the time of the item and convert to Date
        Date itemDate = DateFormatUtilities.longToDate(toDoItem.getDate());

        // A finished item never shows a date label and gets the muted text colour. A label is
        // shown only for unfinished items that contain one.
        holder.mTodoTextTextView.setTextColor(mContext.getResources().getColor(R.color.blackColor));
        if(toDoItem.isFinished()){
            holder.dateLabelTextView.setVisibility(View.GONE);
            holder.mTodoTextTextView.setTextColor(mContext.getResources().getColor(R.color.empty_view_text_color2));
        }
        else if(toDoItem.isContainLabel()){
            // get the label to show
            String label=toDoItem.getDateLabel();
            holder.dateLabelTextView.setVisibility(View.VISIBLE);
            // set color for today and future labels
            if(label.equals(mContext.getString(R.string.prefe_no_date_label)))
                holder.dateLabelTextView.setTextColor(mContext.getResources().getColor(R.color.note_icon_colors));
            else if(label.equals(mContext.getString(R.string.overdu)))
                holder.dateLabelTextView.setTextColor(mContext.getResources().getColor(R.color.red_color));
            else
                holder.dateLabelTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

            holder.dateLabelTextView.setText(label);
        }else
            holder.dateLabelTextView.setVisibility(View.GONE);

        // show if the item is repeatable
        if(toDoItem.getRepeatTime().equals(mContext.getString(R.string.no_repeate)))
            holder.mRepeatImageView.setVisibility(View.GONE);
        else
            holder.mRepeatImageView.setVisibility(View.VISIBLE);
        // Set the date color: red for past dates, primary color otherwise
        Calendar calNow = Calendar.getInstance();

        // show overdue dates in RED
        if (itemDate!=null && itemDate.before(calNow.getTime()) && !toDoItem.isFinished()) {
            holder.mDateTextView.setTextColor(Color.RED);
            if(DateFormatUtilities.getDateTime(itemDate,mContext).equals(mContext.getString(R.string.today)) && !toDoItem.isHasRmender()){
                holder.mDateTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
        } else {
            holder.mDateTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        // Validate that the list is not null
        if (null == mToDoItemArrayList) return;
        // show the date of the current item
        if(toDoItem.getDate()==0)
            holder.mDateTextView.setVisibility(View.GONE);
        else
            holder.mDateTextView.setVisibility(View.VISIBLE);

        // get just date format
        String dateString = DateFormatUtilities.getDateTime(itemDate,mContext);
        String timeString = null;
        // get just time format if the has reminder
        if (toDoItem.isHasRmender()) {
            try {
                timeString = DateFormatUtilities.getTime(itemDate,mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final  String taskListName = PreferenceUtilities.getTaskListName(mContext);

        // The list name is shown only in the "all lists" and "finished" views, and never for items
        // in the default list.
        if( (mContext.getString(R.string.all_lists).equals(taskListName)||mContext.getString(R.string.finished).equals(taskListName))
                &&!toDoItem.getList().equals(mContext.getString(R.string.default_label))){
            holder.mListTextView.setVisibility(View.VISIBLE);
        }else
            holder.mListTextView.setVisibility(View.GONE);


        holder.mTodoTextTextView.setText(toDoItem.getName());
        // show just date
        if(!toDoItem.isHasRmender()&&timeString==null)
            holder.mDateTextView.setText( dateString);
        else // show date and time
            holder.mDateTextView.setText(dateString + ", " + timeString);

        holder.mListTextView.setText(toDoItem.getList());
        // set tag for views to access them
        holder.itemView.setTag(toDoItem.getId());
        // The checkbox also carries the item id, because onCheckedChanged reads it from its tag.
        holder.mCheckBox.setTag(toDoItem.getId());
        // set priority layout color
        setPriorityLayoutColor(holder.priorityLayout,toDoItem.getPriority());


        // isCheked is 2 only while setChecked runs. Otherwise the callback fired by setChecked
        // would report the bind as a user change.
        isCheked=2;
        holder.mCheckBox.setChecked(toDoItem.isFinished());
        isCheked=1;

        //Set color when the list item is selected
        holder.toDoCardView
                .setCardBackgroundColor(isSelected(position) ? mContext.getResources().getColor(R.color.to_do_item_selectd) : Color.WHITE);

        // The unchecked state comes first, with the icon colour; the checked state uses the
        // primary colour.
        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        mContext.getResources().getColor(R.color.note_icon_colors),
                        mContext.getResources().getColor(R.color.colorPrimary)
                }
        );

        //check if the check is for Lollipop our above to set check box color
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            holder.mCheckBox.setButtonTintList(colorStateList);//set the color tint list
        }


    }

    /**
     * Priority 1 is high, 2 medium and 3 low. Any other value leaves the background as it was.
     */
    private void setPriorityLayoutColor(View priorityLayout, int priority) {

        switch (priority){
            case 1:
                priorityLayout.setBackgroundColor(mContext.getResources().getColor(R.color.priority_high));
                    break;
            case 2:
                priorityLayout.setBackgroundColor(mContext.getResources().getColor(R.color.priority_medium));
                break;
            case 3:
                priorityLayout.setBackgroundColor(mContext.getResources().getColor(R.color.priory_low));
                break;
        }
    }

    /**
     * Gets the number of items in the list
     *
     * @return the number of items in the to-do list
     */
    @Override
    public int getItemCount() {
        return mToDoItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public interface ListItemClickListener {
        void onListItemClicked(int clickedItemIndex, long taskId);

        boolean onListItemLongClick(int pos);
    }
    public interface CheckBoxChangeListener{
        void onCheckBoxChnaged(long columnId, boolean isChecked, CompoundButton buttonView, int clickedItemIndex);
    }

    public class TodoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {

        TextView mTodoTextTextView;
        TextView mDateTextView;
        TextView mListTextView;
        CheckBox mCheckBox;
        public CardView toDoCardView;
        ImageView mRepeatImageView;
        TextView dateLabelTextView;
        View priorityLayout;


        public TodoViewHolder(View itemView) {
            super(itemView);
            mTodoTextTextView = itemView.findViewById(R.id.to_do_text_view);
            mDateTextView =itemView.findViewById(R.id.date_text_view);
            mListTextView=itemView.findViewById(R.id.list_text_view);
            mCheckBox=itemView.findViewById(R.id.list_view_check_box);
            toDoCardView=itemView.findViewById(R.id.to_do_item_card_view);
            mRepeatImageView=itemView.findViewById(R.id.repeat_image_view);
            dateLabelTextView=itemView.findViewById(R.id.to_do_item_date_text_view);
            priorityLayout=itemView.findViewById(R.id.priority_color_layout);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mCheckBox.setOnCheckedChangeListener(this);
        }


        @Override
        public void onClick(View v) {
            // Unboxes the Long item id stored as a tag in onBindViewHolder.
            long id= (long) v.getTag();
            int elementId = getAdapterPosition();
            mOnclickListener.onListItemClicked(elementId,id);

        }


        /**
         * The interface that receives onCheckedChanged messages.
         * @param buttonView The view whose state has changed.
         * @param isChecked  the new checked state of buttonView.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isCheked is 2 while a bind sets the checkbox, so that change does not notify the
            // listener

            // Get the current id
            long id = (long) buttonView.getTag();
            int clickedItemIndex = getAdapterPosition();

            if(isCheked==1)
                mCheckBoxChangeListener.onCheckBoxChnaged(id, isChecked,buttonView,clickedItemIndex);

        }

        @Override
        public boolean onLongClick(View v) {
            // Long clicks are reported only when a listener exists; otherwise the click is not
            // consumed.
            if ( null != mOnclickListener ) {
                return mOnclickListener.onListItemLongClick(getAdapterPosition());
            }
            return false;
        }
    }
}
