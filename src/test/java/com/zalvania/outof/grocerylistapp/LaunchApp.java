package com.zalvania.outof.grocerylistapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host here, Robolectric: opens the activity that the launcher opens and
 * prints what its list shows. Not a test; run it with mvn test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp extends AppTest {
    @Test
    public void launch() {
        MainActivity main = startMain();
        System.out.println("Started " + main.getLocalClassName() + " (" + main.getTitle() + "), list: " + shown(main));
    }
}
