/*
 * Maps channels 0, 1 and 2 to the SDK name "msdk"; any other channel gives null.
 */
package com.dornero.android.user.frame;

public final class SdkNames {

	public static String getSdkName(int channel) {
		String s = null;
		switch (channel) {
		case 0:
			s = "msdk";
			break;
		case 1:
			s = "msdk";
			break;
		case 2:
			s = "msdk";
			break;
		default:
			break;
		}
		return s;
	}
}
