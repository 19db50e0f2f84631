package com.melnovan.addafemusic;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host (not a test): launches the app the way a phone's launcher does and
 * prints what its first screen shows. Run by `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Activity first = TestSupport.launch();
        System.out.println("=== " + first.getClass().getSimpleName() + " shows:");
        for (String text : TestSupport.texts(first.getWindow().getDecorView())) {
            System.out.println("    " + text);
        }
    }
}
