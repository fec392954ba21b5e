/*
 * Binds a list of NoteItem objects to RecyclerView rows, and reorders or removes entries of that
 * same list when move and dismiss callbacks arrive. Each bind writes the note's id into the row
 * view's tag. The view holder later reads that tag back and passes the position and id to the
 * click and long-click listeners given at construction. A row shows an optional image loaded
 * through GlideApp, the text with a bold title, and a favourite marker. Its background comes from
 * a numeric colour index, or is a fixed highlight colour when the position is selected.
 */
package com.caltadex.android.mydo.Notes;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caltadex.android.mydo.Helper.ItemTouchHelperAdapter;
import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.SelectableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoteAdapter extends SelectableAdapter<NoteAdapter.NoteItemViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Held by reference, not copied: moves and dismissals here change the caller's list, and
     * getItemCount follows its size.
     */
    private final List<NoteItem> mNoteItems;
    private ListItemClickListener mOnclickListener;
    private ListItemLongClickListener mListItemLongClickListener;
    private OnStartDragListener mDragStartListener;
    private Context mContext;

    public NoteAdapter(Context context, ArrayList<NoteItem> noteItems, ListItemClickListener onclickListener,
                       ListItemLongClickListener listItemLongClickListener, NoteAdapter.OnStartDragListener dragListener){

        mContext = context;
        mOnclickListener = onclickListener;
        mNoteItems = noteItems;
        mListItemLongClickListener = listItemLongClickListener;
        mDragStartListener = dragListener;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only upper bounds are checked; if either position is at or past the size, nothing moves
        // and no notification is sent, but the method still returns true.
        if(fromPosition < mNoteItems.size() && toPosition < mNoteItems.size()) {
            // The item is walked one slot at a time by adjacent swaps, which shifts everything
            // between it and the target by one. Example: moving from 1 to 3 swaps (1,2) then
            // (2,3), so the item ends at 3 and the former items at 2 and 3 move to 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mNoteItems, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mNoteItems, i, i - 1);
                }
            }
            // One move notification matches the net effect of all the swaps, so RecyclerView
            // animates a single row move.
            notifyItemMoved(fromPosition, toPosition);
        }

        return true;
    }
    @Override
    public void onItemDismiss(int position) {
        // The list shrinks before the notification, so getItemCount already matches the removal
        // RecyclerView is told about.
        mNoteItems.remove(position);
        notifyItemRemoved(position);
    }

    //interface for ItemClickListener
    public interface ListItemClickListener{
        /**
         * The index is the holder's adapter position at click time, and the id is the note id
         * stored in the row's tag during binding.
         */
        void onListItemClicked(View view, int clickedItemIndex, long id);
    }

    public interface ListItemLongClickListener{
        void onItemLongClickListener(int clickedItemIndex, long id, View view);
    }

    public interface OnStartDragListener{
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }


    //create the view Holder which holds the childs of RecyclerviewItem
    class NoteItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView mTextView;
        private ImageView mImageView;
        private LinearLayout textLayout;
        private LinearLayout noteItemLayout;
        private ImageView favouriteImageView;

        public NoteItemViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.note_text_view);
            mImageView = (ImageView) itemView.findViewById(R.id.note_items_image_view);
            textLayout = (LinearLayout) itemView.findViewById(R.id.note_texts_layout);
            noteItemLayout = (LinearLayout) itemView.findViewById(R.id.note_item_layout);
            favouriteImageView = (ImageView) itemView.findViewById(R.id.note_item_favourite_image_view);

            // The holder handles both gestures on the whole row and forwards them to the listeners
            // held by the adapter.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Relies on onBindViewHolder having stored the note id as a Long in the row's tag; the
            // cast unboxes it.
            long id = (Long) v.getTag();
            mOnclickListener.onListItemClicked(v, position, id);


        }

        @Override
        public boolean onLongClick(View v){
            int position = getAdapterPosition();
            long id = (Long) v.getTag();
            mListItemLongClickListener.onItemLongClickListener(position, id, v);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }


    @NonNull
    @Override
    public NoteItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutIdForListItem = R.layout.note_items_view;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        boolean shouldAttachToParentImmediately = false;
        // Passing the parent supplies its layout parameters, while not attaching leaves adding the
        // view to RecyclerView.
        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        NoteItemViewHolder viewHolder = new NoteItemViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NoteItemViewHolder holder, int position) {

        String currentNoteText = mNoteItems.get(position).getNoteText();
        String currentNoteTitle = mNoteItems.get(position).getNoteTitle();
        String stringImageUri = mNoteItems.get(position).getImageUri();
        //Define a new URI to be filled with Image Uri
        Uri imageUri;

        // A null URI string means the note has no image; it becomes a null Uri and the image view
        // is hidden below.
        if (stringImageUri != null){
            imageUri = Uri.parse(stringImageUri);
        }else {
            imageUri = null;
        }

        if (imageUri == null){
            holder.mImageView.setVisibility(View.GONE);
        }else {
            // Neither the disk cache nor the memory cache is used, so each bind loads the image
            // from the URI again; the request is resized to 600 by 460 pixels.
            holder.mImageView.setVisibility(View.VISIBLE);
            //Glide sets the image to the ImageView
            GlideApp.with(mContext)
                    //loading the image uri
                    .load(imageUri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .apply(new RequestOptions().override(600,460))
                    //set the image to the image view
                    .into(holder.mImageView);
        }

        if (currentNoteTitle == null){
            holder.mTextView.setText(currentNoteText);
        }else {
            // The bold span covers exactly the title's characters. Example: for title "Shop" and
            // text "milk", the string is Shop, a newline, then milk; characters 0 to 4 are bold,
            // and the newline and text stay plain.
            int textlen = currentNoteTitle.length();
            String titleAndText = currentNoteTitle + "\n" + currentNoteText;
            Spannable boldTitle = new SpannableStringBuilder(titleAndText);
            boldTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, textlen,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTextView.setText(boldTitle);
        }

        // The text block is hidden only when there is no title and the note text is empty, as for
        // an image-only note.
        if (currentNoteTitle == null && currentNoteText.isEmpty()){
            holder.textLayout.setVisibility(View.GONE);
        }else {
            holder.textLayout.setVisibility(View.VISIBLE);
        }


        int itemBackgroundColor = mNoteItems.get(position).getLayoutBackgroundColor();
        // Selection overrides the note's own colour index; the state is read again on every bind.
        if (isSelected(position)){
            holder.noteItemLayout.setBackgroundColor
                    (mContext.getResources().getColor(R.color.note_icon_colors));
        }else {
            holder.noteItemLayout.setBackgroundColor(getBackgroundColor(itemBackgroundColor));
        }

        int favouriteNoteValue = mNoteItems.get(position).getFavourite_note();
        // Only the value 1 shows the favourite marker; 0 and any other value hide it.
        if (favouriteNoteValue == 1){
            holder.favouriteImageView.setVisibility(View.VISIBLE);
        }else if (favouriteNoteValue == 0){
            holder.favouriteImageView.setVisibility(View.GONE);
        }else {
            holder.favouriteImageView.setVisibility(View.GONE);
        }



        // Text auto-sizes to fit the row, between 4 and 100 dp in steps of 2 dp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                holder.mTextView
                , 4
                , 100
                , 2
                , TypedValue.COMPLEX_UNIT_DIP
        );
        //The tag associates the note ID with the item view
        long myNoteID = mNoteItems.get(position).getId();
        // Stored on the row view so the click handlers report which note was tapped by id,
        // whatever its current position.
        holder.itemView.setTag(myNoteID);

    }

    @Override
    public int getItemCount() {
        return mNoteItems.size();
    }

    /**
     * Maps a note's stored colour index to a colour resource: 1 through 8 pick colours a through
     * h, and 0 or any other value falls back to white. Example: index 3 yields
     * notes_background_Color_c.
     */
    public int getBackgroundColor(int index){
        int colorBackground;
        switch (index){
            case 1:
                colorBackground = mContext.getResources().getColor(R.color.notes_background_Color_a);
                break;
            case 2:
                colorBackground = mContext.getResources().getColor(R.color.notes_background_Color_b);
                break;
            case 3:
                colorBackground = mContext.getResources().getColor(R.color.notes_background_Color_c);
                break;
            case 4:
                colorBackground = mContext.getResources().getColor(R.color.notes_background_Color_d);
                break;
            case 5:
                colorBackground = mContext.getResources().getColor(R.color.notes_background_Color_e);
                break;
            case 6:
                colorBackground = mContext.getResources().getColor(R.color.notes_background_Color_f);
                break;
            case 7:
                colorBackground = mContext.getResources().getColor(R.color.notes_background_Color_g);
                break;
            case 8:
                colorBackground = mContext.getResources().getColor(R.color.notes_background_Color_h);
                break;
            default:
                colorBackground = mContext.getResources().getColor(R.color.white_color);
                break;
        }
        return colorBackground;

    }

}
