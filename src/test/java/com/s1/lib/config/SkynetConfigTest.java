/*
 * Checks how SkynetConfig.checkConfig picks its mode and URLs from the config files it finds.
 * setUp marks Robolectric's external storage as mounted and sets up SkynetCache for the app. It
 * then names the two files the tests write: server_config.data in the app's files dir and
 * config.data under SkynetConfig.SDCARD_ROOT_DIR. The mode and URLs are static fields, so each
 * test calls checkConfig again after it changes a file. tearDown deletes both files and calls
 * checkConfig once more, so the next test starts from the official mode.
 */
package com.s1.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.ConfigKeyUtil;
import com.s1.lib.utils.StringCipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SkynetConfigTest {

    private Context app;
    private File serverConfig;
    private File localConfig;

    @Before
    public void setUp() {
        // Set before the cache and config code run, so that they see external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // Called only to set up the shared cache for this app; the instance is not kept, and later
        // code reaches the cache statically.
        SkynetCache.get(app);
        serverConfig = new File(app.getFilesDir(), "server_config.data");
        localConfig = new File(SkynetConfig.SDCARD_ROOT_DIR, "config.data");
    }

    @After
    public void tearDown() {
        serverConfig.delete();
        localConfig.delete();
        // The mode and URLs are static, so without this call a test's values would carry into the
        // next test; with both files gone, the official values come back.
        SkynetConfig.checkConfig(app);
    }

    /** Without a stored server config the game's pf=1 gives the official mode and the production URLs. */
    @Test
    public void officialModeUsesProductionUrls() {
        SkynetConfig.checkConfig(app);
        assertEquals(SkynetConfig.OFFICIAL_MODE, SkynetConfig.CURRENT_MODE);
        assertFalse(SkynetConfig.isOnlineGame());
        assertEquals("https://usa-feed.intlhost.example:443/", SkynetConfig.SKYNET_FEED_URL);
        assertEquals("https://usa-secure.intlhost.example:443/", SkynetConfig.SKYNET_SECURE_URL);
        assertEquals("https://usa-v1-feed.intlhost.example/", SkynetConfig.APP_INIT_PREFIX);
        assertEquals("https://sdkpay.gamehost.example/", SkynetConfig.SKYNET_PAYMENT_URL);
        assertEquals("http://sns.gs.gamehost.example/", SkynetConfig.SKYNET_SNS_URL);
    }

    /** The server's stored config (encrypted with its own key) chooses the mode; a local file without the app's flag does not. */
    @Test
    public void modeComesFromServerConfigNotFromAnUnflaggedLocalFile() throws IOException {
        // Encrypted with ConfigKeyUtil's key for this app, so the content can be read; the
        // assertion below shows it still leaves the mode unchanged.
        write(localConfig, new StringCipher(ConfigKeyUtil.getKey(app)).encrypt("{\"pf\":3}"));
        SkynetConfig.checkConfig(app);
        assertEquals(SkynetConfig.OFFICIAL_MODE, SkynetConfig.CURRENT_MODE);

        // The server file is encrypted with the fixed key "initconfig", not the app key, and its
        // pf value of 2 becomes CURRENT_MODE along with a different feed URL.
        write(serverConfig, new StringCipher("initconfig").encrypt("{\"pf\":2}"));
        SkynetConfig.checkConfig(app);
        assertEquals(2, SkynetConfig.CURRENT_MODE);
        assertEquals("http://sb1.feed.gamehost.example/", SkynetConfig.SKYNET_FEED_URL);
        // assertTrue on delete proves the file was really there, so the official mode that follows
        // comes from its removal and not from a write that failed.
        assertTrue(serverConfig.delete());
        SkynetConfig.checkConfig(app);
        assertEquals(SkynetConfig.OFFICIAL_MODE, SkynetConfig.CURRENT_MODE);
    }

    /**
     * mkdirs comes first because the parent folder may not exist yet; FileWriter on a file
     * replaces any earlier content.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
