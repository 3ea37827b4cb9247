package com.alvenor.facddlab.Utils.ItemTouchHelper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told by an adapter when one of its items should start being dragged.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
