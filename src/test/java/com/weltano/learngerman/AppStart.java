package com.weltano.learngerman;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: run with `mvn -q test -Dtest=AppStart`. Robolectric is the phone: the launcher of the
 * manifest is started, time passes, each activity it hands over to is followed, and a PNG of each
 * screen reached is written to target/screens/. It stops when nothing new opens for 6 s.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() {
        Activity current = Phone.launch();
        int step = 1;
        int quiet = 0;
        while (quiet < 6) {
            Phone.idle(1000);
            Intent next = Phone.nextStarted();
            if (next == null) {
                quiet++;
                continue;
            }
            Phone.screenshot(current, step++ + "_" + current.getClass().getSimpleName());
            current = Phone.start(next);
            quiet = 0;
        }
        Phone.screenshot(current, step + "_" + current.getClass().getSimpleName());
        System.out.println("Screens written to target/screens/; the last one reached: " + current.getClass().getSimpleName());
    }
}
