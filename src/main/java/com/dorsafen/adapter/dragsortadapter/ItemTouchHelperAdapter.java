package com.dorsafen.adapter.dragsortadapter;

/**
 * An adapter whose items can be dragged to another place (and swiped away).
 */
public interface ItemTouchHelperAdapter {
    /** Moves the item; true when it moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /** The drag ended (the finger was lifted). */
    void onTouchMiss();
}
