/*
 * Serves as the Unity player activity that sets up the Skynet SDK for payments, fetches product
 * prices through Ixlavik, and keeps a Google Play Games client for sign-in, leaderboards and
 * achievements. onCreate posts Skynet initialisation to a Handler; the Skynet login callback then
 * calls GetProductInfo, which sets hasGetProduct and reports to Unity when it succeeds. The Games
 * client is only built in onCreate: GooglePlaySignIn connects it, and a failed connection can
 * start a resolution whose result comes back to onActivityResult, which connects again. Init,
 * purchase and price results go to the "Ledou" object, while Play Games results go to
 * "GameController".
 */
package com.talvetro.darkknight.skylantern.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.Plus;
import com.ixlavik.android.Ixlavik;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.dornero.android.SkynetUser;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base Unity activity linking Unity to the Skynet/Ixlavik payment SDKs and Google Play Games. Unity
 * callbacks go to "Ledou" or "GameController".
 */
public class ledouSdkActivity extends UnityPlayerActivity {

	private static final int REQUEST_CODE_RESOLVE_ERR = 1000;
	
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Request code for the resolution started in onConnectionFailed; onActivityResult matches it
	 * to decide whether to connect again.
	 */
	private static final int RC_SIGN_IN = 9001;
	String UNITY_GO_NAME = "Ledou"; // 和unity里面的对象名对应
	Handler mHandler;
	/**
	 * Becomes true after a price query succeeds; GooglePlaySignIn reads it so that an already
	 * connected client does not fetch prices again.
	 */
	private boolean hasGetProduct = false;
	/**
	 * The exit dialog's key listener toggles this. The first key event only sets it to true and is
	 * not consumed, and the next back event with a repeat count of zero dismisses the dialog and
	 * clears it.
	 */
	boolean flagShow = false;
	/**
	 * The achievements screen uses this code too, so its result reaches the same branch of
	 * onActivityResult as the leaderboard.
	 */
	private static final int REQUEST_LEADERBOARD = 100;

	private final String TAG = "Unity";

	private static final String LEADERBOARD_ID = "CgkI98TSwf8eEAIQAQ";

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Skynet.onActivityCreate(this);
		mHandler = new Handler();
		InitSDK();

