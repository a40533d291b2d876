/*
 * Builds IxlavikSplashActivity through its lifecycle from a launch intent with a "from" extra,
 * then reads the activity it started from its shadow. The test expects that intent to name the
 * game's main activity class, to carry the extra, and the splash to be finishing.
 */
package com.ixlavik.android.impl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash of a Google Play build opens the game activity its string g_class_name names, with the launch's extras. */
@RunWith(RobolectricTestRunner.class)
public class IxlavikSplashActivityTest {

    @Test
    public void splashOpensTheGameActivity() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("from", "notification");
        IxlavikSplashActivity splash = Robolectric.buildActivity(IxlavikSplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.talvetro.darkknight.skylantern.android.MainActivity", next.getComponent().getClassName());
        assertEquals("notification", next.getStringExtra("from"));
        // isFinishing shows the splash closed itself after starting the game.
        assertTrue(splash.isFinishing());
    }
}
