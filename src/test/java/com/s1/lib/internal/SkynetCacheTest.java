package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.s1.lib.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SkynetCacheTest {

    /** The bootstrap: the channel id of skynet_config.txt and the User-Agent built from it. */
    @Test
    public void bootstrapCachesChannelAndUserAgent() {
        Context app = RuntimeEnvironment.getApplication();
        SkynetCache cache = SkynetCache.get(app);
        // get() with no context returns the instance that get(app) made.
        assertSame(cache, SkynetCache.get());
        assertEquals("1000", cache.getChannelId());
        assertEquals("2.0", cache.getSdkVersion());
        String ua = cache.getUserAgent();
        // Expected form:
        // "SkyNet/<sdk>(android:...;channel:<id>;udid:<udid>;...;package:<name>;sdk_version:<sdk>;game_version:<version>;...;encoded:true)".
        assertTrue(ua, ua.startsWith("SkyNet/2.0(android:"));
        assertTrue(ua, ua.contains(";channel:1000;udid:" + cache.getNewUDID() + ";"));
        assertTrue(ua, ua.contains(";package:" + app.getPackageName() + ";sdk_version:2.0;game_version:1.0;"));
        assertTrue(ua, ua.endsWith(";encoded:true)"));
        // the first launch is done (channel_from is empty: no game-center lookup)
        assertTrue(PreferenceUtil.getBoolean("lanched_before"));
    }

    /** Config keys: the casual game type stands unless sns_switchable is true; ConfigReader and ConfigStore read one file. */
    @Test
    public void configReadsTheGameSettings() {
        Context app = RuntimeEnvironment.getApplication();
        SkynetCache cache = SkynetCache.get(app);
        // The game type stays "2" because sns_switchable is not true.
        assertEquals("2", cache.getConfig("game_type"));
        assertEquals("googleplay", cache.getConfig("pay"));
        // A key present with an empty value gives "". A key that is absent gives null.
        assertEquals("", cache.getConfig("u_list"));
        assertNull(cache.getConfig("no_such_key"));
        // getInstance(null) returns the store already made. Both readers must agree, since they
        // read one file.
        assertEquals(ConfigStore.getInstance(null).getString("channel_id"), ConfigReader.getInstance(app).getValue("channel_id"));
    }

    /** Once destroyActivitiesAndExit has posted its exit, the process knows it is going. */
    @Test
    public void exitUnderWayIsSeen() {
        SkynetCache cache = SkynetCache.get(RuntimeEnvironment.getApplication());
        // The shadowed process gets a pid before the exit is started.
        ShadowProcess.setPid(4242);
        cache.destroyActivitiesAndExit(0);
        // This is seen at once, with the main looper not yet run, so before the posted exit takes
        // place.
        assertTrue(cache.isDestroyingSelf());
    }
}
