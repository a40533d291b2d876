/*
 * Holds one activity record as parsed from the sdk_activity reply and cached as JSON, together
 * with the name and phone the player submitted.
 */
package com.dornero.android.activity.bean;

import com.s1.lib.internal.BaseError;

public class SkynetActivity extends BaseError {
	
	/** 活动id */
	public String activity_id;
	/** 活动内容 */
	public String content;
	/** 是否允许更新个人信息       1-允许更新，2-已提交过信息则不允许更新  */
	public int update_info;
	/** 排行榜的url地址 */
	public String leaderboard_url;
	/** 已提交玩家姓名--此字段可能为null */
	public String name;
	/** 已提交联系方式--此字段可能为null */
	public String phone_number;
	
	/**
	 * Defaults are empty strings and update_info 2, so a fresh instance has an empty activity_id
	 * and isExistActivity treats it as no activity.
	 */
	public SkynetActivity(){
		activity_id = "";
		content = "";
		update_info = 2;
		leaderboard_url = "";
		name = "";
		phone_number = "";
	}

}
