/*
 * Bridges user info and avatars to native code: its static methods fetch data and answer through
 * the static native callbacks. Loading the class loads the native library and builds one shared
 * AvatarLoader, so UserPlugin.getInstance() must already give a usable context at that point.
 * getLocalInfo answers from the last saved user, getUserInfo always asks the server, and
 * updateAvatar checks image bytes and uploads them.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.BaseError;
import com.s1.lib.internal.Http;
import com.s1.lib.utils.DeviceUtil;

import java.util.HashMap;

public class P2pUserNative extends BaseError {

	static {
		System.loadLibrary("userjni");
		avatarLoader = new AvatarLoader(UserPlugin.getInstance()
				.getApplicationContext());
	}

	private static final String TAG = "p2p";

	static AvatarLoader avatarLoader;

	public static native void onUserInfo(int result, long playerId,
			String nickname);

	public static native void onUserAvatarGot(int result, long playerId, byte[] png);

	public static native void onAvatarUploadCompleted(boolean success);

	/**
	 * Shape of the account/consiseinfo reply; it is passed to Http.request as the target type.
	 */
	class Consiseinfo extends BaseError {
		String nickname;
		String avatarUrl;
		String region;
		long playerId;

		private Consiseinfo() {
		}
	}

	public static void getLocalInfo() {
		if (SkynetConfig.DEBUG_VERSION)
			Log.i(TAG, "enter getLocalInfo");
		UserPlugin plugin = UserPlugin.getInstance();
		final Context context = plugin.getApplicationContext();
		int ppi = DeviceUtil.getPpi(context);

		final UserPreferences userHelper = plugin.getUserHelper();
		String playerIdStr = userHelper.getLastUid();
		String playerNickname = userHelper.getLastUsername();

		// Both the saved uid and the saved username are needed, and the uid must be a decimal long
		// or parseLong throws.
		if (playerIdStr != null && playerNickname != null) {
			String avatar_url = userHelper.getLastAvatar();
			long playerId = Long.parseLong(playerIdStr);
			onUserInfo(0, playerId, playerNickname);
			if (SkynetConfig.DEBUG_VERSION)
				Log.i(TAG, "saved avatar: " + avatar_url);
			// With no saved avatar URL, the player's concise info is requested from the server
			// along with the screen density; otherwise the cached URL is loaded directly.
			if (avatar_url == null) {
				HashMap<String, Object> arguments = new HashMap<String, Object>();
				arguments.put("playerid", playerId);
				arguments.put("ppi", ppi);
				Http.request("GET", "account/consiseinfo", arguments,
						256, Consiseinfo.class,
						new ConciseInfoCallback(userHelper, playerId));
			} else {
				if (SkynetConfig.DEBUG_VERSION)
					Log.i(TAG, "cached: " + avatar_url);
				avatarLoader.loadAvatar(avatar_url,
						new UserAvatarImageCallback(playerId));
			}
		} else {
			if (SkynetConfig.DEBUG_VERSION)
				Log.i(TAG, "no user in history");
			// With no saved user, both callbacks still fire, with result 0, player id 0 and null
			// data.
			onUserInfo(0, 0L, null);
			onUserAvatarGot(0, 0L, null);
		}
	}

	public static void getUserInfo(final long playerId) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.i(TAG, "enter getUserInfo, playerId=" + playerId);
		UserPlugin plugin = UserPlugin.getInstance();
		final Context context = plugin.getApplicationContext();
		int ppi = DeviceUtil.getPpi(context);

		HashMap<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("playerid", playerId);
		arguments.put("ppi", ppi);
		Http.request("GET", "account/consiseinfo", arguments,
				256, Consiseinfo.class,
				new UserInfoCallback(playerId));
	}

	public static void updateAvatar(byte[] jpeg, int length) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.i(TAG, "enter updateAvatar");
		// Copies only the first length bytes, so the caller's buffer may be larger; a length
		// beyond the buffer makes arraycopy throw.
		byte[] data = new byte[length];
		System.arraycopy(jpeg, 0, data, 0, length);
		// The compressed bitmap serves only to check that the bytes decode; the uncompressed copy
		// is what gets uploaded.
		if (AvatarLoader.compressAvatar(data, AvatarLoader.AVATAR_SIZE, AvatarLoader.AVATAR_SIZE) == null) {
			if (SkynetConfig.DEBUG_VERSION)
				Log.i(TAG, "data can not be parsed to a bitmap");
			onAvatarUploadCompleted(false);
		} else {
			Http.uploadData("image/*", data,
					"account/update_avatar",
					257, new AvatarUploadCallback());
		}
	}

	public static native void testLocal();

	public static native void testUser(long userId);

}
