package com.zalvania.outof.grocerylistapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
    public static ActivityController<MainActivity> mainController;

    public static long category(String name) {
        long id = DBHandler.insertData(name, 0, 1, 1, 0, true, "");
        DBHandler.updateCategoryOfData(id, (int) id);
        return id;
    }

    public static long item(String name, long categoryId) {
        return DBHandler.insertData(name, 0, 1, 0, (int) categoryId, false, "");
    }

    /** Starts the app anew, as after a restart, and opens the activity that the launcher opens. */
    @SuppressWarnings("unchecked")
    public static MainActivity startMain() {
        MyApplication app = MyApplication.getInstance();
        app.onCreate();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            mainController = (ActivityController<MainActivity>) (ActivityController<?>) Robolectric.buildActivity(launcher, launch).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        return mainController.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets background work (a thread, an AsyncTask) finish and its answer reach the main looper. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
    }

    public static List<String> contents(List<DataModel> data) {
        List<String> names = new ArrayList<>();
        for (DataModel model : data) {
            names.add(model.getContent());
        }
        return names;
    }

    public static List<String> shown(MainActivity main) {
        return contents(main.fragment.getList());
    }

    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }

    public static RecyclerListAdapter.ItemViewHolder row(MainActivity main, int position) {
        return (RecyclerListAdapter.ItemViewHolder) holder(main.fragment.recyclerView, position);
    }

    public static void type(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.editTextInput)).setText(text);
    }
}
