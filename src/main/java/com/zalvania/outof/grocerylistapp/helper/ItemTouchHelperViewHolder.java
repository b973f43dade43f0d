package com.zalvania.outof.grocerylistapp.helper;

/**
 * A row that shows when it is held and when it is let go.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
