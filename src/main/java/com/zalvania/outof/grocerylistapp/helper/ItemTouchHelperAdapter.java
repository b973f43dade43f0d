package com.zalvania.outof.grocerylistapp.helper;

/**
 * What a list does when a row is dragged or swiped away.
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
