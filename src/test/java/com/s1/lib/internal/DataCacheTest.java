/*
 * Exercises DataCache expiry under Robolectric: the shared SkynetCache is set up first, then the
 * DataCache singleton is initialised and filled.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {

    /** A value reads back until its time is up, then as null, as does a key never put. */
    @Test
    public void valuesExpireAfterTheirTime() {
        SkynetCache.get(RuntimeEnvironment.getApplication());
        DataCache cache = DataCache.getInstance();
        cache.init();
        cache.put("account/basic_info", "{\"id\":1}", 86400);
        // A lifetime of 0 makes the entry already expired, so reading it back gives null.
        cache.put("casual_notice/list", "[]", 0);

        assertEquals("{\"id\":1}", cache.get("account/basic_info"));
        assertNull(cache.get("casual_notice/list"));
        assertNull(cache.get("no/such/path"));

        // A second put under the same key with a positive lifetime replaces the expired entry.
        cache.put("casual_notice/list", "[1]", 600);
        assertEquals("[1]", cache.get("casual_notice/list"));
    }
}
