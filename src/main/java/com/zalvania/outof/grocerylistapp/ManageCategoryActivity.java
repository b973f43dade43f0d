/*
 * Hosts the category management screen. It lays out the window edge to edge, places a
 * ManageCategoryFragment in the content area, and offers an add-category dialog from the options
 * menu. A new category is written through DBHandler and then put at the front of the fragment's
 * list. When the user leaves by back or up, the categories in the fragment's current order, which
 * drags may have changed, are merged with the stored items into one flat list. That list is handed
 * to MyApplication, and RESULT_OK is set for the caller.
 */
package com.zalvania.outof.grocerylistapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

public class ManageCategoryActivity extends AppCompatActivity {
    /**
     * Created in onCreate. The add dialog and reorderItems both reach the category list through
     * it, which needs the fragment's onViewCreated to have run.
     */
    ManageCategoryFragment fragment;
    boolean keyboardFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw behind the status and navigation bars; the insets listener and the
        // header sizing below then make room for them.
        EdgeToEdge.enable(this);

        // setNavigationBarContrastEnforced exists only from API 29, so older devices skip this
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
        }

        // getInsetsController and setSystemBarsAppearance need API 30, so the light navigation bar
        // is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                // Bật giao diện sáng cho thanh điều hướng
                controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                );
            }
        }

        setContentView(R.layout.activity_manage_category);
        setupToolbar();

        fragment = new ManageCategoryFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.manage_category_content,fragment).commit();

        // Moves the root view in by the system bar sizes on the top, left and right but keeps the
        // bottom margin at 0, so content runs under the navigation bar. Returning CONSUMED stops
        // child views from applying the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_manage_catgory), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.topMargin = systemBars.top;
            mlp.leftMargin = systemBars.left;
            mlp.bottomMargin = 0;
            mlp.rightMargin = systemBars.right;
            v.setLayoutParams(mlp);

            return WindowInsetsCompat.CONSUMED;
        });

        // The header is sized to cover the status bar plus 8dp. For example, a 63px status bar
        // with 8dp converting to 21px gives an 84px header.
        RelativeLayout header_view = findViewById(R.id.header_view);

        int statusBarHeight = Utils.getStatusBarHeight(getApplicationContext());

        // Lấy kích thước hiện tại của View từ LayoutParams
        ViewGroup.LayoutParams layoutParams = header_view.getLayoutParams();

        // Gán chiều cao mới cho LayoutParams
        layoutParams.height = statusBarHeight + Utils.convertDpToPx(8);

        // Thiết lập lại LayoutParams cho View
        header_view.setLayoutParams(layoutParams);

        // Cập nhật lại View để áp dụng sự thay đổi
        header_view.requestLayout();
    }

    /**
     * Replaces the default title with a custom action bar layout while keeping the up arrow, which
     * leads to onSupportNavigateUp.
     */
    private void setupToolbar() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.manage_category_actionbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manage_category,menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only add_category is handled here; every item, including that one, still returns the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.add_category){
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_title_separator);
            final Button Add   = dialog.findViewById(R.id.dialog_title_separator_button_add);
            final Button Cancel = dialog.findViewById(R.id.dialog_title_separator_button_cancel);

            // Allow the prompt be edited
            final EditText editText = dialog.findViewById(R.id.dialog_title_separator_edittext_name);
            editText.setSingleLine(true);
            editText.requestFocus();
            // The keyboard's Done action is treated as a press on Add, so the save logic lives in
            // one listener.
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if(actionId==EditorInfo.IME_ACTION_DONE){
                        Add.performClick();
                        return true;
                    }
                    return false;
                }
            });

            // bring up the keyboard
            InputMethodManager inputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // The toggle is paired with the HIDE_IMPLICIT_ONLY toggle in the dismiss listener.
            inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

            // This fires however the dialog closes: back press, an outside touch or either button.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // hide the keyboard after the dialog closed
                    InputMethodManager inputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);
                }
            });

            Add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Insert the data into database
                    long categoryId = DBHandler.insertData(editText.getText().toString().trim(),0,1, 1, 0, true, "");
                    // The row id returned by the insert is written back as the row's own category
                    // id, cast to int. Items can then point at this category by that value, and
                    // reorderItems matches on it.
                    DBHandler.updateCategoryOfData(categoryId, (int) categoryId);

                    // Reads the row back so the list shows what was stored. If it cannot be read,
                    // the list is left as it was and the dialog still closes.
                    DataModel dataModel = DBHandler.getDataById(categoryId);
                    if(dataModel!=null){
                        // The fragment puts the new category at the top and scrolls there.
                        fragment.updateList(dataModel);
                    }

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

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back, so the reorder and the result below also happen for the up
        // arrow.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * reorderItems must run before super.onBackPressed finishes the activity, while the fragment
     * and its adapter still exist.
     */
    @Override
    public void onBackPressed() {
        reorderItems();
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Uncategorised items (category id 0) come first, then each category followed by its items in
     * database order. For example, stored rows [Milk(0), Fruit(cat 5), Apple(5)] with on-screen
     * categories [Fruit] give [Milk, Fruit, Apple]. Categories are taken from the fragment's list,
     * not from temp, so the dragged order wins over the stored order.
     */
    public void reorderItems(){
        ArrayList<DataModel> categoryList = fragment.getList();

        ArrayList<DataModel> temp = DBHandler.getAllData();

        ArrayList<DataModel> newDataList = new ArrayList<DataModel>();

        for(DataModel itemModel: temp){
            if(!itemModel.isCategory()){
                if(itemModel.getCategoryId()==0){
                    newDataList.add(itemModel);
                }
            }
        }

        // The inner loop scans every stored row once per category, so the cost grows with
        // categories times rows.
        for(DataModel categoryModel: categoryList){
            newDataList.add(categoryModel);
            for(DataModel itemModel: temp){
                if(!itemModel.isCategory()){
                    if(itemModel.getCategoryId()==categoryModel.getCategoryId()){
                        newDataList.add(itemModel);
                    }
                }

            }
        }



        ((MyApplication) getApplication()).setData(newDataList);

    }
}
