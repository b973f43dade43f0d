package com.zalvania.outof.grocerylistapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the app's tests share: seeding the database, starting the app and reading its list. */
public abstract class AppTest {
    static ActivityController<MainActivity> mainController;

    static long category(String name) {
        long id = DBHandler.insertData(name, 0, 1, 1, 0, true, "");
        DBHandler.updateCategoryOfData(id, (int) id);
        return id;
    }

    static long item(String name, long categoryId) {
        return DBHandler.insertData(name, 0, 1, 0, (int) categoryId, false, "");
    }

    /** Starts the app anew, as after a restart, and opens the launcher activity. */
    static MainActivity startMain() {
        MyApplication.getInstance().onCreate();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return mainController.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets background work (a thread, an AsyncTask) finish and its answer reach the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
    }

    static List<String> contents(List<DataModel> data) {
        List<String> names = new ArrayList<>();
        for (DataModel model : data) {
            names.add(model.getContent());
        }
        return names;
    }

    static List<String> shown(MainActivity main) {
        return contents(main.fragment.getList());
    }

    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static RecyclerListAdapter.ItemViewHolder row(MainActivity main, int position) {
        return (RecyclerListAdapter.ItemViewHolder) holder(main.fragment.recyclerView, position);
    }

    static void type(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.editTextInput)).setText(text);
    }
}
