/*
 * Gives a payment plugin base in which each method shown is a no-op returning a neutral default,
 * so a concrete plugin overrides only the purchase, redeem, pricing, third-party agreement and
 * order calls its channel backs. None of the methods here invoke the PluginResultHandler they
 * receive, so a caller waiting on a callback gets nothing unless a subclass overrides that method.
 * Query defaults are null, false or -1.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public abstract class LedouPaymentAbstract extends Plugin implements LedouPaymentInterface {

	/**
	 * Empty override of the Plugin hook; subclasses that need application-context setup put it
	 * here.
	 */
	@Override
	protected void onInitialize(Context applicationContext) {
	}
	
	@Override
	public void initialize(Activity activity, String appKey, String appSecret, String channelId,
			PluginResultHandler prh) {
	}

	@Override
	public void setAccountInfo(Activity activity, String accessToken, String tokenSecret,
			String userId, String gameId) {
	}
	
	@Override
	public void purchaseProduct(Activity activity, String productId,	PluginResultHandler prh) {
	}

	/**
	 * No privilege data by default, so callers must treat null as meaning no givens.
	 */
	@Override
	public String getGivensForProduct(String productId) {
		return null;
	}


	@Override
	public void getGivensListForProduct(PluginResultHandler prh) {
	}

	/**
	 * Defaults to not purchased, so ownership checks fail closed until overridden.
	 */
	@Override
	public boolean isProductPurchased(String productId) {
		return false;
	}

	@Override
	public void setCurrentActivity(Activity activity) {
	}

	@Override
	public void showRedeemView(Activity activity, PluginResultHandler prh) {
		
	}

	@Override
	public void getRedeemResult(Activity activity, String redeemCode, PluginResultHandler prh) {
		
	}

	@Override
	public boolean isSoundEnabled() {
		return false;
	}

	/**
	 * Returns -1 as the default status; subclasses return their own codes.
	 */
	@Override
	public int getSoundStatus() {
		return -1;
	}
	
	@Override
	public boolean isOperaterVersion() {
		return false;
	}

	@Override
	public void onResume(Activity activity){
	}
	
	@Override
	public void onPause(Activity activity){
		
	}

	@Override
	public void showExit(Activity activity, PluginResultHandler cb) {
		
	}

	@Override
	public void getPredictPayment(String productID, PluginResultHandler cb) {
		
	}

	@Override
	public void getPredictPayment(PluginResultHandler cb) {
		
	}

	@Override
	public void purchaseProduct(Activity context, String productID,
			int opPayType, float partPayment, PluginResultHandler cb) {
		
	}

	@Override
	public void isAvailablePayment(Activity ctx, int opPayType,
			PluginResultHandler cb) {
		
	}

	@Override
	public void getPayInfo(Activity ctx, PluginResultHandler cb) {
		
	}

	@Override
	public void thirdpayAgreementQuery(int thirdpayCode, PluginResultHandler cb) {
		
	}

	@Override
	public void thirdpayAgreementSign(int thirdpayCode, String phone,
			String emailValue, PluginResultHandler cb) {
		
	}

	@Override
	public void thirdpaySignAckVerify(int thirdpayCode, String msg,
			PluginResultHandler cb) {
		
	}

	@Override
	public void thirdpayAgreementunsign(int thirdpayCode,
			PluginResultHandler cb) {

		
	}

	@Override
	public void isSupportSms(String productID,
			PluginResultHandler cb) {

		
	}

	@Override
	public void isOwnProudct(String playerId, String productId,	PluginResultHandler cb) {

		
	}

	/**
	 * Order creation takes the pay type, product, extras, server and discount together; by default
	 * no order is made and cb never fires.
	 */
	@Override
	public void createOrder(Activity activity, int opPayType,
			String productId, String extraInfo, Map<String, Object> params,
			String serverId, float discount, PluginResultHandler cb) {

		
	}
	
}
