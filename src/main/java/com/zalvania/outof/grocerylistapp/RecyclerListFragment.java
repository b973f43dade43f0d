/*
 * Hosts the grocery list in a bare RecyclerView and serves as the adapter's callback: it
 * recomputes price totals, edits entries in a dialog and removes category buttons from the
 * activity. The activity reaches the adapter's list operations through thin forwarding methods.
 * updateList also scrolls to the new entry. Bottom padding follows keyboard state through a global
 * layout listener on the activity's main layout, which is added in setPadding and removed in
 * onDestroyView. Drag and swipe come from an ItemTouchHelper with SimpleItemTouchHelperCallback,
 * and only item rows start a drag.
 */
package com.zalvania.outof.grocerylistapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvania.outof.grocerylistapp.helper.OnStartDragListener;
import com.zalvania.outof.grocerylistapp.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

public class RecyclerListFragment extends Fragment implements OnStartDragListener, RecyclerListAdapter.CallbackFromAdapter {
    private static String TAG = "RecyclerListFragment";
    private ItemTouchHelper mItemTouchHelper;

    RecyclerListAdapter adapter;
    RecyclerView recyclerView;

    RelativeLayout root;
    int statusHeight = 0; // statusBar height
    int navHeight = 0; //navBar height
    int heightDiff = 0; //status + navbar + keyboard
    ViewTreeObserver.OnGlobalLayoutListener paddingListener; // added to root, which outlives this view

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's whole view is the RecyclerView. onViewCreated casts it back.
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter constructor calls updateTotal at once, so the activity's total views must
        // already exist here.
        adapter = new RecyclerListAdapter(getActivity(), this, this);

        recyclerView = (RecyclerView) view;

        // Runs after recyclerView is assigned, because the layout listener it installs pads that
        // view.
        setPadding();

        // With clipToPadding off, rows scroll through the bottom padding instead of being cut at
        // its edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDestroyView() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(paddingListener);
        super.onDestroyView();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Only item rows (view type 0) can be dragged, and headers are ignored.
        if (viewHolder.getItemViewType() == 0) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    public ArrayList<DataModel> getList(){
        return adapter.getList();
    }

    public void setList(ArrayList<DataModel> data){
        adapter.setList(data);
    }

    public void reloadList(){
        adapter.reloadList();
    }

    /**
     * Inserts first, then scrolls, so findPosition can locate the new entry.
     */
    public void updateList(DataModel model){
        adapter.updateList(model);
        scrollTo(model);
    }

