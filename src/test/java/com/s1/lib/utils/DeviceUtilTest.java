/*
 * Checks two device helpers under Robolectric. getNudid must return a 32-character identifier, and
 * the same one on a second call with the same application. getSimCardType must map the SIM
 * operator code set on the shadow TelephonyManager to one of the carrier constants.
 */
package com.s1.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    /** The new udid is made once and kept. */
    @Test
    public void newUdidIsMadeOnceAndKept() {
        Context app = RuntimeEnvironment.getApplication();
        String nudid = DeviceUtil.getNudid(app);
        assertNotNull(nudid);
        assertEquals(32, nudid.length());
        // A second call with the same context must return an equal value, so an id made anew on
        // each call would fail here.
        assertEquals(nudid, DeviceUtil.getNudid(app));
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
        // An operator code outside the three mapped ones gives SIM_UNKNOWN, and getSimType still
        // returns the raw operator string.
        shadowOf(tm).setSimOperator("310260");
        assertEquals(DeviceUtil.SIM_UNKNOWN, DeviceUtil.getSimCardType(app));
        assertEquals("310260", DeviceUtil.getSimType(app));
    }
}
