/*
 * Backs a RecyclerView with a list of grocery entries that mixes plain item rows (view type 0) and
 * category header rows (view type 1), where each item may belong to a category through its
 * category id. Each editing method changes the database through DBHandler and the in-memory list,
 * then refreshes the view. Most then call CallbackFromAdapter.updateTotal so the host can
 * recompute price totals. Drag and swipe gestures arrive through the ItemTouchHelperAdapter
 * methods. Row clicks on edit, delete and double-tap go out through the callback or straight to
 * MainActivity.
 */
package com.zalvania.outof.grocerylistapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvania.outof.grocerylistapp.helper.DoubleClickListener;
import com.zalvania.outof.grocerylistapp.helper.ItemTouchHelperAdapter;
import com.zalvania.outof.grocerylistapp.helper.ItemTouchHelperViewHolder;
import com.zalvania.outof.grocerylistapp.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecyclerListAdapter extends RecyclerView.Adapter<AbstractViewHolder> implements ItemTouchHelperAdapter {
    private static String TAG = "RecyclerListAdapter";
    /**
     * The rows shown, in display order; every position the adapter reports to RecyclerView is an
     * index into this list.
     */
    private ArrayList<DataModel> data = new ArrayList<>();
    private Context context;
    CallbackFromAdapter callback;

    private final OnStartDragListener mDragStartListener;

	/**
	 * The list starts as the application-wide list from MyApplication, and updateTotal runs
	 * immediately, so the callback must already be able to reach its views.
	 */
	public RecyclerListAdapter(Context context, OnStartDragListener dragListener, CallbackFromAdapter callback) {
        mDragStartListener = dragListener;
        data = MyApplication.getInstance().getData();
        this.context = context;
        this.callback = callback;
        this.callback.updateTotal();
    }

    public ArrayList<DataModel> getList(){
        return data;
    }

    public void setList(ArrayList<DataModel> data){
        this.data = data;
        notifyDataSetChanged();
        this.callback.updateTotal();
    }

    /**
     * Clears the list object held so far, which any other holder of that same object also sees,
     * then switches to a fresh list from DBHandler.getAllData.
     */
    public void reloadList(){
        data.clear();
        data = DBHandler.getAllData();
        notifyDataSetChanged();
        this.callback.updateTotal();
    }

    /**
     * Headers and uncategorised items (category id 0) go to the top. Other items go just below
     * their category header. Because pos is incremented before the test, a header at index 2 gives
     * pos 3. If no matching header exists, the item is not added.
     */
    public void updateList(DataModel model){
        int pos = 0;

        if (model.isCategory() || model.getCategoryId() == 0) {
            data.add(0, model);
        } else {
            // insert right after the matching category header
            for (DataModel item : data) {
                pos++;

                if (item.isCategory() && item.getCategoryId()==model.getCategoryId()) {
                    data.add(pos, model);
                    break;
                }
            }
        }
        notifyDataSetChanged();
        this.callback.updateTotal();
    }

    /**
     * Matches by id, not by pos, so every entry with that id is updated.
     */
    public void updateItem(int pos, long itemId, String content, float amountOfMoney, int quantity){
        for(DataModel item : data){
            if(item.getId()==itemId){
                item.setContent(content);
                item.setAmountOfMoney(amountOfMoney);
                item.setQuantity(quantity);
                notifyDataSetChanged();
            }
        }
        this.callback.updateTotal();
    }

    /**
     * Returns the index of the entry with the same id. For an item inside a category it returns
     * one less, so the scroll targets the row above. If no entry matches, it returns 0.
     */
    public int findPosition(DataModel model) {
        int pos = 0;
        for (DataModel item : data) {
            if (item.getId() == model.getId()) {
                if (!model.isCategory() && model.getCategoryId() > 0){
                    pos--;
                }
                return pos;
            }
            pos++;
        }

        return 0;
    }

    /**
     * Compares by content with String.compareTo, which is case-sensitive and orders by character
     * code, so "Zucchini" sorts before "apple".
     */
    public class DataComparator implements Comparator<DataModel> {
        @Override
        public int compare(DataModel lhs, DataModel rhs) {
            return lhs.getContent().compareTo(rhs.getContent());
        }
    }

    /**
     * Sorts the whole list, headers included, so items can end up away from their category header.
     * The new order is not saved until updatePosition runs.
     */
    public void sortAnphabet() {
        Collections.sort(data, new DataComparator());
        notifyDataSetChanged();
    }

    /**
     * Moves every checked entry to the end and keeps the relative order of both groups.
     */
    public void sortUncheckFirst(){
        ArrayList<DataModel> temp = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            DataModel item = data.get(i);

            if (item.getDoneFlag()) {
                data.remove(item);
                temp.add(item);
                // Removing shifts the next entry into index i, so i steps back to test that entry
                // too.
                i--;
            }
        }
        data.addAll(temp);

        notifyDataSetChanged();
    }

    public void updatePosition(){
        // Saves the current list order, for example after a sort or a drag, since neither writes
        // positions itself.
        DBHandler.updateAllPosition(data);
    }

    /**
     * Writes the done state to the database first, then mirrors it on every entry in memory,
     * headers included.
     */
    public void checkAll(){
        DBHandler.setDoneAll(1);

        for(int i = 0; i < data.size(); i++){
            data.get(i).setDoneFlag(true);
        }

        notifyDataSetChanged();
        this.callback.updateTotal();
    }

    public void uncheckAll(){
        DBHandler.setDoneAll(0);

        for(int i = 0; i < data.size(); i++){
            data.get(i).setDoneFlag(false);
        }

        notifyDataSetChanged();
        this.callback.updateTotal();
    }

    /**
     * The database clear comes first, then the same checked entries are dropped from memory.
     */
    public void clearCheckedItems(){
        DBHandler.clearSelectedItems();

        ArrayList<DataModel> temp = new ArrayList<>();

        for(int i = 0; i < data.size(); i++){
            if(data.get(i).getDoneFlag()){
                DataModel item = data.get(i);
                temp.add(item);
            }
        }

        data.removeAll(temp);

        notifyDataSetChanged();
        this.callback.updateTotal();
    }

    /**
     * Removes every non-header row and keeps the category headers in the list.
     */
    public void clearAllItem(){
        DBHandler.clearAllItem();

        ArrayList<DataModel> temp = new ArrayList<>();

        for(int i = 0; i < data.size(); i++){
            if(!data.get(i).isCategory()){
                DataModel item = data.get(i);
                temp.add(item);
            }
        }

        data.removeAll(temp);

        notifyDataSetChanged();
        this.callback.updateTotal();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, which reads it from the model: 0 inflates an
        // item row, 1 a category header.
        switch(viewType){
            case 0:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
                return new ItemViewHolder(itemView);
            case 1:
                View separatorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.separator_item, parent, false);
                return new SeparatorViewHolder(separatorView);
            default:
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        int type = getItemViewType(position);

        switch(type){
            case 0:
                final DataModel obj = data.get(position);
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;

                    // A quantity above 1 is shown as a suffix, so "Milk" with quantity 3 reads
                    // "Milk (x3)".
                    if (obj.getQuantity() > 1) {
                        itemHolder.textView.setText(obj.getContent() + " (x" + obj.getQuantity() + ")");
                    } else {
                        itemHolder.textView.setText(obj.getContent());
                    }

                    itemHolder.textView.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void onSingleClick(View v) {

                        }

                        @Override
                        public void onDoubleClick(View v) {
                            // A double tap hands the entry, stamped with this bound position, to
                            // MainActivity to load it into the input.
                            if (context instanceof MainActivity) {
                                obj.setPosition(position);
                                ((MainActivity)context).setTextFromItem(obj);
                            }
                        }

                    });

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean enablePriceCalcul = prefs.getBoolean("use_price_and_calculation", false);
                    String currencyMark = prefs.getString("currency_mark", "$");
                    String decimalNumber = prefs.getString("decimal_places", "2");

                    // The price shows only when the unit price is at least 0.01 and the price
                    // setting is on. It is quantity times unit price, with the decimal count taken
                    // from settings. With quantity 3, price 1.5 and "2" places it reads "$4.50 ".
                    if (obj.getAmountOfMoney() >= 0.01) {
                        itemHolder.textViewPrice.setText(currencyMark + String.format("%." + decimalNumber + "f", obj.getQuantity() * obj.getAmountOfMoney()) + " ");
                        itemHolder.textViewPrice.setVisibility(View.VISIBLE);
                        if (!enablePriceCalcul) {
                            itemHolder.textViewPrice.setVisibility(View.GONE);
                        } else {
                            itemHolder.textViewPrice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        itemHolder.textViewPrice.setVisibility(View.GONE);
                    }

                    itemHolder.checkBox.setChecked(obj.getDoneFlag());
                    // A click listener, not a checked-change listener, handles persistence, so
                    // setChecked during binding writes nothing to the database.
                    itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox doneFlag = (CheckBox) v;
                            obj.setDoneFlag(doneFlag.isChecked());
                            DBHandler.updateData(obj.getId(), doneFlag.isChecked());
                            RecyclerListAdapter.this.callback.updateTotal();
                        }
                    });

                    itemHolder.buttonEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.editItem(position, obj.getId(), obj.getContent(), obj.getAmountOfMoney(), obj.getQuantity());
                            callback.updateTotal();
                        }
                    });

                    itemHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is removed from the database and from memory, then the whole
                            // list is redrawn.
                            DBHandler.deleteData(obj.getId());
                            data.remove(obj);
                            notifyDataSetChanged();
                            RecyclerListAdapter.this.callback.updateTotal();
                        }
                    });
                break;
            case 1:
                final DataModel separator = data.get(position);
                final SeparatorViewHolder separatorHolder = (SeparatorViewHolder) holder;
                separatorHolder.textView.setText(separator.getContent());
                separatorHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting a header also asks the host to drop that category's button,
                        // using the category id.
                        DBHandler.deleteData(separator._id);
                        data.remove(separator);

                        RecyclerListAdapter.this.callback.updateActivity(separator.getCategoryId());
                        notifyDataSetChanged();
                    }
                });
                break;
            default:
                throw new IllegalStateException("unsupported item type");
        }
    }

    /**
     * Called after a swipe. The range-changed notice makes the rows below rebind, so their
     * listeners get their new positions.
     */
    @Override
    public void onItemDismiss(int position) {
        DBHandler.deleteData(data.get(position)._id);
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size());
        this.callback.updateTotal();
    }

    /**
     * Uncategorised entries and category items swap freely. Category headers (non-zero category
     * id) never move, but the method still returns true.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (data.get(fromPosition).getCategoryId() == 0) {
            Collections.swap(data, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            if (data.get(fromPosition).isCategory()) {
                return true;
            } else {
                Collections.swap(data, fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);
                return true;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each model, so a value other than 0 or 1 makes both create and bind
        // throw.
        return data.get(position).getViewType();
    }

    public class ItemViewHolder extends AbstractViewHolder implements ItemTouchHelperViewHolder {
        public TextView textView;
        public TextView textViewPrice;
        public TextView anchor;
        public CheckBox checkBox;
        public RelativeLayout buttonEdit, buttonDelete;
        public RelativeLayout background;

        public ItemViewHolder(View itemView) {
            super(itemView);
            if (textView == null)
                textView = itemView.findViewById(R.id.textViewContent);
            if (textViewPrice == null)
                textViewPrice = itemView.findViewById(R.id.textViewPrice);
            if (checkBox == null){
                checkBox = itemView.findViewById(R.id.checkBoxDone);
                background = itemView.findViewById(R.id.rowView);
                // Greys the text while checked and darkens it when unchecked. This runs on every
                // checked change, including setChecked during binding.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            textView.setTextColor(Color.parseColor("#999999"));
                        } else {
                            textView.setTextColor(Color.parseColor("#100000"));
                        }
                    }
                });
            }
            if (buttonEdit == null)
                buttonEdit = itemView.findViewById(R.id.buttonEdit_wrap);
            if (buttonDelete == null)
                buttonDelete = itemView.findViewById(R.id.buttonDelete_wrap);
            if (anchor == null)
                anchor = itemView.findViewById(R.id.delete_menu_anchor);
        }

        /**
         * Called by the touch helper while the row is dragged or swiped. onItemClear restores the
         * resting colour.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.parseColor("#fafafa"));
        }

    }

    /**
     * Headers keep their delete button hidden, so its click handler set in binding has no visible
     * target.
     */
    public class SeparatorViewHolder extends AbstractViewHolder implements ItemTouchHelperViewHolder {
        public TextView textView;
        public RelativeLayout buttonDelete;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            if (textView == null)
                textView = itemView.findViewById(R.id.textViewContent);
            if (buttonDelete == null) {
                buttonDelete = itemView.findViewById(R.id.buttonDelete_wrap);
                buttonDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemSelected() {

        }

        /**
         * After a header is dragged or swiped, the host rebuilds its category buttons.
         */
        @Override
        public void onItemClear() {
            RecyclerListAdapter.this.callback.updateCategoryButtons();
        }
    }

    /**
     * Hooks the adapter calls on its host. updateTotal runs after most list changes, and the
     * others run on header deletion, header drag end and an edit click.
     */
    public interface CallbackFromAdapter {
        void updateActivity(int id);
        void updateCategoryButtons();
        void updateTotal();
        void editItem(int pos, long id, String content, float price, int quantity);
    }
}
