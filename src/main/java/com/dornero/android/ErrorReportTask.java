/*
 * Runnable that sends an exception log as error event 9010, keeping at most its first 500
 * characters under the key error_detail.
 */
package com.dornero.android;

import com.calbedex.track.CalbeDexAPI;

import java.util.HashMap;
import java.util.Map;

final class ErrorReportTask implements Runnable {
	final String exceptionLogStr;

	ErrorReportTask(String exceptionLogStr) {
		this.exceptionLogStr = exceptionLogStr;
	}

	@Override
	public final void run() {
		String errorDetail = this.exceptionLogStr;
		// A null log throws here; a 1200-character log is cut to its first 500 characters.
		if (errorDetail.length() > 500) {
			errorDetail = errorDetail.substring(0, 500);
		}

		Map<String, Object> params = new HashMap<>();
		params.put("error_detail", errorDetail.toString());
		CalbeDexAPI.onErrorReportEvent(9010, params);
	}
}
