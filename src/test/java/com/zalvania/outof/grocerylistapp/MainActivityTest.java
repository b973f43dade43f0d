/*
 * Runs MainActivity under Robolectric against the DBHandler store and checks that the shown list,
 * the database and MyApplication's copy agree after each user action. The actions are adding by
 * button, keyboard action or category button; checking; editing in the full-screen dialog;
 * deleting, swiping and dragging; double-click renaming; menu sorts and clears; the load-list
 * broadcast; and the price settings. row(main, n) addresses the n-th list position with category
 * headers counted, so Apple under Fruit is row 1. A second startMain acts as a restart that reads
 * everything back from storage.
 */
package com.zalvania.outof.grocerylistapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.zalvania.outof.grocerylistapp.helper.SimpleItemTouchHelperCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    @Test
    public void showsStoredListWithItemsUnderTheirHeaders() {
        long fruit = category("Fruit");
        item("Apple", fruit);
        item("Soap", 0);
        MainActivity main = startMain();

        assertEquals(asList("Fruit", "Apple", "Soap"), shown(main));
        assertTrue(holder(main.fragment.recyclerView, 0) instanceof RecyclerListAdapter.SeparatorViewHolder);
        assertEquals("Apple", row(main, 1).textView.getText().toString());
    }

    @Test
    public void addsTypedItemsIntoTheSelectedCategoryAndIgnoresBlankInput() {
        long fruit = category("Fruit");
        MainActivity main = startMain();
        EditText input = main.findViewById(R.id.editTextInput);

        // Input of only spaces must add nothing, which is why the final list holds just Milk and
        // Pear.
        type(main, "   ");
        main.findViewById(R.id.buttonAdd).performClick();
        type(main, "Milk");
        // The keyboard's done action adds the typed text just as the add button does.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Category buttons carry the category's row id as their view id, so this selects Fruit and
        // the next added item, Pear, gets that category.
        main.findViewById((int) fruit).performClick();
        type(main, "Pear");
        main.findViewById(R.id.buttonAdd).performClick();

        assertEquals(asList("Milk", "Fruit", "Pear"), shown(main));
        // A successful add empties the input field.
        assertEquals("", input.getText().toString());
        assertEquals(asList("Milk", "Fruit", "Pear"), contents(DBHandler.getAllData()));
        assertEquals(fruit, DBHandler.getAllData().get(2).getCategoryId());
    }

    @Test
    public void listSurvivesARestart() {
        long fruit = category("Fruit");
        long apple = item("Apple", fruit);
        item("Soap", 0);
        MainActivity main = startMain();
        // Row 1 is Apple, because row 0 is the Fruit header.
        row(main, 1).checkBox.performClick();
        shadowOf(main).clickMenuItem(R.id.sort_uncheck_first);

        // After the restart, Apple is expected after Soap because it was checked and sorted
        // unchecked-first, while the Fruit header stays on top.
        main = startMain();
        assertEquals(asList("Fruit", "Soap", "Apple"), shown(main));
        assertTrue(row(main, 2).checkBox.isChecked());
        // The sort changes only order and must not detach Apple from Fruit.
        assertEquals(fruit, DBHandler.getDataById(apple).getCategoryId());
    }

    @Test
    public void checksAndEditsARow() {
        long bread = item("Bread", 0);
        MainActivity main = startMain();

        row(main, 0).checkBox.performClick();
        assertTrue(DBHandler.getDataById(bread).getDoneFlag());

        row(main, 0).buttonEdit.performClick();
        // The edit dialog is shown as a fragment tagged "tag", which only exists once pending work
        // on the main thread has run.
        idle();
        View dialog = ((FullscreenDialog) main.getSupportFragmentManager().findFragmentByTag("tag")).getView();
        assertEquals("Bread", ((TextView) dialog.findViewById(R.id.fullscreen_dialog_content)).getText().toString());
        ((EditText) dialog.findViewById(R.id.fullscreen_dialog_content)).setText("Rye bread");
        ((EditText) dialog.findViewById(R.id.fullscreen_dialog_price)).setText("2.5");
        ((EditText) dialog.findViewById(R.id.fullscreen_dialog_quantity)).setText("3");
        dialog.findViewById(R.id.fullscreen_dialog_save).performClick();
        idle();

        DataModel stored = DBHandler.getDataById(bread);
        assertEquals("Rye bread", stored.getContent());
        assertEquals(2.5f, stored.getAmountOfMoney(), 0f);
        assertEquals(3, stored.getQuantity());
        // With quantity 3 the row text gains the suffix " (x3)".
        assertEquals("Rye bread (x3)", row(main, 0).textView.getText().toString());
        // Saving removes the dialog fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void deletesSwipesAndDragsRows() {
        item("A", 0);
        long b = item("B", 0);
        item("C", 0);
        item("D", 0);
        MainActivity main = startMain();
        // The callback is built on the activity's adapter and called directly, so onSwiped and
        // onMove run as a real swipe or drag would, without gestures.
        SimpleItemTouchHelperCallback touch = new SimpleItemTouchHelperCallback(main.fragment.adapter);

        // Row 1 is B, which the delete button removes. The swipe then removes A, leaving C and D.
        row(main, 1).buttonDelete.performClick();
        touch.onSwiped(row(main, 0), ItemTouchHelper.END);
        assertEquals(asList("C", "D"), shown(main));
        assertNull(DBHandler.getDataById(b));

        // Dragging row 0 onto row 1 swaps C and D on screen.
        touch.onMove(main.fragment.recyclerView, row(main, 0), row(main, 1));
        // The database is read only after pausing the activity, where the moved order is expected
        // to have been written.
        mainController.pause();
        assertEquals(asList("D", "C"), contents(DBHandler.getAllData()));
    }

    @Test
    public void doubleClickPutsTheRowIntoTheInputAndTheNextSaveRenamesIt() {
        long apple = item("Apple", 0);
        MainActivity main = startMain();

        // Two clicks in a row on the same text count as a double click. This loads the item's text
        // into the input, and the next add renames that row instead of creating one.
        row(main, 0).textView.performClick();
        row(main, 0).textView.performClick();
        assertEquals("Apple", ((EditText) main.findViewById(R.id.editTextInput)).getText().toString());
        type(main, "Green apple");
        main.findViewById(R.id.buttonAdd).performClick();

        assertEquals(asList("Green apple"), shown(main));
        assertEquals("Green apple", DBHandler.getDataById(apple).getContent());
    }

    @Test
    public void sortsAndStoresTheOrder() {
        item("pear", 0);
        item("banana", 0);
        item("Apple", 0);
        MainActivity main = startMain();

        // The alphabetical sort is also written back, as the database read that follows shows.
        shadowOf(main).clickMenuItem(R.id.sort_alphabet);
        assertEquals(asList("Apple", "banana", "pear"), shown(main));
        assertEquals(asList("Apple", "banana", "pear"), contents(DBHandler.getAllData()));

        // Checked rows go last while unchecked rows keep their alphabetical order: with Apple
        // checked the order becomes banana, pear, Apple.
        row(main, 0).checkBox.performClick();
        shadowOf(main).clickMenuItem(R.id.sort_uncheck_first);
        assertEquals(asList("banana", "pear", "Apple"), contents(DBHandler.getAllData()));
    }

    @Test
    public void checksUnchecksAndClearsItems() {
        long fruit = category("Fruit");
        item("Apple", fruit);
        item("Soap", 0);
        item("Milk", 0);
        MainActivity main = startMain();

        // Check all sets the done flag on every stored row, the Fruit category row included, since
        // getAllData returns it too.
        shadowOf(main).clickMenuItem(R.id.check_all);
        assertTrue(DBHandler.getAllData().stream().allMatch(DataModel::getDoneFlag));
        shadowOf(main).clickMenuItem(R.id.uncheck_all);
        assertFalse(DBHandler.getAllData().stream().anyMatch(DataModel::getDoneFlag));

        // Row 2 is Soap (Fruit, Apple, Soap, Milk), so clearing checked rows removes only Soap.
        row(main, 2).checkBox.performClick();
        shadowOf(main).clickMenuItem(R.id.clear_checked_items);
        assertEquals(asList("Fruit", "Apple", "Milk"), shown(main));
        assertEquals(asList("Fruit", "Apple", "Milk"), contents(DBHandler.getAllData()));

        // Clearing all items still keeps the category row, both on screen and in storage.
        shadowOf(main).clickMenuItem(R.id.clear_all_items);
        assertEquals(asList("Fruit"), shown(main));
        assertEquals(asList("Fruit"), contents(DBHandler.getAllData()));
    }

    @Test
    public void categoryButtonsFollowTheCategoriesAndSelectOne() {
        MainActivity main = startMain();
        // With no categories stored, the strip of category buttons is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.horizontal_view).getVisibility());

        long fruit = category("Fruit");
        long dairy = category("Dairy");
        // The categories were stored after launch, so the activity is restarted to build their
        // buttons.
        main = startMain();
        View fruitButton = main.findViewById((int) fruit);
        assertEquals(View.VISIBLE, main.findViewById(R.id.horizontal_view).getVisibility());
        assertEquals("Fruit", ((TextView) fruitButton).getText().toString());
        // Both buttons share one parent, the strip inside horizontal_view.
        assertSame(fruitButton.getParent(), main.findViewById((int) dairy).getParent());

        // Only one category is selected at a time. Clicking another deselects the first, and
        // clicking the selected one again clears the choice back to category 0.
        fruitButton.performClick();
        assertTrue(fruitButton.isSelected());
        main.findViewById((int) dairy).performClick();
        assertFalse(fruitButton.isSelected());
        main.findViewById((int) dairy).performClick();
        assertEquals(0, main.selectedCategoryId);
    }

    @Test
    public void loadListBroadcastReloadsTheListAndHandsItToTheApplication() {
        MainActivity main = startMain();
        // The item is stored after the list was shown, so it only appears once the broadcast
        // reloads the list.
        item("Restored", 0);

        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(Const.LOAD_LIST_COMPLETED));
        idle();

        assertEquals(asList("Restored"), shown(main));
        assertEquals(asList("Restored"), contents(MyApplication.getInstance().getData()));
    }

    @Test
    public void priceSettingsShowRowPricesAndTheTotals() {
        long milk = item("Milk", 0);
        // Milk costs 1.5 per unit with quantity 3, so its row price and the totals come to 4.5.
        DBHandler.updateContent(milk, "Milk", 1.5f, 3);
        MainActivity main = startMain();
        // Prices are off by default, so the totals bar is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.totalView).getVisibility());

        shadowOf(main).clickMenuItem(R.id.settings);
        // The settings screen is built from the intent the menu started. The preference changes
        // are then read by the restarted main screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((CheckBoxPreference) settings.findPreference("use_price_and_calculation")).setChecked(true);
        ((ListPreference) settings.findPreference("decimal_places")).setValue("1");
        main = startMain();
        row(main, 0).checkBox.performClick();

        // The row shows price times quantity with the one decimal place set in settings, followed
        // by a trailing space: 1.5 × 3 gives "$4.5 ".
        assertEquals("$4.5 ", row(main, 0).textViewPrice.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.totalView).getVisibility());
        assertEquals("Total: $4.5", ((TextView) main.findViewById(R.id.textViewTotal)).getText().toString());
        // Cart sums only checked rows. Milk was just checked, so Cart equals Total.
        assertEquals("Cart: $4.5", ((TextView) main.findViewById(R.id.textViewTotalChecked)).getText().toString());

        // Swiping away the only priced row recomputes the total to $0, shown with no decimal
        // places.
        new SimpleItemTouchHelperCallback(main.fragment.adapter).onSwiped(row(main, 0), ItemTouchHelper.END);
        assertEquals("Total: $0", ((TextView) main.findViewById(R.id.textViewTotal)).getText().toString());
    }
}
