/*
 * Binds each clip of the join list to a thumbnail cell and turns gestures into two actions. A tap
 * hands the shared list and the cell's current position to MergeActivity. A long press asks the
 * drag listener to start a drag, and the touch helper then calls onItemMove to reorder that same
 * list.
 */
package com.alvenor.facddlab.Adapters;

import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenor.facddlab.Activities.MergeActivity;
import com.alvenor.facddlab.Models.Model_Concat;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.ItemTouchHelper.ItemTouchHelperAdapter;
import com.alvenor.facddlab.Utils.ItemTouchHelper.OnStartDragListener;

import java.util.ArrayList;

/**
 * The end-to-end clips in join order. A long press starts a drag that reorders the list itself;
 * a tap opens the activity's Play/Delete menu.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    private MergeActivity activity;
    private OnStartDragListener mDragStartListener;
    /**
     * The caller's own list object is stored, so reordering it here changes the order the activity
     * sees.
     */
    private ArrayList<Model_Concat> al_video;

    public RecyclerListAdapter(MergeActivity activity, OnStartDragListener dragStartListener, ArrayList<Model_Concat> al_video) {
        this.activity = activity;
        this.mDragStartListener = dragStartListener;
        this.al_video = al_video;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.joins_item_merge, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // The thumbnail is rebuilt from the file path on each bind; when the path can't be read
        // the bitmap is null and the cell shows no image.
        holder.thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(al_video.get(position).getPath(),
                MediaStore.Video.Thumbnails.MICRO_KIND));
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time rather than the bound position, so the
                // menu gets the right clip after drags have moved this cell.
                activity.openContextualMenu(al_video, holder.getAdapterPosition());
            }
        });
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDragStartListener.onStartDrag(holder);
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the items in between. For example, moving 0 to 2 in
        // [A, B, C] removes A to leave [B, C], then inserts it at 2, giving [B, C, A].
        al_video.add(toPosition, al_video.remove(fromPosition));
        // notifyItemMoved, rather than a full refresh, keeps the dragged view in place so the drag
        // can continue.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return al_video.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }
}
