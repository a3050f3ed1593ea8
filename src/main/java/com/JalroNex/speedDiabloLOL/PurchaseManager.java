/*
 * Maps the game's purchase keys to items in a table and runs payment for them through the
 * MiCommplatform SDK. The game calls initPurchaseSDK once to store the activity and build a
 * main-looper Handler, then calls purchase with a key. A first purchase only starts login; a later
 * one builds a MiBuyInfo with a fresh order id and JSON pass-through data and starts miUniPay. The
 * SDK reports back through finishLoginProcess and finishPayProcess, and on pay success provide
 * queues an order check with OCManager and records an IAPOrder. All state is static and shared, so
 * only one purchase at a time is tracked.
 */
package com.JalroNex.speedDiabloLOL;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import cn.solrelin.checkversion.util.utils;

import com.JalroNex.speedDiabloLOL.ItemsInfo.ItemsInfo;
import com.JalroNex.speedDiabloLOL.orderCheck.OCManager;
import com.JalroNex.speedDiabloLOL.orderCheck.OrderCheckInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager implements Purchase, Handler.Callback, OnLoginProcessListener,
		OnPayProcessListener {
	
	/**
	 * Set by initPurchaseSDK. toastMessage skips its work while this is null, but purchase,
	 * doLogin and getExtraData use it directly, so initPurchaseSDK must run first.
	 */
	private static DiabloLOL mContext = null;
	// 单例
	private static PurchaseManager mInstance = null;
	/**
	 * Changed only by finishLoginProcess; purchase reads it to choose between starting login and
	 * starting payment.
	 */
	private static boolean mIsLogin = false;

	/**
	 * Keyed by the game's purchase key; each value holds the code sent to the pay platform, a
	 * display name and a price string.
	 */
	private static Map<String, PurchaseItem> mPurchaseMap = null;
	
	/**
	 * Built in initPurchaseSDK with this object as its callback, and handed to OCManager in
	 * provide, so messages sent through it reach handleMessage.
	 */
	private static Handler mHandler = null;
	/**
	 * These two ids describe the single purchase in flight; a new purchase call overwrites them
	 * before the previous purchase's callbacks arrive.
	 */
	private static String mCurrentOrderId = null;
	private static String mCurrentProductId = null;
	
	
	/**
	 * 单例接口
	 * **/
	public static PurchaseManager getInstance() {		
		return mInstance;
	}
	/**
	 * The instance is created at class load, so getInstance never returns null and the table is
	 * filled before any lookup.
	 */
	static
	{
		mInstance = new PurchaseManager();
	}
 
	private PurchaseManager() {
		
		mIsLogin = false;
		initPurchaseMap();
	}
	
	private void initPurchaseMap()
	{
		// Some entries use their own key as the product code (buyid_102), others a separate code
		// (buyid_101); lookups go by key, and only generateBuyInfo reads the code.
		mPurchaseMap = new HashMap<String, PurchaseItem>();
		mPurchaseMap.put("buyid_102", new PurchaseItem("buyid_102", "白银Vip", "1"));
		mPurchaseMap.put("buyid_101", new PurchaseItem("com.xiaomi.herolegend.gold_vip", "黄金Vip", "30"));
		
		mPurchaseMap.put("buyid_301", new PurchaseItem("buyid_301", "20钻石", "2"));
		mPurchaseMap.put("buyid_302", new PurchaseItem("buyid_302", "45钻石", "4"));
		mPurchaseMap.put("buyid_303", new PurchaseItem("com.xiaomi.herolegend.70_gem", "70钻石","6"));
		mPurchaseMap.put("buyid_304", new PurchaseItem("com.xiaomi.herolegend.96_gem", "96钻石", "8"));
		mPurchaseMap.put("buyid_305", new PurchaseItem("com.xiaomi.herolegend.150_gem", "150钻石", "12"));
		mPurchaseMap.put("buyid_306", new PurchaseItem("com.xiaomi.herolegend.400_gem", "400钻石", "30"));
		
		mPurchaseMap.put("buyid_201", new PurchaseItem("buyid_201", "2万金币", "2"));
		mPurchaseMap.put("buyid_202", new PurchaseItem("buyid_202", "4.5万金币", "4"));
		mPurchaseMap.put("buyid_203", new PurchaseItem("com.xiaomi.herolegend.70000_coin", "7万金币", "6"));
		mPurchaseMap.put("buyid_204", new PurchaseItem("com.xiaomi.herolegend.96000_coin", "9.6万金币", "8"));
		mPurchaseMap.put("buyid_205", new PurchaseItem("com.xiaomi.herolegend.15w_coin", "15万金币", "12"));
		mPurchaseMap.put("buyid_206", new PurchaseItem("com.xiaomi.herolegend.40w_coin", "40万金币", "30"));
		mPurchaseMap.put("buyid_207", new PurchaseItem("com.xiaomi.herolegend.68w_coin", "68万金币", "50"));
		mPurchaseMap.put("buyid_208", new PurchaseItem("com.xiaomi.herolegend.140w_coin","140万金币", "98"));
		mPurchaseMap.put("buyid_209", new PurchaseItem("com.xiaomi.herolegend.340w_coin","340万金币", "198"));
		mPurchaseMap.put("buyid_210", new PurchaseItem("com.xiaomi.herolegend.630w_coin","630万金币", "328"));
		mPurchaseMap.put("buyid_211", new PurchaseItem("com.xiaomi.herolegend.1500w_coin","1500万金币", "648"));
		
		mPurchaseMap.put("buyid_402", new PurchaseItem("com.xiaomi.herolegend.hero_1","英雄礼包", "10"));
		mPurchaseMap.put("buyid_401", new PurchaseItem("buyid_401", "新手礼包", "2"));
		
		mPurchaseMap.put("newbuyid_104", new PurchaseItem("com.xiaomi.herolegend.purple2","一星紫装礼包", "6"));
		mPurchaseMap.put("newbuyid_105", new PurchaseItem("com.xiaomi.herolegend.2nd_purple2","二星紫装礼包", "12"));
		mPurchaseMap.put("newbuyid_106", new PurchaseItem("com.xiaomi.herolegend.3rd_purple2","三星紫装礼包", "12"));
		mPurchaseMap.put("newbuyid_107", new PurchaseItem("com.xiaomi.herolegend.4th_purple2","四星紫装礼包", "12"));
		
		mPurchaseMap.put("newbuyid_111", new PurchaseItem("com.xiaomi.herolegend.Lich3","寒甲骑士礼包", "6"));
		mPurchaseMap.put("newbuyid_101", new PurchaseItem("com.xiaomi.herolegend.Illidan3","暗刃礼包", "18"));
		mPurchaseMap.put("newbuyid_113", new PurchaseItem("com.xiaomi.herolegend.Majin3","魔血者礼包", "68"));
		mPurchaseMap.put("newbuyid_116", new PurchaseItem("com.xiaomi.herolegend.Tnor3","雷锤礼包", "98"));
		mPurchaseMap.put("newbuyid_102", new PurchaseItem("com.xiaomi.herolegend.Limit2","限购礼包", "1"));
		mPurchaseMap.put("newbuyid_120", new PurchaseItem("com.xiaomi.herolegend.Captain_Pack3","上尉礼包", "108"));
		mPurchaseMap.put("newbuyid_121", new PurchaseItem("com.xiaomi.herolegend.empress2","蛇姬礼包", "6"));
		mPurchaseMap.put("newbuyid_118", new PurchaseItem("com.xiaomi.herolegend.empress_pack2","蛇姬专属礼包", "30"));
		
		mPurchaseMap.put("buyidnew_401", new PurchaseItem("com.xiaomi.herolegend.month_card_real", "月卡", "25"));
		mPurchaseMap.put("buyidnew_403", new PurchaseItem("com.xiaomi.herolegend.month_card_sale", "折扣月卡", "15"));
		mPurchaseMap.put("buyidnew_402", new PurchaseItem("com.xiaomi.herolegend.card_permanent", "永久卡", "68"));
		mPurchaseMap.put("buyidnew_405", new PurchaseItem("com.xiaomi.herolegend.day_card", "超值日卡", "6"));
		
		mPurchaseMap.put("newbuyid_122", new PurchaseItem("com.xiaomi.herolegend.ichiro","一叽咕礼包", "12"));
		mPurchaseMap.put("newbuyid_123", new PurchaseItem("com.xiaomi.herolegend.ichiro_only2","一叽咕专属礼包", "30"));
		mPurchaseMap.put("newbuyid_124", new PurchaseItem("com.xiaomi.herolegend.jier","吉尔英雄礼包", "12"));
		
		mPurchaseMap.put("buyid_307", new PurchaseItem("xiaomi_new_50gem", "50钻石", "1"));
		mPurchaseMap.put("buyid_308", new PurchaseItem("xiaomi_new_600gem", "600钻石", "12"));
		mPurchaseMap.put("buyid_309", new PurchaseItem("xiaomi_new_300gem", "300钻石", "6"));
		mPurchaseMap.put("buyid_310", new PurchaseItem("xiaomi_new_1500gem", "1500钻石", "30"));
		
	}
	
	/**
	 *  初始化
	 * **/
	@Override
	public void initPurchaseSDK(DiabloLOL context) {
		
		mContext = context;
		// Tying the handler to the main looper makes handleMessage run on the UI thread, whichever
		// thread posts the message.
		mHandler = new Handler(mContext.getMainLooper(), this);
	}

	/**
	 * 购买
	 * 1.登录小米
	 * 2.设置道具ID
	 * 3.设置透传参数
	 * 4.购买回调
	 *  **/
	@Override
	public void purchase(String purchaseID) {
		
		mCurrentProductId = purchaseID;
		
		// When not logged in, the purchase is reported failed so the shield layer closes, and
		// login starts; the purchase is not resumed after login, so the player must buy again.
		if (!mIsLogin){
		    buyFailed("");
		    doLogin();
		} else {
		    MiBuyInfo buyInfo = generateBuyInfo(mCurrentProductId);
		    try {
		        MiCommplatform.getInstance().miUniPay(mContext, buyInfo,
			        this);
		    } catch (RemoteException e) {
			    e.printStackTrace();
			    buyFailed("");
			}
		}
	}
	/**
	 * 检查道具ID是否对应此渠道购买的道具。
	 * **/
	@Override
	public boolean checkPurchaseId(String id)
	{
		// Matches keys only, not product codes: "buyid_303" gives true,
		// "com.xiaomi.herolegend.70_gem" gives false.
		return mPurchaseMap.get(id) != null;
	}
	
    /**
     * 弹框提示
     */
    private static void toastMessage(final String info) {
        // Posting through runOnUiThread lets callers on any thread show a toast, since Toast must
        // be shown from the UI thread.
        if (mContext != null)
            mContext.runOnUiThread(new Runnable() {
                public void run() {

                	Toast.makeText(mContext,info, Toast.LENGTH_SHORT).show();
                }
        });
    }
	@Override
	public void exit(Context context) {

	}

	@Override
	public boolean ifHasPlatformExit() {
		return false;
	}

	@Override
	public void buySucceed(String productID) {
		// An unknown key does nothing, so neither purchaseComplete nor closeShieldLayer runs and
		// the shield layer stays open.
		if (checkPurchaseId(productID))
		{
			BLHelper.purchaseComplete(productID);
			BLHelper.closeShieldLayer();
		}
	}

	@Override
	public void buySucceed(String productID, String orderID) {

	}

	@Override
	public void buyFailed(String productID) {
		BLHelper.closeShieldLayer();
	}

	@Override
	public void buyCancel(String productID) {
		BLHelper.closeShieldLayer();
	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void onResume(Context context) {

	}

	@Override
	public void onDestroy(Context context) {

	}

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public void onStart(Context context) {

	}

	@Override
	public void onRestart(Context context) {

	}

	@Override
	public void onStop(Context context) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onNewIntent(Context context) {

	}

	@Override
	public void onAttachedToWindow() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	@Override
	public String getMarketPackageName() {
		return "";
	}

	@Override
	public String getMarketMarketUrl() {
		return "";
	}
	
	private void doLogin()
	{
	    MiCommplatform.getInstance().miLogin(mContext, this);
	}

	/***
	 * handleMessage购买返回回调
	 * **/
	@Override
	public boolean handleMessage(Message msg) {
		// Code 111 credits mCurrentProductId, so it applies to whatever product was last passed to
		// purchase; unknown codes are still reported as handled.
		switch (msg.what) {
		case 111:// 购买成功
			buySucceed(mCurrentProductId);
			toastMessage("购买成功");
			break;
		case 222:// 购买失败
			buyFailed("");
			toastMessage("购买失败");
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
		// Any code other than 0 clears the flag, so a failed or cancelled login makes the next
		// purchase start login again.
		switch (code) {
		case 0:// 登陆成功
			mIsLogin = true;
			break;
		default:
			mIsLogin = false;
			break;
		}
	}

	private MiBuyInfo generateBuyInfo(String productId) {

		PurchaseItem item = mPurchaseMap.get(productId);
		if (item == null) {
			return null;
		}
		// The id is "dld_" plus current millis plus a random 0–999 with no separator, e.g. millis
		// 123456 and random 7 give "dld_1234567". It is stored before getExtraData runs so the
		// JSON "oid" equals the cpOrderId.
		mCurrentOrderId = "dld_"
				+ System.currentTimeMillis() + new Random().nextInt(1000);
		String extraInfo = getExtraData();
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(mCurrentOrderId);
		// 透传信息
		miBuyInfo.setCpUserInfo(extraInfo);
		miBuyInfo.setProductCode(item.getPurchaseID());// 该次购买的产品在小米计费平台上的计费代码
		miBuyInfo.setCount(1);// 购买数量
		return miBuyInfo;
	}

	/**
	 * Builds the pass-through JSON with device id, app key, purchase key and order id. On
	 * JSONException the fields already put remain, and the partial object is still returned.
	 */
	private static String getExtraData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("did",utils.getDeviceID(mContext));
			jsonObject.put("appId",Utils.getAppKey(mContext));
			jsonObject.put("buyId", mCurrentProductId);
			jsonObject.put("oid",mCurrentOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public void finishPayProcess(int code) {
		// Only code 0 delivers the item. The two listed codes close the shield and show a toast;
		// any other code closes the shield with no message.
		switch (code) {
		case -18006:// 存在未完成的支付操作
			sdkBuyFailed("存在未完成的订单");
			break;
		case -18004:// 取消购买
			sdkBuyFailed("取消购买");
			break;
		case 0:// 购买成功
			// Uses the shared current ids, so the delivered product and order are the ones set by
			// the last purchase and generateBuyInfo.
			provide(mCurrentProductId, mCurrentOrderId);
			break;
		default:
			buyFailed("");
			break;
		}
	}

	public void reorder() {
	}
	
	private static void provide(String buyId, String orderId) {
		// The item is looked up in ItemsInfo rather than mPurchaseMap. A missing item only shows
		// the toast, and no order check or IAPOrder is made.
		PurchaseItem item = ItemsInfo.getInstance().getItem(buyId);
		if (item == null) {
			toastMessage("道具下发失败，请联系客服");
			return;
		}
		String buyName = item.getPurchaseName();
		String price = item.getPurchasePrice();
		OrderCheckInfo orderCheckInfo = new OrderCheckInfo(buyId, price,buyName, orderId);
		// OCManager is given the context and handler, then the order is queued and the task
		// started, all before the IAPOrder is recorded.
		OCManager.getInstance().init(mContext, mHandler);
		OCManager.getInstance().put(orderCheckInfo);
		OCManager.getInstance().startTask();
		IAPOrder iAPOrder = new IAPOrder();
		iAPOrder.setCount(0L);
		iAPOrder.setOrderId(orderId);
		// The price string is parsed as a double, e.g. "30" becomes 30.0, while the count is set
		// to 0.
		double dprice = Double.valueOf(price).doubleValue();
		iAPOrder.setPrice(dprice);
		iAPOrder.setBuyId(buyId);
		IAPOrderManager.getInstance().addOrder(iAPOrder);
	}

	private void sdkBuyFailed(String msg) {
		// Closes the shield through buyFailed, then shows the given text to the player.
		buyFailed("");
		toastMessage(msg);
	}

}
