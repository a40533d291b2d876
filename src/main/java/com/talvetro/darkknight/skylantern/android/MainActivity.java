/*
 * Connects Unity script calls to a rewarded-video SDK and an interstitial SDK, and passes activity
 * pause and resume on to the Vungle, AdColony and Unity Ads SDKs. InitAdSDK must run before
 * GetCacheReady or Show, because it creates videoAdControlSdk and then registers the reward
 * listener through InitAd. In the same way, InitAdSDK_Page must run before ShowInterstitialAd,
 * because it assigns the static interstitial instance. Reward results go back to Unity as messages
 * to the object named by UnityCallBackObjectName.
 */
package com.talvetro.darkknight.skylantern.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.nordezo.listener.VideoNordeZoInitListener;
import com.nordezo.listener.VideoAggregationEventListener;
import com.nordezo.videoAdControlDemo.VideoAdControlSdk;
import com.jirbo.adcolony.AdColony;
import com.valretix.interstitialaggregationad.InterstitalAggregationSDK;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.VunglePub;

public class MainActivity extends ledouSdkActivity
{
	 private static String TAG = "AdSDK";
	 private static String appkey = "YOUR_APP_KEY";
	 /**
	  * Null until InitAdSDK runs, and InitAd, GetCacheReady and Show all dereference it.
	  */
	 private VideoAdControlSdk videoAdControlSdk = null;
	 private final VunglePub vunglePub = VunglePub.getInstance();
	 private static String UnityCallBackObjectName = "Ledou";
	 /**
	  * Static, so it is shared by every instance of this activity, and only InitAdSDK_Page assigns
	  * it.
	  */
	 private static InterstitalAggregationSDK mInterstitalAggregationSDK = null;

	  @Override
	    public void onPause() {
	        super.onPause();
	        // The ad SDKs are paused only after the base class has handled the pause.
	        vunglePub.onPause();
	        AdColony.pause();
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        vunglePub.onResume();
	        AdColony.resume(this);
	        // Unity Ads is pointed at this activity again on every resume.
	        UnityAds.changeActivity(this);
	    }

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }

	    public void InitAdSDK(){
	    	Log.i("TestAd","InitSDK");
	    	  videoAdControlSdk = VideoAdControlSdk.getInstance(this, appkey,
	    			new VideoNordeZoInitListener() {
	    		
	    				@Override
	    				public void onInitFinished() {
	    					Log.v(TAG,	"\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\u0279\ufffd");
	    				}

	    				@Override
	    				public void onInitFailed() {
	    				      Log.v(TAG,	"\ufffd\ufffd\u02bc\ufffd\ufffd\u02a7\ufffd\ufffd");
	    				}
	    		});
	    	  // InitAd runs straight after getInstance and does not wait for onInitFinished.
	    	  InitAd();
		}
	    
	    public void InitAd(){

	    	Log.i("TestAd","InitAd");
            videoAdControlSdk.init(this,new VideoAggregationEventListener(){

				@Override
				public void onRequestSuccess() {
				}

				@Override
				public void onAdClose(final Activity activity, final String adname,
						final boolean isGained) {
					
					Log.i("TestAd","onAdClose");
					// isGained picks the Unity method: RewardCallback when the reward was earned,
					// RewardFailedCallback otherwise. Both receive the ad name as their value.
					if (isGained)
					{
						Log.i("TestAd","RewardCallback true");
						SendUnityMessage("RewardCallback",adname);
					}
					else
					{
						Log.i("TestAd","RewardCallback false");
						SendUnityMessage("RewardFailedCallback",adname);
						
					}
				}

			
				@Override
				public void onVideoReady() {
				}
           });
	    }

	     public boolean GetCacheReady(String blockId)
	     {
	    	 Log.i("TestAd","getcacheready:"+blockId);
	    	return videoAdControlSdk.getCacheReady(this,blockId);
	     }
	     
	    public void Show(String blockId){
	    	   Log.i("TestAd","Showad:"+blockId);
	    	   videoAdControlSdk.show(this,blockId);
	    }
	    
		   private void SendUnityMessage(String func, String value) {
			    // Unity calls the method named func on the object named UnityCallBackObjectName,
			    // with value as its single string argument.
			    UnityPlayer.UnitySendMessage(UnityCallBackObjectName, func, value);
			  }
		   
		   public void Initialize()
		   {
			   
		   }
		   
		   public void GetGameDataRecord()
		   {
			   
		   }
		   
		   public void InitAdSDK_Page()
		   {
			   Log.i("TestAd","InitAdSDK_Page");
			   mInterstitalAggregationSDK = InterstitalAggregationSDK.getInstance();
			   mInterstitalAggregationSDK.init(this, appkey); 
		   }   
		   
		   public void ShowInterstitialAd(final String blockid)
		   {
			   // The check and the show run on the UI thread; if the block has nothing cached,
			   // nothing is shown and Unity gets no message.
			   runOnUiThread(new Runnable() {
					public void run() {
					   Log.i("TestAd","ShowInterstitialAd"+blockid);
					   if(mInterstitalAggregationSDK.getCacheReady(blockid))
					   {
						   Log.i("TestAd","ShowInterstitialAd inside the if"+blockid);
						   mInterstitalAggregationSDK.show(MainActivity.this, blockid);
					   }
					}
				}); 
		
		   }
}
