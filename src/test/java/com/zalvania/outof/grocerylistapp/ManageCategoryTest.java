/*
 * Drives ManageCategoryActivity as launched from MainActivity's menu and checks how adding,
 * renaming, deleting and dragging categories reach both the category list and, through the
 * activity result, the main screen. open keeps the main activity and the started intent in fields,
 * because goBack needs both to deliver the result, so every test calls open before goBack. The
 * dialog and popup helpers reach Robolectric's latest shown dialog or popup window, since these
 * views are not inside the activity's own layout.
 */
package com.zalvania.outof.grocerylistapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvania.outof.grocerylistapp.helper.SimpleItemTouchHelperCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ManageCategoryTest extends AppTest {
    /**
     * Set by open and read by goBack, so goBack only works after open.
     */
    private MainActivity main;
    private Intent started;

    /**
     * Robolectric records the started intent without launching anything, so the category screen is
     * built here from that intent.
     */
    private ManageCategoryActivity open() {
        main = startMain();
        shadowOf(main).clickMenuItem(R.id.manage_categories);
        started = shadowOf(main).getNextStartedActivity();
        ManageCategoryActivity manage = Robolectric.buildActivity(ManageCategoryActivity.class, started).setup().get();
        idle();
        return manage;
    }

    /** Goes back with the up arrow and hands the screen's result to the main screen. */
    private void goBack(ManageCategoryActivity manage) {
        shadowOf(manage).clickMenuItem(android.R.id.home);
        // The result carries no data, so the main screen can only go by the result code.
        shadowOf(main).receiveResult(started, shadowOf(manage).getResultCode(), null);
        idle();
    }

    private static String guide(ManageCategoryActivity manage) {
        return ((TextView) manage.findViewById(R.id.text_guide)).getText().toString();
    }

    /**
     * Returns the dialog's confirm button without clicking it, so a test can check its label
     * before pressing.
     */
    private static Button nameDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_title_separator_edittext_name)).setText(name);
        return dialog.findViewById(R.id.dialog_title_separator_button_add);
    }

    private static ManageCategoryAdapter.CategoryViewHolder row(ManageCategoryActivity manage, int position) {
        return (ManageCategoryAdapter.CategoryViewHolder) holder(manage.fragment.recyclerView, position);
    }

    /**
     * Depth-first search for the first ListView under the view. It gives null when there is none,
     * and the cast throws if the view is neither a ListView nor a ViewGroup.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only ViewGroup children are searched, so a leaf that is not a list is skipped
            // instead of failing the cast.
            if (group.getChildAt(i) instanceof ViewGroup && listIn(group.getChildAt(i)) != null) {
                return listIn(group.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void addsCategoriesAtTheTopWithTheGuideText() {
        ManageCategoryActivity manage = open();
        assertEquals("Click ADD to add new category.", guide(manage));

        shadowOf(manage).clickMenuItem(R.id.add_category);
        nameDialog("Fruit").performClick();
        assertEquals("Click ADD to add new category.", guide(manage));
        idle();
        // Once the dialog has closed and the main thread has run, the soft keyboard must be
        // hidden.
        assertFalse(shadowOf(manage.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        shadowOf(manage).clickMenuItem(R.id.add_category);
        // The name is trimmed, as the expected "Dairy" shows, and new categories go to the top, so
        // Dairy lists before Fruit.
        nameDialog(" Dairy ").performClick();

        assertEquals("Hold item, then drag and drop to re-order category.", guide(manage));
        assertEquals(asList("Dairy", "Fruit"), contents(manage.fragment.getList()));
        // Every stored row here is a category, and each one's category id equals its own id.
        for (DataModel category : DBHandler.getAllData()) {
            assertEquals(category.getId(), category.getCategoryId());
        }
    }

    @Test
    public void renamesWithTheEditControlAndByDoubleClick() {
        category("Fruit");
        category("Dairy");
        ManageCategoryActivity manage = open();

        // Editing reuses the name dialog, but its confirm button reads OK.
        row(manage, 0).buttonEdit.performClick();
        Button ok = nameDialog("Fruits");
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        // Two clicks on the same row's background open the rename dialog for that row, Dairy.
        row(manage, 1).background.performClick();
        row(manage, 1).background.performClick();
        nameDialog("Milk & co").performClick();

        assertEquals(asList("Fruits", "Milk & co"), contents(DBHandler.getAllData()));
        assertEquals("Fruits", row(manage, 0).textView.getText().toString());
    }

    @Test
    public void deletingACategoryLeavesItsItemsWithoutOneAtTheTop() {
        long fruit = category("Fruit");
        long apple = item("Apple", fruit);
        long dairy = category("Dairy");
        item("Milk", dairy);
        ManageCategoryActivity manage = open();

        // Delete opens a popup list, and the test picks its first entry.
        row(manage, 0).buttonDelete.performClick();
        listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 0, 0);
        // The result must be handed back before the main screen reflects the deletion.
        goBack(manage);

        assertEquals(0, DBHandler.getDataById(apple).getCategoryId());
        // Apple loses its category and is shown first, ahead of Dairy and its items, and Fruit's
        // button is gone.
        assertEquals(asList("Apple", "Dairy", "Milk"), shown(main));
        assertNull(main.findViewById((int) fruit));
    }

    @Test
    public void draggedOrderReachesTheMainListAndItsButtons() {
        long fruit = category("Fruit");
        item("Apple", fruit);
        long dairy = category("Dairy");
        item("Milk", dairy);
        item("Soap", 0);
        ManageCategoryActivity manage = open();

        // Dragging row 0 onto row 1 puts Dairy above Fruit.
        new SimpleItemTouchHelperCallback(manage.fragment.adapter)
                .onMove(manage.fragment.recyclerView, row(manage, 0), row(manage, 1));
        goBack(manage);

        // After the result, the main list is expected to be regrouped and stored: uncategorised
        // Soap first, then each category in its new order followed by its items.
        assertEquals(asList("Soap", "Dairy", "Milk", "Fruit", "Apple"), shown(main));
        assertEquals(asList("Soap", "Dairy", "Milk", "Fruit", "Apple"), contents(DBHandler.getAllData()));
        ViewGroup buttons = (ViewGroup) main.findViewById((int) dairy).getParent();
        // The category buttons follow the new order too.
        assertEquals(dairy, buttons.getChildAt(0).getId());
        assertEquals(fruit, buttons.getChildAt(1).getId());
    }
}
