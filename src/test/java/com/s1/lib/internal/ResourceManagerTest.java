/*
 * Tests ResourceManager's lookup of strings by locale and of drawables from asset folders, each
 * test on its own new instance. The tests change the JVM default locale, and restoreLocale puts
 * back the one captured when the test object was created.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    private static final String ZH = "服务器繁忙，请稍后重试";
    private static final String EN = "The server is busy, please try again later";

    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    /** Default texts, overridden by the exact locale, else by one of the same language; other languages keep the default. */
    @Test
    public void stringsFollowTheLocale() {
        ResourceManager rm = new ResourceManager(RuntimeEnvironment.getApplication());
        // The plain string folder holds the default texts; string-en_US holds the overrides added
        // next.
        rm.addStringFiles("skynet/common", "string", new String[] { "values.xml" });
        rm.addStringFiles("skynet/common", "string-en_US", new String[] { "values.xml" });

        Locale.setDefault(Locale.CHINA);
        rm.load();
        assertEquals(ZH, rm.getString("SERVER_ERROR"));
        Locale.setDefault(Locale.US);
        // apply() is used here instead of load(), and it still picks up the new locale.
        rm.apply();
        assertEquals(EN, rm.getString("SERVER_ERROR"));
        Locale.setDefault(Locale.UK);
        rm.load();
        assertEquals(EN, rm.getString("SERVER_ERROR"));
        Locale.setDefault(Locale.FRANCE);
        rm.load();
        assertEquals(ZH, rm.getString("SERVER_ERROR"));
        assertNull(rm.getString("no_such_key"));
        // The shared instance from getInstance is separate from rm and already has its own
        // strings.
        assertNotNull(ResourceManager.getInstance(RuntimeEnvironment.getApplication()).getString("TIMEOUT_ERROR"));
    }

    /** Drawables are the image files of the added asset folders; a name no folder holds gives null. */
    @Test
    public void drawablesComeFromAssetFolders() {
        ResourceManager rm = new ResourceManager(RuntimeEnvironment.getApplication());
        rm.addFolders("skynet/notice", new String[] { "drawable" });

        // Drawables are looked up by the full file name, extension included.
        Drawable close = rm.getDrawable("dgc_vip_dialog_close_normal.png");
        assertTrue(close instanceof BitmapDrawable);
        assertEquals(52, ((BitmapDrawable) close).getBitmap().getWidth());
        // A name ending in .9.png is found like any other file in the folder.
        assertNotNull(rm.getDrawable("dgc_vip_dialog_bg.9.png"));
        assertNull(rm.getDrawable("no_such_image.png"));
    }
}
