/*
 * Abstract listener whose subclasses receive an error code with a ProductInfo list through
 * callback.
 */
package com.dornero.pay;

import com.s1.lib.internal.ProguardMethod;
import com.dornero.android.user.frame.UserPlugin.ProductInfo;

import java.util.List;

public abstract class SyncProductListener implements ProguardMethod {
	
	/**
	 * Static, so one count is shared by every instance; starts at zero.
	 */
	public static int syncCount = 0;
	public abstract void callback(int errCode, List<ProductInfo> productInfoList);
}
