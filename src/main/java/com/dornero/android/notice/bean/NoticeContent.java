/*
 * Data holder for a notice response; it extends BaseError and carries a list of Notice records.
 */
package com.dornero.android.notice.bean;

import com.s1.lib.internal.BaseError;

import java.util.List;

public class NoticeContent extends BaseError{
	
	public static final String KEY_NOTICE = "casual_notice/list";
	
	public List<Notice> result;
	
	/**
	 * Non-static inner class, so each Notice instance needs an enclosing NoticeContent.
	 */
	public class Notice extends BaseError{
		public String id;
		public String notice_type;
		public String title;
		public String content;
		public String start_time;
		public String end_time;
		public int notice_quantity;
		public String notice_identy;
		public boolean neverDisplay;
	}
}