    /**
     * SNAP_TO_START brings the target row to the top of the list rather than just into view.
     */
    public void scrollTo(DataModel model){
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()){
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(adapter.findPosition(model));
        recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    public void sortAnphabet() {
        adapter.sortAnphabet();
    }

    public void sortUncheckFirst(){
        adapter.sortUncheckFirst();
    }

    public void updatePosition(){
        adapter.updatePosition();
    }

    public void checkAll(){
        adapter.checkAll();
    }

    public void uncheckAll(){
        adapter.uncheckAll();
    }

    public void clearCheckedItems(){
        adapter.clearCheckedItems();
    }

    public void clearAllItem(){
        adapter.clearAllItem();
    }

    /**
     * Bottom padding is 140 dp and top padding is 0. At density 2.0 that is 280 px.
     */
    public void
    paddingNoInput() {
        int dpHeight = (int)(140 * Resources.getSystem().getDisplayMetrics().density);
        int dpWidth = (int)(0 * Resources.getSystem().getDisplayMetrics().density);
        recyclerView.setPadding(0, dpWidth, 0, dpHeight);
    }

    /**
     * Same as paddingNoInput but with 10 dp of top padding, which is 20 px at density 2.0.
     */
    public void paddingInput() {
        int dpHeight = (int)(140 * Resources.getSystem().getDisplayMetrics().density);
        int dpWidth = (int)(10 * Resources.getSystem().getDisplayMetrics().density);
        recyclerView.setPadding(0, dpWidth, 0, dpHeight);
    }

    @Override
    public void updateActivity(int itemId) {
        View item = getActivity().findViewById(itemId);
        ViewGroup parent = (ViewGroup) item.getParent();

        if (parent != null) {
            parent.removeView(item);

            HorizontalScrollView categoryView = getActivity().findViewById(R.id.horizontal_view);

            if (parent.getChildCount() == 0) {
                categoryView.setVisibility(View.INVISIBLE);
            }else{
                categoryView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateTotal(){
        float totalItems = 0;
        float totalChecked = 0;
        for (DataModel item : MyApplication.getInstance().getData()) {
            totalItems += item.getQuantity() * item.getAmountOfMoney();
            if (item.getDoneFlag()) {
                totalChecked += item.getQuantity() * item.getAmountOfMoney();
            }
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean enablePriceCalcul = prefs.getBoolean("use_price_and_calculation", false);
        String currencyMark = prefs.getString("currency_mark", "$");
        String decimalNumber = prefs.getString("decimal_places", "2");

        boolean keyboardFlag = (getActivity().getSharedPreferences(Const.APP_PREFS, Context.MODE_PRIVATE)).getBoolean("key_board_flag", false);

        TextView textOverallTotal = getActivity().findViewById(R.id.textViewTotal);
        if (totalItems > 0) {
            textOverallTotal.setText("Total: " + currencyMark + String.format("%." + decimalNumber + "f", totalItems));
        }else{
            textOverallTotal.setText("Total: " + currencyMark + "0");
        }

        TextView textTotal = getActivity().findViewById(R.id.textViewTotalChecked);
        if (totalChecked > 0){
            textTotal.setText("Cart: " + currencyMark + String.format("%." + decimalNumber + "f", totalChecked));
        }else{
            textTotal.setText("Cart: " + currencyMark + "0");
        }

        RelativeLayout totalView = getActivity().findViewById(R.id.totalView);

        // The totals bar shows only when price calculation is on and the keyboard flag in
        // APP_PREFS is false.
        if (!enablePriceCalcul) {
            totalView.setVisibility(View.GONE);
        }else{
            if(!keyboardFlag){
                totalView.setVisibility(View.VISIBLE);
            }else{
                totalView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateCategoryButtons(){
        ((MainActivity) getActivity()).updateCategoryButtons();
    }

    @Override
    public void editItem(final int position, final long id, String content, float price, int quantity) {
        FullscreenDialog dialog = FullscreenDialog.newInstance();
        dialog.setCallback(new FullscreenDialog.Callback() {
            @Override
            public void onActionClick(String content, float price, int quantity) {
                DBHandler.updateContent(id, content, price, quantity);
                adapter.updateItem(position, id, content, price, quantity);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putFloat("amount_of_money", price);
        bundle.putInt("quantity", quantity);
        dialog.setArguments(bundle);
        dialog.show(getActivity().getSupportFragmentManager(), "tag");
    }

    public void setPadding(){
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics give the full display height, including system bars, which the
        // keyboard-open formula subtracts again.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        final int currentHeight = dm.heightPixels;

        //calc nav Height
        Resources resources = getActivity().getResources();
        // A system dimension that is not found leaves navHeight or statusHeight at its previous
        // value, which starts at 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navHeight = resources.getDimensionPixelSize(resourceId);
        }

        //calc status Height
        resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = resources.getDimensionPixelSize(resourceId);
        }

        root = getActivity().findViewById(R.id.main_layout);
        root.getViewTreeObserver().addOnGlobalLayoutListener(paddingListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // heightDiff is the part of the window the main layout does not cover, such as
                // system bars and the keyboard.
                heightDiff = root.getRootView().getHeight() - root.getHeight();
                // With the keyboard open, bottom padding is currentHeight minus heightDiff,
                // Utils.convertDpToPx(70), statusHeight and navHeight. For example, 2000 − 900 −
                // 140 − 50 − 100 gives 810. Otherwise it is a fixed 250 dp.
                if (MyApplication.getInstance().isKeyboardOpen()) {
                    recyclerView.setPadding(0, (int)(0 * Resources.getSystem().getDisplayMetrics().density), 0,
                            currentHeight - heightDiff - Utils.convertDpToPx(70) - statusHeight - navHeight);
                } else {
                    recyclerView.setPadding(0, (int)(0 * Resources.getSystem().getDisplayMetrics().density), 0,
                            (int)(250 * Resources.getSystem().getDisplayMetrics().density));
                }
            }
        });
    }
}
