/*
 * Keeps a stored queue of purchase orders and reports each one to a server from a background
 * thread, putting failed orders back after a delay. init must run before the other calls: it
 * creates the shared queue, sets the activity used as the Context for SharedPreferences, creates
 * the handler and reloads saved orders. startTask runs SendOrderTask, which takes orders from the
 * queue, posts each one and tells MsgHandler the outcome. MsgHandler runs on the looper of the
 * thread that called init, and either rewrites the stored list or puts the order back in the
 * queue.
 */
package com.JalroNex.speedDiabloLOL;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPOrderManager {
	private static IAPOrderManager instance = null;
	/**
	 * Delay in milliseconds before a failed order is re-queued: 20 * 1000 = 20000 ms, passed to
	 * sendMessageDelayed.
	 */
	private static int                    DELAY_COUNT			= 20 * 1000;
	/**
	 * Shared by the caller thread, the send thread and the handler; the element order comes from
	 * IAPOrder's natural ordering, but iterating it (as saveFromMap does) does not follow that
	 * order.
	 */
	private PriorityBlockingQueue<IAPOrder> mPriorityQueue;
	private Thread                          m_SendOrderThread	= null;
	private volatile boolean                isRunning			= false;
	/**
	 * In seconds (604800), because loadFromLocal compares it against timestamps divided down from
	 * milliseconds.
	 */
	private static final long               MAX_TIME_STORE		= 7 * 24 * 60
					* 60;															// 7天
	private static final String             FILE_NAME			= "ORDER_DATA";
	private MsgHandler                      mHandler			= null;

	private DiabloLOL              mActivity	= null;
	/**
	 * Buy id to the currency type and amount sent as "type" and "val"; ids not in the table are
	 * posted without those two fields.
	 */
	private HashMap<String,OrderInfo>	mapOrderInfo = null;

	// 订单类型：金币 / 钻石
	private final static int	ORDER_TYPE_COIN = 0;
	private final static int	ORDER_TYPE_DIAMOND = 1;

	// 测试地址
	private static final String	URL_TEST = "http://203.0.113.10:19020/vip/addorderlog";
	private static final String	URL_RELEASE = "http://api.game.example/heroportedbe/vip/addorderlog";

	// 单例
	private IAPOrderManager() {
	}

	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static IAPOrderManager getInstance() {
		if (instance == null) {
			instance = new IAPOrderManager();
		}
		return instance;
	}

	private class OrderInfo{
		public OrderInfo(int _type, int _num){
			type = _type;
			num = _num;
		}
		int type;
		int num;
	}

	/**
	 * The queue is cleared so a repeated init does not hold duplicate orders, and mActivity is set
	 * before loadFromLocal because reading the preferences needs it as the Context.
	 */
	public void init(DiabloLOL activity) {
		if (mPriorityQueue == null) {
			mPriorityQueue = new PriorityBlockingQueue<IAPOrder>();
		}
		mPriorityQueue.clear();
		mActivity = activity;
		mHandler = new MsgHandler(this);

		loadFromLocal();
		initMap();
	}

	private void initMap(){
		mapOrderInfo = new HashMap<String,OrderInfo>();
		mapOrderInfo.put("buyid_303",new OrderInfo(ORDER_TYPE_DIAMOND,70));
		mapOrderInfo.put("buyid_304",new OrderInfo(ORDER_TYPE_DIAMOND,96));
		mapOrderInfo.put("buyid_305",new OrderInfo(ORDER_TYPE_DIAMOND,150));
		mapOrderInfo.put("buyid_306",new OrderInfo(ORDER_TYPE_DIAMOND,400));
		mapOrderInfo.put("buyid_307",new OrderInfo(ORDER_TYPE_DIAMOND,680));
		mapOrderInfo.put("buyid_308",new OrderInfo(ORDER_TYPE_DIAMOND,1400));
		mapOrderInfo.put("buyid_309",new OrderInfo(ORDER_TYPE_DIAMOND,3400));
		mapOrderInfo.put("buyid_310",new OrderInfo(ORDER_TYPE_DIAMOND,6300));
		mapOrderInfo.put("buyid_311",new OrderInfo(ORDER_TYPE_DIAMOND,15000));

		mapOrderInfo.put("buyid_203",new OrderInfo(ORDER_TYPE_COIN,70000));
		mapOrderInfo.put("buyid_204",new OrderInfo(ORDER_TYPE_COIN,96000));
		mapOrderInfo.put("buyid_205",new OrderInfo(ORDER_TYPE_COIN,150000));
		mapOrderInfo.put("buyid_206",new OrderInfo(ORDER_TYPE_COIN,400000));
		mapOrderInfo.put("buyid_207",new OrderInfo(ORDER_TYPE_COIN,680000));
		mapOrderInfo.put("buyid_208",new OrderInfo(ORDER_TYPE_COIN,140000));
		mapOrderInfo.put("buyid_209",new OrderInfo(ORDER_TYPE_COIN,340000));
		mapOrderInfo.put("buyid_210",new OrderInfo(ORDER_TYPE_COIN,630000));
		mapOrderInfo.put("buyid_211",new OrderInfo(ORDER_TYPE_COIN,1500000));
	}

	/**
	 * isRunning is set before start so the loop in SendOrderTask does not exit at once; a second
	 * call while a thread exists does nothing.
	 */
	public void startTask() {
		if (m_SendOrderThread == null) {
			m_SendOrderThread = new Thread(new SendOrderTask());
			isRunning = true;
			m_SendOrderThread.start();
		}
	}

	/**
	 * The worker checks isRunning only at the top of its loop, so it stops after the order it is
	 * handling or the next one it takes.
	 */
	public void stopTask() {
		if (null != m_SendOrderThread) {
			try {
				isRunning = false;
				m_SendOrderThread = null;
			} catch (Exception e) {
				e.toString();
			}
		}

	}

	public void addOrder(IAPOrder order) {
		addOrder(order, false);
	}

	// 添加order，存本地
	private void addOrder(IAPOrder order, boolean retry) {
		try {
			mPriorityQueue.put(order);
			if (!retry) {
				saveFromMap();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 从本地读取order列表
	private void loadFromLocal() {
		// Example: an order stamped 259200 seconds (3 days) before now gives diff 259200 < 604800
		// and is kept; an 8-day-old one is dropped.
		long curTimestamp = System.currentTimeMillis() / 1000;
		String strValue = getStrValue(mActivity, "orders");
		if (!TextUtils.isEmpty(strValue)) {
			try {
				mPriorityQueue.clear();
				JSONArray jsonOrders = new JSONArray(strValue);
				for (int i = 0; i < jsonOrders.length(); i++) {
					// Entries that createOrderFromJson cannot turn into an order come back null
					// and are skipped.
					IAPOrder order = IAPOrder.createOrderFromJson(jsonOrders
									.getString(i));
					if (order != null) {
						long diff = curTimestamp - order.getTimestamp();
						if (diff < MAX_TIME_STORE) { // 只取7天内的支付信息
							mPriorityQueue.add(order);
						}
					}
				}
			} catch (JSONException e) {
			}
		}
		// Rewrites storage with only the orders kept above, so expired entries, and any entries
		// after a JSONException stopped the loop, are removed.
		saveFromMap();
	}

	// 保存order列表到本地
	private void saveFromMap() {
		if (mPriorityQueue != null) {
			JSONArray ordersJson = new JSONArray();
			int i = 0;
			for (Iterator<IAPOrder> it = mPriorityQueue.iterator(); it.hasNext();) {
				IAPOrder order = it.next();
				try {
					// Each order is stored as its toString() text and read back through
					// createOrderFromJson, so that text must be in the form the parser accepts.
					ordersJson.put(i, order.toString());
					i++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			saveStrValue(mActivity, "orders", ordersJson.toString());
		}
	}

	// 存
	private static void saveStrValue(Context context, String sKey, String strInfo) {
		// Stored as Base64 of the platform-default-charset bytes; getStrValue reverses this with
		// the same charset.
		final String ss = Base64.encodeToString(strInfo.getBytes(), Base64.DEFAULT);
		SharedPreferences dps = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the save has finished by the time this returns.
		dps.edit().putString(sKey, ss).commit();
	}

	// 读
	private static String getStrValue(Context context, String sKey) {
		SharedPreferences dps = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// When the key is absent the empty default decodes to an empty string, which loadFromLocal
		// treats as no saved orders.
		String ss = dps.getString(sKey, "");
		byte[] info = Base64.decode(ss, Base64.DEFAULT);
		String strInfo = new String(info);
		return strInfo;
	}

	// 发送订单
	private class SendOrderTask implements Runnable {

		@Override
		public void run() {
			try {
				while (isRunning) {
					// Blocks until an order is available.
					IAPOrder order = mPriorityQueue.take();
					String sResult;
					boolean bResult = false;

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("did", BLHelper.getDeviceID());
					params.put("order", order.getOrderId());
					params.put("money", "" + order.getPrice());
					// The signature covers only did, order and money; everything added after rsa
					// is sent without being part of the signed string.
					String strSignature = Utils.mapToString(params, false);
					String rsa = Utils.encodeToRSA(strSignature);
					params.put("rsa", rsa);
					// 发送钻石数量
					OrderInfo info = mapOrderInfo.get(order.getBuyId());
					if(info != null){
						params.put("type",""+info.type);
						params.put("val",""+info.num);
					}

					params.put("appkey", BLHelper.getAppKey());
					params.put("ch", BLHelper.getChannelCode());
					params.put("ver", BLHelper.getVersion());

					String query = Utils.mapToString(params, true);
					sResult = Utils.sendPost(URL_RELEASE, query);
					// Only a response that parses as JSON with error equal to 0 counts as success;
					// null, empty, malformed or nonzero replies all lead to a retry.
					if (sResult == null || sResult.equals("")
									|| sResult.isEmpty()) {
						bResult = false;
					} else {
						try {
							JSONObject json = new JSONObject(sResult);
							int iResult = json.getInt("error");
							if (iResult == 0) {
								bResult = true;
							}
						} catch (JSONException e) {
							bResult = false;
						}
					}

					if (bResult) {
						// 删除此订单
						if (mHandler != null) {
							Message msg = new Message();
							msg.what = 111;
							mHandler.sendMessage(msg);
						}
					} else {
						// 重发列表
						if (mHandler != null) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							// The count grows by one on each failed send, before the order is put
							// in the bundle.
							order.setCount(order.getCount() + 1);
							bundle.putSerializable("order", order);
							msg.setData(bundle);
							msg.what = 222;
							mHandler.sendMessageDelayed(msg, DELAY_COUNT);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Clearing the field lets startTask create a new thread after the loop ends or an
			// exception stops it.
			isRunning = false;
			m_SendOrderThread = null;
		}

	}

	// 保存订单列表或重发订单
	private static class MsgHandler extends Handler {

		/**
		 * Held weakly so pending delayed messages do not keep the manager reachable.
		 */
		private WeakReference<IAPOrderManager> ref;

		public MsgHandler(IAPOrderManager manager) {
			ref = new WeakReference<IAPOrderManager>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			if (ref != null) {
				IAPOrderManager manager = ref.get();
				// 111 saves the queue, which no longer holds the order just sent; 222 carries a
				// failed order back into the queue.
				switch (msg.what) {
					case 111:
						manager.saveFromMap();
						break;
					case 222:
						Bundle info = msg.getData();
						if (info != null) {
							IAPOrder order = (IAPOrder) info
									.getSerializable("order");
							manager.addOrder(order, true);
						}
						break;
				}
			}
		}
	}

}
