/*
 * Posts a message with an image to a social network and fetches Sina follower and friend lists. A
 * post runs postSnsMsg, compressImage, sendSns (which asks the login plugin for a token),
 * SnsTokenHandler, sendWithToken and then TokenSendCallback, which either reports the result or,
 * on error code 2001, clears the token and calls sendSns again. Types 1, 2 and 3 map to the login
 * plugins user_sina, user_renren and user_qq.
 */
package com.dornero.android.sns;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.internal.Http;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.LoginInterface;
import com.s1.lib.plugin.leisure.interfaces.SnsAbstract;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class SnsPlugin extends SnsAbstract {
	private static final String TAG = "SnsPlugin";

	/**
	 * This is the size limit for compressImageQuality: 512 × 1024 = 524288 bytes, and images at or
	 * above it are recompressed.
	 */
	private static final int MAX_IMAGE_BYTES = 512 * 1024;

	@Override
	protected void onInitialize(Context context) {

	}

	@Override
	public void postSnsMsg(Activity activity, int snsType, String message, byte[] b, PluginResultHandler handler) {
		postSnsMsg(activity, snsType, message, b, null, null, handler);
	}

	@Override
	public void postSnsMsg(Activity activity, int snsType, String message, byte[] b, String[] key, String[] val, PluginResultHandler handler) {
		// Tracking events are reported before any work starts, only for types 1 and 3; type 2
		// sends none here.
		if (snsType == 1) {
			CalbeDexAPI.onActionReportEvent(Integer.valueOf(160055));
		} else if (snsType == 3) {
			CalbeDexAPI.onActionReportEvent(Integer.valueOf(160057));
		}
		// compressImage returns null for a null or undecodable image, and that null is what gets
		// passed on.
		byte[] image = compressImage(b);
		sendSns(activity, snsType, message, image, key, val, handler);
	}

	@Override
	public void clearSnsToken(int snsType) {
		//根据snsType进行分类
		String p = null;
		// Unknown types throw RuntimeException rather than being ignored. This mapping must match
		// the one in sendSns so both reach the same login plugin.
		switch (snsType) {
		case 1:
			p = "user_sina";
			break;
		case 2:
			p = "user_renren";
			break;
		case 3:
			p = "user_qq";
			break;
		default:
			throw new RuntimeException("unknown sns type, type=" + snsType);
		}
		LoginInterface loginPlugin = (LoginInterface) PluginManager.getDefault(null).findPlugin(p);
		loginPlugin.clearSnsToken();
	}

	final void sendSns(Activity activity, int snsType, String message, byte[] b, final String[] key, final String[] val, final PluginResultHandler handler) {
		String p = null;
		//根据snsType进行分类
		switch (snsType) {
		case 1:
			p = "user_sina";
			break;

		case 2:
			p = "user_renren";
			break;

		case 3:
			p = "user_qq";
			break;

		default:
			throw new RuntimeException("unknown sns type, type=" + snsType);
		}
		// Type 2 passes the switch only to be answered at once with ERROR "not supported"; no
		// login plugin is contacted for it.
		if(snsType==2){
			handler.onHandlePluginResult(new PluginResult(Status.ERROR, "not supported"));
		}else{
			final LoginInterface loginPlugin = (LoginInterface) PluginManager.getDefault(null).findPlugin(p);
			// The token comes back asynchronously to SnsTokenHandler, which carries every post
			// input so it can continue with sendWithToken.
			loginPlugin.getSnsToken(activity, null, new SnsTokenHandler(this, activity, b, message, snsType, key, val, handler));
		}
	}

	/**
	 * Token entries are copied first, so the fixed keys put afterwards replace any token entry
	 * with the same name, and the caller's extra pairs, added last, can replace those in turn.
	 */
	@SuppressWarnings("unchecked")
	final void sendWithToken(final Activity activity, final HashMap<String, Object> token, final byte[] compressedImage,
							 final String message, final int snsType, final String[] key, final String[] val, final PluginResultHandler snsListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.putAll(token);

		params.put("sns_type", snsType);
		params.put("type", 0);
		params.put("package", getApplicationContext().getPackageName());
		params.put("channel_id", SkynetCache.get().getChannelId());

		// A non-empty message is sent as content with send_type "1". With a null or empty message,
		// send_type is "2" and no content key is set.
		if (!TextUtils.isEmpty(message)) {
			params.put("content", message);

			params.put("send_type", "1");
		} else {
			params.put("send_type", "2");
		}
		// A length mismatch drops all extras with a warning, and a pair with an empty key or value
		// is skipped; for example, keys {"a",""} with values {"1","2"} add only a=1.
		if (key != null && val != null) {
			int len = key.length;
			if (len == val.length) {
				for (int i = 0; i < len; i++) {
					String k = key[i];
					String v = val[i];
					if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v)) {
						continue;
					}
					params.put(k, v);
				}
			} else {
				Log.w("SnsPlugin", "keys & values, whose length are not equal");
			}
		}
		Http.upload("image/*", compressedImage, "sns/token_send",
				4352, params,
				new TokenSendCallback(this, snsType, snsListener, activity, message, compressedImage, key, val));
	}

	@Override
	public void getSinaFollowers(Activity activity, int page, PluginResultHandler handler) {
		getSnsList(activity, "sns/getSinaFollowers", 1, page, handler);
	}

	@Override
	public void getSinaFriends(Activity activity, int page, PluginResultHandler handler) {
		getSnsList(activity, "sns/getSinaFriends", 1, page, handler);
	}

	@Override
	public void getSinaBilateral(Activity activity, int page, PluginResultHandler handler) {
		getSnsList(activity, "sns/getSinaBilateral", 1, page, handler);
	}

	private void getSnsList(Activity activity, String url, int snsType, int page, PluginResultHandler handler) {
		// Types outside 1 to 3 throw. Types 2 and 3 pass the check but do nothing and never call
		// the handler.
		if (snsType != 1 && snsType != 3 && snsType != 2) {
			throw new RuntimeException("unexpected sns type, type=" + snsType);
		}
		if (snsType == 1) {
			getSinaFeed(activity, url, page, handler);
		}
	}

	private void getSinaFeed(final Activity activity, String url, int page, final PluginResultHandler handler) {
		UserInterface user = (UserInterface) PluginManager.getDefault(null).findPlugin("user");

		// Requests go out only for an authorized user, and the page number is sent as next_cursor;
		// for example, page 2 becomes "2".
		if (user.isAuthorized()) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("next_cursor", Integer.toString(page));
			Http.request("GET", url, params, 257, null, new SnsListCallback(this, handler));
		} else {
			// Without authorization, the handler (if present) gets ERROR and the call is logged;
			// no request is made.
			if (handler != null) {
				PluginResult result = new PluginResult(Status.ERROR, "not authorized!");
				handler.onHandlePluginResult(result);
			}
			LogUtil.w("SnsPlugin", "User not logged in, ignore method getSinaFeed()");
		}
	}

	/**
	 * Recompresses as JPEG until the output is smaller than bmpFileLength, lowering the quality by
	 * 10 per pass and holding it at 0 once it would go negative. Input already below the limit is
	 * returned as is.
	 */
	private byte[] compressImage(byte[] bitmapByte, int bmpFileLength) {
		byte[] data = bitmapByte;
		if (data.length >= bmpFileLength) {
			ByteArrayInputStream swapStream = new ByteArrayInputStream(data);
			Bitmap bitmapPic = BitmapFactory.decodeStream(swapStream, null, null);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;
			bitmapPic.compress(Bitmap.CompressFormat.JPEG, options, baos);// JPG，100压缩，也就是不压缩；
			while (baos.toByteArray().length >= bmpFileLength) {
				baos.reset();
				bitmapPic.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;
				if (options < 0) {
					options = 0;
				}
			}
			data = baos.toByteArray();
			try {
				baos.close();
				swapStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Runs the same quality loop against MAX_IMAGE_BYTES, with passes at qualities 100, 100, 90
	 * and so on down to 0. After the pass at 0, options drops to -10 and the loop breaks.
	 */
	public byte[] compressImageQuality(byte[] bitmapByte) {
		byte[] data = bitmapByte;
		if (data.length >= MAX_IMAGE_BYTES) {
			ByteArrayInputStream swapStream = new ByteArrayInputStream(data);
			Bitmap bitmapPic = BitmapFactory.decodeStream(swapStream, null, null);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;

			bitmapPic.compress(Bitmap.CompressFormat.JPEG, options, baos);// JPG，100压缩，也就是不压缩；
			while (baos.toByteArray().length >= MAX_IMAGE_BYTES) {
				baos.reset();
				bitmapPic.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;
				if (options < 0) {
					break;
				}
			}
			byte[] compressed = baos.toByteArray();
			try {
				baos.close();
				swapStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// the original bytes are kept when no quality got below the limit
			if (options >= 0) {
				data = compressed;
			}
		}
		return data;
	}

	/**
	 * A bounds-only decode reads the size, and a whole-number sample factor shrinks the longer
	 * side towards 480 pixels. The result is encoded as JPEG at quality 100 and then limited in
	 * bytes by compressImageQuality.
	 */
	public byte[] compressImage(byte[] bitmapByte) {
		byte[] data = bitmapByte;
		if (data == null) {
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;
		int w = options.outWidth;
		int h = options.outHeight;
		int size = 0;
		// A width or height of -1 means the bytes could not be decoded, so null is returned
		// instead of an image.
		if (w == -1 || h == -1) {
			return null;
		}
		final float width = 480.0F;
		final float height = 480.0F;
		// The factor is truncated, e.g. 1200x800 gives 1200/480 = 2; a square image goes by its
		// height.
		if (w > h && w > width) {
			size = (int) (options.outWidth / width);
		} else if (w <= h && h > height) {
			size = (int) (options.outHeight / height);
		}
		if (size <= 0) {
			size = 1;
		}
		options.inSampleSize = size;

		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		data = compressImageQuality(out.toByteArray());
		return data;
	}

}