		// Nothing connects here; only GooglePlaySignIn or a successful sign-in resolution calls
		// connect.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(
						new GoogleApiClient.ConnectionCallbacks() {
							@Override
							public void onConnected(Bundle connectionHint) {
								// 连接成功后调用 UnityMessage
								Log.d(TAG, "GP:onConnected43");
								// Success is sent to GameController, not to UNITY_GO_NAME.
								UnityPlayer.UnitySendMessage("GameController", "GooglePlaySignInsSuccess", "");
							}

							@Override
							public void onConnectionSuspended(int cause) {
								Log.d(TAG, "GP:onConnectionSuspended48");
							}
						})
				.addOnConnectionFailedListener(
						new GoogleApiClient.OnConnectionFailedListener() {
							// Starts the resolution flow if one is available; on failure retries the connection
							@Override
							public void onConnectionFailed(
									ConnectionResult result) {

								Log.d(TAG,
										"GP:onConnectionFailed  getErrorCode:"
												+ result.getErrorCode());
								// If there is no resolution, the failure is only logged and Unity
								// gets no message.
								if (result.hasResolution()) {
									try {
										result.startResolutionForResult(
												ledouSdkActivity.this,
												RC_SIGN_IN);
									} catch (IntentSender.SendIntentException e) {
										mGoogleApiClient.connect();
									}
								}
							}
						}).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {

		Log.d(TAG, "GP:onActivityResult with requestCode == RC_SIGN_IN, responseCode="
						+ responseCode + ", intent=" + intent);
		if (requestCode == RC_SIGN_IN) {
			Log.d(TAG,
					"GP:onActivityResult with requestCode == RC_SIGN_IN, responseCode="
							+ responseCode + ", intent=" + intent);
			// Only RESULT_OK connects again; a cancelled or failed sign-in is logged and the
			// client stays disconnected.
			if (responseCode == RESULT_OK) {
				Log.d(TAG, "GP:mGoogleApiClient.connect()"
						+ "RESULT_OK");
				mGoogleApiClient.connect();
			} else {
				Log.d(TAG, "GP:onActivityResult with requestCode == "
						+ requestCode + ", responseCode=" + responseCode
						+ ", intent=" + intent);
			}
		}
		if (requestCode == REQUEST_LEADERBOARD) {
			// A disconnected client only logs the result. Otherwise, a RESULT_RECONNECT_REQUIRED
			// response from the Games screen clears the default account and then signs out, which
			// also sends GooglePlaySignOutSuccess to Unity.
			if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
				Log.d(TAG,
						"GP:REQUEST_LEADERBOARD,true,onActivityResult with requestCode == "
								+ requestCode + ", responseCode="
								+ responseCode + ", intent=" + intent);
			} else {
				Log.d(TAG,
						"GP:REQUEST_LEADERBOARD,false,onActivityResult with requestCode == "
								+ requestCode + ", responseCode="
								+ responseCode + ", intent=" + intent);
				if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
					// 清除账号
					mGoogleApiClient.clearDefaultAccountAndReconnect();
					// 用户所点击退出登录的方法
					GooglePlaySignOut();
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Skynet hears of the stop only after the base class has handled it.
		Skynet.onActivityStop(this);
	}

	// 初始化SDK
	void InitSDK() {
		Log.d(TAG, "调用初始化接口");
		// Skynet.initialize runs in a later message on the handler, not inside onCreate, so
		// mHandler must already be set when this is called.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Skynet.initialize(ledouSdkActivity.this, new SkynetSettings(
						"YOUR_SKYNET_KEY",
						"YOUR_SKYNET_SECRET"),

						new Skynet.SkynetInterface() {

							/** 用户登录的SDK接口回调 */
							@Override
							public void onUserLoggedIn(SkynetUser userInfo) {
								// 输出用户ID和用户名称
								Log.d(TAG, "user id:" + userInfo.userID);
								Log.d(TAG, "user name:" + userInfo.username);
								// Every login fetches prices again, even when hasGetProduct is
								// already true.
								GetProductInfo();
							}

							/** SDK初始化成功接口回调 */
							@Override
							public void onSdkInitializeCompleted() {
								Log.d(TAG, "调用初始化接口成功");
								// Goes to the Ledou object with an empty value.
								SendUnityMessage("InitSuccessful", ""); // 发送消息到Unity SDK初始化成功

								int sound_status = Skynet.getSoundStatus();

								switch (sound_status) {
								default:
									break;
								}
							}
						}, true);

				Skynet.onActivityCreate(ledouSdkActivity.this);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Skynet.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Skynet.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Depends on onCreate having built the client.
		mGoogleApiClient.disconnect();
		Log.d(TAG, "on Destroy");
	}

	public void ShowGameExit() {
		Log.i("TestLog", "on back clicked");
		runOnUiThread(new Runnable() {
			public void run() {
				// The dialog cannot be cancelled, so only OK, Cancel or the key listener below
				// close it.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ledouSdkActivity.this);
				builder.setMessage("Exit game?");
				builder.setCancelable(false);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						ledouSdkActivity.this.finish();
						// finish alone would leave the process running; killProcess and
						// System.exit end it at once.
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						boolean result;
						// The dialog is dismissed only when an earlier key event has set flagShow,
						// and only for a back event that is not a repeat.
						if (flagShow && keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0) {
							dialog.dismiss();
							flagShow = false;
							result = true;
						} else {
							flagShow = true;
							result = false;
						}
						return result;

					}
				});
				builder.show();

			}
		});

	}

	// 支付接口
	public void PayProduct(final String pid) {
		Log.d(TAG, "调用支付接口");
		// The purchase starts from a handler message. Both results report the pid that was
		// requested, not the productIdentifier the callback receives.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Skynet.purchaseProduct(ledouSdkActivity.this, pid,
						new Skynet.PurchaseCallback() {
							@Override
							public void onPurchaseSucceeded(String productIdentifier) {
								// 请求购买该商品成功
								Log.d(TAG, "支付成功");
								SendUnityMessage("PurchaseSuccess", pid);
							}

							@Override
							public void onPurchaseFailed(String productIdentifier,
									String errorMessage) {
								// 请求购买该商品失败
                                Log.d(TAG, "支付失败");
                                SendUnityMessage("PurchaseFail", pid);
							}
						});
			}
		});
	}

	// 调用语言接口
	public String getDeviceLanguage() {
		Log.d(TAG, "调用语言接口");
		// Returns only the language code, such as "en", except for the four Chinese locales. Those
		// return the full tag, such as "zh_CN" or "zh_TW", so Unity can tell simplified from
		// traditional; a script subtag (zh-Hans-CN) is left out of the match and the tag.
		Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
		String Language = Locale.getDefault().getLanguage();
		// SIMPLIFIED_CHINESE and CHINA are both zh_CN, and TRADITIONAL_CHINESE and TAIWAN are both
		// zh_TW, so each pair tests the same tag. For example, a zh_HK device matches neither pair
		// and gets "zh".
		if (locale.equals(Locale.SIMPLIFIED_CHINESE)
				|| locale.equals(Locale.CHINA)) {
			Language = locale.toString();// 簡体中文
		} else if (locale.equals(Locale.TRADITIONAL_CHINESE)
				|| locale.equals(Locale.TAIWAN)) {
			Language = locale.toString();// 繁体中文
		}
		Log.d(TAG, Language);

		return Language;
	}
	
	
	public boolean GetGooglePlayIsConnected() {
		return mGoogleApiClient.isConnected();
	}

	/**
	 * If already connected, success is reported at once and prices are fetched only if none have
	 * been fetched yet. Otherwise success is reported later from onConnected, which fetches no
	 * prices.
	 */
	public void GooglePlaySignIn() {
		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		} else {
			if (!hasGetProduct) {
				Log.d(TAG, "hasGetProduct == false");
				GetProductInfo();
			}
			UnityPlayer.UnitySendMessage("GameController", "GooglePlaySignInsSuccess", "");
		}
	}

	public void GooglePlaySignOut() {
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		// Sign-out success is sent even when the client was already disconnected.
		UnityPlayer.UnitySendMessage("GameController", "GooglePlaySignOutSuccess", "");
	}

	public void ShowLeaderBoard() {
		Log.d(TAG, "GP:ShowLeaderBoard");
		// When disconnected, Unity is sent GooglePlaySignOutSuccess instead of the screen being
		// opened.
		if (mGoogleApiClient.isConnected()) {
			Log.d(TAG, "GP:show Leader boards");
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
					mGoogleApiClient, LEADERBOARD_ID), REQUEST_LEADERBOARD);
		} else {
			Log.d(TAG, "GP:ShowLeaderBoard mGoogleApiClient.connect()");
			// 处理断开连接的情况
			UnityPlayer.UnitySendMessage("GameController", "GooglePlaySignOutSuccess", "");
		}
	}

	public void ShowAchievements() {
		Log.d(TAG, "ShowAchievements");
		if (mGoogleApiClient.isConnected()) {
			Log.d(TAG, "GP:show achievements");
			startActivityForResult(
					Games.Achievements.getAchievementsIntent(mGoogleApiClient),
					REQUEST_LEADERBOARD);

		} else {
			Log.d(TAG, "GP:ShowAchievements mGoogleApiClient.connect()");
			UnityPlayer.UnitySendMessage("GameController", "GooglePlaySignOutSuccess", "");
		}

	}

	// /////////////////////dreamsky////////////////////////////////////////////////
	// 调用SDK接口
	public void GetProductInfo() {
		Log.d(TAG, "调用获取价格");
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("com.talvetro.tastystepsultimate.stack_of_tickets");
		keys.add("com.talvetro.tastystepsultimate.pile_of_tikects");
		keys.add("com.talvetro.tastystepsultimate.heap_of_tickets");
		keys.add("com.talvetro.tastystepsultimate.remove_ads");

		// onSuccess forwards whatever string it receives as the ProductRequestSuccessful value. A
		// failure is only logged and leaves hasGetProduct unchanged.
		Ixlavik.getProductFromGoogle(this, keys,
				new Ixlavik.PaymentListener() {
					@Override
					public void onSuccess(String prodid) {
						Log.d(TAG, "获取价格成功");
						hasGetProduct = true;
						SendUnityMessage("ProductRequestSuccessful", prodid);
					}

					@Override
					public void onFail(String message) {
						Log.d(TAG, "获取价格失败");
					}
				});
	}

	// 提交积分
	public void CommitScoreLeaderBoard(int score) {
		Log.d(TAG, "CommitScoreLeaderBoard");
		// This method and the two unlock methods below drop their update and only log while
		// disconnected; nothing is queued for later.
		if (!mGoogleApiClient.isConnected()) {
			Log.d(TAG, "GP:CommitScoreLeaderBoard mGoogleApiClient.connect()");
		} else {
			Log.d(TAG, "GP:commit " + score);
			Games.Leaderboards.submitScore(mGoogleApiClient, LEADERBOARD_ID,
					score);
		}
	}

	// 解锁无增量型成就
	public void UnlockAchievements(String aid) {
		Log.d(TAG, "UnlockAchievements");
		if (!mGoogleApiClient.isConnected()) {
			Log.d(TAG, "GP:UnlockAchievements mGoogleApiClient.connect()");
		} else {
			Log.d(TAG, "GP:Unlock " + aid);
			Games.Achievements.unlock(mGoogleApiClient, aid);
		}
	}

	// 解锁增量型成就
	public void UnlockAchievementsSteps(String aid, int numSteps) {
		Log.d(TAG, "UnlockAchievementsSteps");
		if (!mGoogleApiClient.isConnected()) {
			Log.d(TAG,
					"GP:UnlockAchievementsSteps mGoogleApiClient.connect()");
		} else {
			Log.d(TAG, "GP:Unlock " + aid + " Steps " + numSteps);
			// Sets the achievement's progress to numSteps instead of adding numSteps to it.
			Games.Achievements.setSteps(mGoogleApiClient, aid, numSteps);
		}
	}

	// unity消息通知方法
	private void SendUnityMessage(String func, String value) {
		// Init, purchase and price results all go to the object named by UNITY_GO_NAME.
		UnityPlayer.UnitySendMessage(UNITY_GO_NAME, func, value);
	}

}
