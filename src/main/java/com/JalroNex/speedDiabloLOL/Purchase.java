/*
 * Contract for a store or payment integration: Android lifecycle calls forwarded with a Context,
 * buy outcome callbacks keyed by product id, starting a purchase, SDK setup with the DiabloLOL
 * activity, and questions about platform exit and the app market.
 */
package com.JalroNex.speedDiabloLOL;

import android.content.Context;
import android.content.Intent;

public interface Purchase
{

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Overloads the Intent version above; this one receives only a Context.
	 */
	void onNewIntent(Context context);

	void onDestroy(Context context);

	void onStop(Context context);

	void onPause(Context context);

	void onResume(Context context);

	void onStart(Context context);

	void onRestart(Context context);

	void onCreate(Context context);

	void exit(Context context);

	void onAttachedToWindow();

	void buySucceed(String purchaseProductId);

	/**
	 * Same outcome as the one-argument form, with an extra string passed alongside the product id.
	 */
	void buySucceed(String purchaseProductId,String diaMons);

	void buyFailed(String purchaseProductId);

	void buyCancel(String purchaseProductId);

	void purchase(String purchaseProductId);

	void initPurchaseSDK(DiabloLOL activity);

	boolean checkPurchaseId(String purchaseId);

	boolean ifHasPlatformExit();

	String getMarketPackageName();

	String getMarketMarketUrl();
}
