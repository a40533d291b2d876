package com.s1.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.s1.lib.internal.SkynetCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    /** The new udid is made once and kept; its three names give the same id. */
    @Test
    public void newUdidIsKeptUnderAllItsNames() {
        Context app = RuntimeEnvironment.getApplication();
        String nudid = DeviceUtil.getNudid(app);
        assertNotNull(nudid);
        assertEquals(32, nudid.length());
        assertEquals(nudid, UdidUtil.getNewUdid(app));
        assertEquals(nudid, NudidUtil.getNudid(app));
        assertEquals(DeviceUtil.getUdid(app), UdidUtil.getUdid(app));
        assertEquals(DeviceUtil.getUdid(app), DeviceUtil.getDeviceIdentifier(app));
    }

    /** The SIM's operator code tells the carrier. */
    @Test
    public void simCardTypeFollowsTheOperator() {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46007");
        assertEquals(DeviceUtil.SIM_CHINA_MOBILE, DeviceUtil.getSimCardType(app));
        shadowOf(tm).setSimOperator("46001");
        assertEquals(DeviceUtil.SIM_CHINA_UNICOM, DeviceUtil.getSimCardType(app));
        shadowOf(tm).setSimOperator("46011");
        assertEquals(DeviceUtil.SIM_CHINA_TELECOM, DeviceUtil.getSimCardType(app));
        shadowOf(tm).setSimOperator("310260");
        assertEquals(DeviceUtil.SIM_UNKNOWN, DeviceUtil.getSimCardType(app));
        assertEquals("310260", DeviceUtil.getSimType(app));
    }

    /** The player and game ids put by the user plugin read back under the cache's other two names. */
    @Test
    public void localCacheValuesReadUnderEveryName() {
        SkynetCache.get(RuntimeEnvironment.getApplication());
        LocalCache.put("skynet_sdk_game_id_cache", "g-42");
        assertEquals("g-42", CacheUtils.get("skynet_sdk_game_id_cache"));
        assertEquals("g-42", a.a("skynet_sdk_game_id_cache"));
        LocalCache.remove("skynet_sdk_game_id_cache");
        assertEquals(null, a.a("skynet_sdk_game_id_cache"));
    }
}
