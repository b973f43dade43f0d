/*
 * Tests the static DBHandler store directly, with no screen, using the item and category helpers
 * inherited from AppTest to make rows. They check four things: read order (stored position, then
 * insertion), that clearing checked rows or all items leaves category rows, that zeroing one
 * category's id touches only that category's items, and where new ids go after an auto-increment
 * reset.
 */
package com.zalvania.outof.grocerylistapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest extends AppTest {
    @Test
    public void rowsComeInStoredPositionThenInTheOrderTheyWereAdded() {
        item("A", 0);
        item("B", 0);
        item("C", 0);
        assertEquals(asList("A", "B", "C"), contents(DBHandler.getAllData()));

        ArrayList<DataModel> reversed = DBHandler.getAllData();
        Collections.reverse(reversed);
        DBHandler.updateAllPosition(reversed);
        // D is stored after the reordering. The expected C, D, B, A places it right behind C, the
        // row stored first, so rows that share a position fall back to insertion order.
        item("D", 0);

        assertEquals(asList("C", "D", "B", "A"), contents(DBHandler.getAllData()));
        // An id with no row gives null rather than throwing.
        assertNull(DBHandler.getDataById(999));
    }

    @Test
    public void clearingCheckedRowsThenAllItemsKeepsTheCategories() {
        long fruit = category("Fruit");
        item("Apple", fruit);
        long milk = item("Milk", 0);
        item("Tea", 0);
        DBHandler.updateData(milk, true);

        DBHandler.clearSelectedItems();
        assertEquals(asList("Fruit", "Apple", "Tea"), contents(DBHandler.getAllData()));
        DBHandler.clearAllItem();
        assertEquals(asList("Fruit"), contents(DBHandler.getAllData()));
    }

    @Test
    public void setCategoryIdToZeroMovesOnlyThatCategorysItems() {
        long fruit = category("Fruit");
        long apple = item("Apple", fruit);
        long dairy = category("Dairy");
        long milk = item("Milk", dairy);

        DBHandler.setCategoryIdToZero((int) fruit);

        assertEquals(0, DBHandler.getDataById(apple).getCategoryId());
        assertEquals(dairy, DBHandler.getDataById(milk).getCategoryId());
    }

    @Test
    public void afterAResetNewIdsGoOnFromTheHighestIdLeft() {
        long fruit = category("Fruit");
        item("A", 0);
        item("B", 0);
        DBHandler.clearAllItem();

        DBHandler.resetListAutoIncrementId();

        // With A and B gone, Fruit holds the highest id, so C takes the next one. For example,
        // with ids 1 to 3 for Fruit, A and B, C gets 2, not 4.
        assertEquals(fruit + 1, item("C", 0));
    }
}
