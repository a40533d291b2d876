/*
 * A Gson TypeToken subclass whose generic superclass records List<SkynetNotice>. This lets
 * NoticeResultHandler parse a JSON array of notices.
 */
package com.dornero.android;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class NoticeListTypeToken extends TypeToken<List<SkynetNotice>>{

	final NoticeResultHandler handler;

	NoticeListTypeToken(NoticeResultHandler handler) {
		this.handler = handler;
	}
	
	
}
