package com.alvenor.facddlab.Utils.ItemTouchHelper;

/**
 * An adapter whose items SimpleItemTouchHelperCallback can move.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Moves the item at fromPosition to toPosition in the adapter's list.
     */
    void onItemMove(int fromPosition, int toPosition);
}
