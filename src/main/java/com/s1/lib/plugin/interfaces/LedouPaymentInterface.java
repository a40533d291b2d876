package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

/**
 * Payment plugin contract. Most results arrive through the handler passed in, so callers must not
 * expect a return value from methods declared void.
 */
public interface LedouPaymentInterface extends PluginInterface {

	/**
	 * 
	 * <br>Description: get redeem view
	 * @param    activity
	 * @param    handler
	 * @throws  
	 */
	public abstract void showRedeemView(Activity activity,
			PluginResultHandler handler);

	/**
	 * 
	 * <br>Description: get redeem result
	 * @param    activity
	 * @param    cdkey
	 * @param    handler
	 * @throws  
	 */
	public abstract void getRedeemResult(Activity activity, 
			String cdkey, PluginResultHandler handler);
	
	/**
	 * 
	 * <br>Description: get sound effect status
	 * @param    
	 * @throws  
	 */
	public abstract boolean isSoundEnabled();

	/**
	 * 
	 * <br>Description: get sound status
	 * @param    
	 * @throws  
	 */
	public abstract int getSoundStatus();
	
	/**
	 * 
	 * <br>Description: check whether it is an operator version
	 * @param    
	 * @return   
	 * @throws  
	 */
	public abstract boolean isOperaterVersion();
	

	/**
	 * Presumably called before the other payment methods, so that appKey, appSecret and channelId
	 * are set first.
	 */
	public abstract void initialize(Activity activity, String appKey, String appSecret,
			String channelId, PluginResultHandler handler);

	/**
	 * Binds the current user's token to later purchase calls; setting it after a purchase has
	 * started does not affect that purchase.
	 */
	public abstract void setAccountInfo(Activity activity, String accessToken,
			String tokenSecret, String userId, String gameId);

	public abstract void purchaseProduct(Activity activity, String productId,
			PluginResultHandler handler);
	
	/**
	 * <br>Description: get the privilege of the product
	 * @param    productID
	 * @throws  
	 */
	public abstract String getGivensForProduct(String productID);
	
	/**
	 * <br>Description: show all cached privileges
	 * @param    rst
	 * @throws  
	 */
	public abstract  void getGivensListForProduct(PluginResultHandler rst);
	
	/**
	 * <br>Description: check whether the product is purchased
	 * @param    productID
	 * @throws  
	 */
	public abstract boolean isProductPurchased(String productID);
	/**
	 * Lets the plugin switch the Activity it draws UI on without a fresh initialize call.
	 */
	public abstract void setCurrentActivity(Activity activity);
	
    /**
     * Meant to be forwarded from the host Activity's lifecycle, paired with onPause.
     */
    public abstract void onResume(Activity activity);
	
	public abstract void onPause(Activity activity);
    
	
	/**
	 * The handler reports the player's choice in the exit dialog; the caller decides whether to
	 * finish.
	 */
	public abstract void showExit(Activity activity, PluginResultHandler cb);
	
	/**
	 * <br>Description: show the product old price, and off 
	 * @param    productID
	 * @throws  
	 */
	public abstract void getPredictPayment(String productID,PluginResultHandler cb);
	
	
	/**
	 * <br>Description: get all the pay methods info with off 
	 * @param    cb
	 * @throws  
	 */
	public abstract void getPredictPayment(PluginResultHandler cb);
	
	
	/**
	 * <br>Description: purchase the product with the given pay method
	 * @param    
	 * @throws  
	 */
	public abstract void purchaseProduct(Activity context, 
			String productId, int opPayType, float discount, PluginResultHandler cb);
	
	/**
	 * <br>Description: check whether the pay type is available           
	 * @param    activity
	 * @param    opPayType
	 * @param    cb
	 * @throws  
	 */
	public abstract void isAvailablePayment(Activity activity,int opPayType, PluginResultHandler cb);
	
	
	/**
	 * <br>Description: get the pay info of player
	 * @param    ctx
	 * @param    cb
	 * @throws  
	 */
	public abstract void getPayInfo(Activity ctx, PluginResultHandler cb);
	
	
	/**
	 * <br>Description: query pay methods supported
	 * @param    thirdpayCode
	 * @param    cb
	 * @throws  
	 */
	public abstract void thirdpayAgreementQuery(int thirdpayCode, PluginResultHandler cb);
	
	
	/**
	 * <br>Description: 
	 * @param    thirdpayCode
	 * @param    phone
	 * @param    loginId
	 * @param    cb
	 * @throws  
	 */
	public abstract void thirdpayAgreementSign(int thirdpayCode,String phone,String loginId, PluginResultHandler cb);
	
	
	/**
	 * <br>Description: verify the sign acknowledge for thirdPay
	 * @param    thirdpaycode
	 * @param    msg
	 * @param    cb
	 * @throws  
	 */
	public abstract void thirdpaySignAckVerify(int thirdpaycode, String msg,PluginResultHandler cb);
	
	
	/**
	 * <br>Description: cancel payment for thirdpay
	 * @param    thirdpaycode
	 * @param    cb
	 * @throws  
	 */
	public abstract void thirdpayAgreementunsign(int thirdpaycode,PluginResultHandler cb);
	
	/**
	 * <br>Description: whether the product supports sms pay
	 * @param    productId
	 * @param    cb
	 * @throws  
	 */
	public abstract void isSupportSms(String productId,PluginResultHandler cb);
	
	/**
	 * <br>Description: whether player has pay for the product or has gift pkg
	 * @param    uid
	 * @param    productId
	 * @param    cb
	 * @throws  
	 */
	public abstract void isOwnProudct(String uid, String productId, PluginResultHandler cb);

	
	/**
	 * <br>Description: main method to create order for pay
	 * @param    activity    current activty
	 * @param    opPayType*/
	public abstract void createOrder(Activity activity,int opPayType,String productId,String extraInfo,Map<String, Object> params,String serverId, float discount, PluginResultHandler cb);
	
}
