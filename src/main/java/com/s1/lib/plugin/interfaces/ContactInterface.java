package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Leaderboard and invite calls that go through a platform channel; results arrive through the
 * PluginResultHandler rather than as return values.
 */
public interface ContactInterface extends PluginInterface {

	/**
	 * <br>Description: get the clients invite message template
	 * @param    templateId
	 * @param    platform
	 * @param    prh
	 * @throws  
	 */
	public abstract void getInviteMsgTemplate(String templateId, String platform, PluginResultHandler prh);
	
	/**
	 * <br>Description: invite the friends by the clients channel
	 * @param    activity  must return onActivityResult for the android client
	 * @param    platform
	 * @param    message
	 * @param    prh
	 * @throws  
	 */
	public abstract void inviteFriend(Activity activity, String platform, String message, PluginResultHandler prh);
	
	/**
	 * <br>Description: get the friends leader board by the clients channel           
	 * @param    leaderboardId
	 * @param    timeSpan
	 * @param    collectionType
	 * @param    prh
	 * @throws  
	 */
	public abstract void getFriendLeaderboard(String leaderboardId,int timeSpan, int collectionType, PluginResultHandler prh);
	
	/**
	 * <br>Description: get the friends leader board by the clients channel           
	 * @param    leaderboardId
	 * @param    timeSpan
	 * @param    collectionType
	 * @param    lastDayAsDailyStart support:the boardId which as start is the last date
	 * @param    prh
	 * @throws  
	 */
	public abstract void getFriendLeaderboard(String leaderboardId,int timeSpan, int collectionType,boolean lastDayAsDailyStart, PluginResultHandler prh);
	
	/**
	 * <br>Description: refresh the friends leader board by the clients channel           
	 * @param    leaderboardId
	 * @param    timeSpan
	 * @param    collectionType
	 * @param    prh
	 * @throws  
	 */
	public abstract void refreshFriendLeaderboard(String leaderboardId, int timeSpan, int collectionType, PluginResultHandler prh);
	
	/**
	 * <br>Description: report score to s1 ,this may be get from the leader board by the #getFriendLeaderboard
	 * @param    score
	 * @param    leaderboardId
	 * @param    forceToOverride
	 * @throws  
	 */
	public abstract void reportScore(float score, String leaderboardId, boolean forceToOverride);
	
	/**
	 * <br>Description: show the leaderboard ui of the clients channel
	 * @param    activity
	 * @param    leaderboardId
	 * @throws  
	 */
	public abstract void openLeaderboard(Activity activity, String leaderboardId);
	
}
