/*
 * Checks the splash screen: the logo loads, the action bar is hidden, and MainActivity starts only
 * after 1500 ms of main-looper time, after which the splash is finishing.
 */
package ru.norrolor.voicespeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    // Job 1
    @Test
    public void showsLogoThenStartsMainActivityAndFinishes() throws InterruptedException {
        SplashScreenActivity splash =
                Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ImageView logo = splash.findViewById(R.id.logo);
        // Glide decodes on its own threads and hands the picture to the main looper.
        for (int wait = 0; wait < 1000 && logo.getDrawable() == null; wait++) {
            // At most 1000 rounds of 10 ms, about ten seconds, before the assertion below decides.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(splash.getSupportActionBar().isShowing());
        assertTrue(logo.getDrawable() != null);

        // Nothing may start before the delay passes on the looper's clock.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once MainActivity is started.
        assertTrue(splash.isFinishing());
    }
}
