/*
 * Subclassing TypeToken keeps the generic type List<NoticeContent.Notice> at runtime, so Gson
 * builds Notice objects.
 */
package com.dornero.android.notice;

import com.google.gson.reflect.TypeToken;
import com.dornero.android.notice.bean.NoticeContent;

import java.util.List;

final class NoticeListTypeToken extends TypeToken<List<NoticeContent.Notice>> {
	final NoticeListResultHandler owner;
	
	NoticeListTypeToken(NoticeListResultHandler owner) {
		this.owner = owner;
	}
	
}
