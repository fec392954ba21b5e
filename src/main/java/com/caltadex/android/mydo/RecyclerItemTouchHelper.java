package com.caltadex.android.mydo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe callback for the task list. Each swipe is handed to the listener with the row's adapter
 * position; rows are not moved by drag.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    private Context mContext;
    private RecyclerItemTouchHelperListener mListener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, Context context, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        mContext = context;
        mListener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mListener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
