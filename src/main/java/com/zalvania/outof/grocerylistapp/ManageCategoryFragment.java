/*
 * Shows the categories in a RecyclerView and wires up drag reordering through an ItemTouchHelper
 * built on the adapter. It serves as the adapter's callback: it opens the rename dialog, writes
 * new names through DBHandler, updates the adapter, and changes the activity's guide text to fit
 * the category count. The activity calls getList, setList and updateList, which forward to the
 * adapter, so onViewCreated must have run before any of them.
 */
package com.zalvania.outof.grocerylistapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvania.outof.grocerylistapp.helper.OnStartDragListener;
import com.zalvania.outof.grocerylistapp.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

public class ManageCategoryFragment extends Fragment implements OnStartDragListener, ManageCategoryAdapter.CallbackFromAdapter {
    private static String TAG = "ManageCategoryFragment";
    private ItemTouchHelper mItemTouchHelper;
    ManageCategoryAdapter adapter;
    RecyclerView recyclerView;
    CallbackFromFragment callback;

    public interface CallbackFromFragment{
        void changeCategoryName(int layoutPosition,long id, String content);
        void updateActivity(int number);
    }

    /**
     * onViewCreated relies on this by casting the view straight to RecyclerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // the whole view is a single RecyclerView
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() is passed as the context, which the adapter's double-tap check needs to be
        // ManageCategoryActivity. This fragment serves as both drag listener and callback. The
        // adapter constructor already calls updateActivity, so the activity's layout must be set
        // by now.
        adapter = new ManageCategoryAdapter(getActivity(),this,this);
        recyclerView = (RecyclerView) view;

        /**
         * custom the recyclerview here
         * set padding bottom and padding top
         */
        int paddingBottom = (int) (Resources.getSystem().getDisplayMetrics().density * 90);
        // Turns 90dp of bottom padding and 4dp of top padding into pixels with the system density;
        // a density of 3 gives 270px and 12px.
        int paddingTop = (int) (Resources.getSystem().getDisplayMetrics().density * 4);
        recyclerView.setPadding(0, paddingTop, 0, paddingBottom);
        // Lets rows scroll into the padding, so the padding shows as empty space at the ends of
        // the list instead of clipping rows.
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter serves as the ItemTouchHelperAdapter, so drag moves reach its onItemMove.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Lets a view holder start a drag directly; ItemTouchHelper then drives it.
        mItemTouchHelper.startDrag(viewHolder);
    }

    public ArrayList<DataModel> getList() {
        return adapter.getList();
    }

    public void setList(ArrayList<DataModel> category) {
        adapter.setList(category);
    }

    public void updateList(DataModel dataModel){
        adapter.updateList(dataModel);
        scrollTo(dataModel);
    }

    /**
     * SNAP_TO_START brings the target row to the top of the list. The target comes from
     * findPosition, which gives 0.
     */
    public void scrollTo(DataModel dataModel){
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        smoothScroller.setTargetPosition(adapter.findPosition(dataModel));
        this.recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    /**
     * Reuses the add dialog's layout, with the button relabelled to OK and the current name
     * prefilled and the cursor placed after it.
     */
    @Override
    public void changeCategoryName(int layoutPosition,long id, String content) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_title_separator);
        final Button Add   = dialog.findViewById(R.id.dialog_title_separator_button_add);
        Add.setText(R.string.ok);
        final Button Cancel = dialog.findViewById(R.id.dialog_title_separator_button_cancel);

        // Allow the prompt be edited
        final EditText editText = dialog.findViewById(R.id.dialog_title_separator_edittext_name);
        editText.setSingleLine(true);
        editText.setText(content);
        editText.setSelection(editText.getText().length());
        editText.requestFocus();

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done on the keyboard counts as pressing OK.
                if(actionId== EditorInfo.IME_ACTION_DONE){
                    Add.performClick();
                    return true;
                }
                return false;
            }
        });

        // bring up the keyboard
        InputMethodManager inputMgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Paired with the HIDE_IMPLICIT_ONLY toggle in the dismiss listener, which runs however
        // the dialog closes.
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // hide the keyboard after the dialog closed
                InputMethodManager inputMgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);
            }
        });

        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save the new name into database
                String contentDB = editText.getText().toString().trim();
                // The name is saved trimmed. Updating the adapter by id afterwards shows it
                // without reloading from the database.
                DBHandler.updateContent(id, contentDB, 0, 1);
                adapter.updateItem(layoutPosition, id, contentDB);
                dialog.dismiss();
            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * More than one category shows the drag hint, since reordering needs at least two rows; 0 or 1
     * shows the add hint. For example, deleting down to one category switches the text to the add
     * hint.
     */
    @Override
    public void updateActivity(int number) { //Change the text in Activity
        TextView guide = getActivity().findViewById(R.id.text_guide);
        if(number>1) {
            guide.setText("Hold item, then drag and drop to re-order category.");
        }
        else {
            guide.setText("Click ADD to add new category.");
        }
    }
}
