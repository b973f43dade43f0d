/*
 * Backs the category RecyclerView with an in-memory list of the category rows taken from
 * MyApplication's data. Each row shows a name. Double-tapping the row or pressing its edit button
 * asks the callback, the fragment, to rename it, and the delete button opens a popup that removes
 * the row from the database and from the list. Drag moves swap entries in the same list the
 * activity later reads through getList. Every change in size is reported through updateActivity,
 * so the guide text follows the count.
 */
package com.zalvania.outof.grocerylistapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvania.outof.grocerylistapp.helper.DoubleClickListener;
import com.zalvania.outof.grocerylistapp.helper.ItemTouchHelperAdapter;
import com.zalvania.outof.grocerylistapp.helper.ItemTouchHelperViewHolder;
import com.zalvania.outof.grocerylistapp.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class ManageCategoryAdapter extends RecyclerView.Adapter<AbstractViewHolder> implements ItemTouchHelperAdapter {
    private static String TAG = "ManageCategoryAdapter";
    private Context context;
    private final OnStartDragListener mDragStartListener;
    /**
     * Holds only category rows. getList hands out this same list, so changes made here are seen by
     * the caller without a copy.
     */
    private ArrayList<DataModel> data = new ArrayList<>();
    CallbackFromAdapter callback;

    /**
     * Implemented by the fragment: changeCategoryName opens the rename dialog and updateActivity
     * receives the new category count.
     */
    public interface CallbackFromAdapter{
        void changeCategoryName(int layoutPosition,long id, String content);
        void updateActivity(int number);
    }

    public class CategoryViewHolder extends AbstractViewHolder implements ItemTouchHelperViewHolder {
        public RelativeLayout background;
        public TextView textView;
        public RelativeLayout buttonEdit;
        public RelativeLayout buttonDelete;
        public TextView anchor;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            // These fields are still null while the constructor runs, so each lookup always
            // executes once per holder.
            if (background == null) {
                background = itemView.findViewById(R.id.category_item_rowView);
            }
            if (textView == null) {
                textView = itemView.findViewById(R.id.category_item_textViewContent);
            }
            if (buttonDelete == null) {
                buttonDelete = itemView.findViewById(R.id.category_item_buttonDelete_wrap);
            }
            if (buttonEdit == null) {
                buttonEdit = itemView.findViewById(R.id.category_item_buttonEdit_wrap);
            }
            if (anchor == null) {
                anchor = itemView.findViewById(R.id.delete_menu_anchor);
            }
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    /**
     * Filters the application-wide data down to its category rows, keeping their stored order,
     * then reports the count at once. The callback must therefore already be able to reach the
     * host activity's views.
     */
    public ManageCategoryAdapter(Context context, OnStartDragListener dragListener, CallbackFromAdapter callback) {
        this.callback = callback;
        this.context = context;
        mDragStartListener = dragListener;
        for(DataModel dataModel: MyApplication.getInstance().getData()){
            if(dataModel.isCategory()) {
                data.add(dataModel);
            }
        }
        callback.updateActivity(data.size());
    }

    public ArrayList<DataModel> getList() {
        return data;
    }

    /**
     * Swaps in a new list reference; nothing is notified here.
     */
    public void setList(ArrayList<DataModel> category) {
        data = category;
    }

    /**
     * New categories go in at index 0, which is why findPosition gives 0 as the scroll target.
     */
    public void updateList(DataModel dataModel){
        data.add(0,dataModel);
        notifyDataSetChanged();
        callback.updateActivity(data.size()); // change the guide text in Activity
    }

    /**
     * Matches by database id rather than by position, so it still finds the row after drags have
     * moved it.
     */
    public void updateItem(int position, long id, String content){
        for(DataModel dataModel: data) {
            if(dataModel.getId() == id){
                dataModel.setContent(content);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Always 0, which matches the front insertion in updateList.
     */
    public int findPosition(DataModel dataModel){
        return 0;
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item,parent,false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        DataModel itemModel = data.get(position);
        CategoryViewHolder holder_item = (CategoryViewHolder)holder;
        holder_item.textView.setText(itemModel.getContent());
        // Only a double tap on the row acts; single taps are ignored.
        holder_item.background.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                // The rename dialog opens only when the adapter was built with this activity as
                // its context, as the fragment does.
                if (context instanceof ManageCategoryActivity) {
                    // Edit the name of selected item
                    callback.changeCategoryName(position, itemModel.getId(), itemModel.getContent());
                }
            }

            @Override
            public void onSingleClick(View v) {

            }
        });

        holder_item.buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit the name of selected item
                callback.changeCategoryName(position, itemModel.getId(), itemModel.getContent());
            }
        });

        holder_item.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the row's anchor view, so it opens next to that row.
                PopupMenu popupMenu = new PopupMenu(context, holder_item.anchor);
                // Inflate the menu resource
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.menu_delete, popupMenu.getMenu());

                // Handle menu item clicks
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Handle the selected menu item
                        if (menuItem.getItemId() == R.id.delete_item) {
                            // Handle delete item click
                            DBHandler.deleteData(itemModel.getId());
                            // After the row is deleted, setCategoryIdToZero is called with this
                            // category's id. The category is then dropped from the list and the
                            // new count is reported.
                            DBHandler.setCategoryIdToZero(itemModel.getCategoryId());
                            data.remove(itemModel);
                            notifyDataSetChanged();
                            callback.updateActivity(data.size()); // change the guide text in Activity
                        }
                        // Returns true for any clicked item, so the click counts as handled even
                        // if it is not delete_item.
                        return true;
                    }
                });

                // Show the menu
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row layout, so every position has view type 0.
        return 0;
    }

    /**
     * Exchanges the two entries. For neighbouring positions this equals a move: swap(1,2) on
     * [A,B,C] gives [A,C,B]. This order is what reorderItems reads on exit.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(data, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }
}
