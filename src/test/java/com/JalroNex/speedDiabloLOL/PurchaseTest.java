/*
 * Tests the purchase path from BLHelper.purchase, through the pay answer from MiCommplatform, to
 * the engine's buyComplete call and the server's order log. It also covers the order check in
 * OCManager and the IAPOrder records kept in the ORDER_DATA preferences. Every test starts signed
 * out, because the login flag is a static field that would otherwise carry over between tests in
 * the same class loader. The proxy port property is restored to 80 afterwards, because one test
 * sets it to 1 to make the log upload fail.
 */
package com.JalroNex.speedDiabloLOL;

import static com.JalroNex.speedDiabloLOL.Game.launch;
import static com.JalroNex.speedDiabloLOL.Game.toastShown;
import static com.JalroNex.speedDiabloLOL.Game.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.JalroNex.speedDiabloLOL.orderCheck.OCManager;
import com.JalroNex.speedDiabloLOL.orderCheck.OrderCheckInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.GameServer;
import standin.ShadowEngine;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	public void signedOut() {
		ReflectionHelpers.setStaticField(PurchaseManager.class, "mIsLogin", false);
	}

	@After
	public void serverReachable() {
		System.setProperty("http.proxyPort", "80");
	}

	/**
	 * Returns the first order log on the server whose did field equals the device id, or null if
	 * none has arrived.
	 */
	private static Map<String, String> orderLogOf(String deviceId) throws Exception {
		for (Map<String, String> log : GameServer.start().orderLogs.values()) {
			if (deviceId.equals(log.get("did"))) {
				return log;
			}
		}
		return null;
	}

	/** The order log the server verified for this device, waiting for it to arrive. */
	private static Map<String, String> awaitOrderLog(String deviceId) throws Exception {
		GameServer.start();
		// The checked exception from orderLogOf cannot leave a BooleanSupplier, so it is rethrown
		// as an AssertionError. waitFor's result is ignored, so the final lookup can still return
		// null after ten seconds.
		waitFor(() -> {
			try {
				return orderLogOf(deviceId) != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		return orderLogOf(deviceId);
	}

	private static String storedOrders() {
		// Orders are kept as one Base64 string under the key orders; the empty default decodes to
		// an empty string.
		String stored = RuntimeEnvironment.getApplication().getSharedPreferences("ORDER_DATA", Context.MODE_PRIVATE)
				.getString("orders", "");
		return new String(Base64.decode(stored, Base64.DEFAULT));
	}

	@Test
	public void paidPurchaseCreditsOnceAndLogsTheOrder() throws Exception {
		launch("purchase-paid");
		// While signed out, the first purchase only logs in, which leaves just closeShieldLayer in
		// the engine record. A second call with the next pay answer set to 0 actually pays.
		BLHelper.purchase("buyid_303");
		assertTrue(toastShown("小米账号登录成功"));
		assertEquals(Collections.singletonList("closeShieldLayer()"), ShadowEngine.calls());

		MiCommplatform.setNextPayAnswer(0);
		BLHelper.purchase("buyid_303");
		assertTrue(toastShown("购买成功"));
		assertTrue(waitFor(() -> ShadowEngine.calls().contains("buyComplete(buyid_303)")));
		Map<String, String> log = awaitOrderLog("purchase-paid");
		// Waiting another half second after the log arrives shows buyComplete is not repeated.
		Game.run(500);
		assertEquals(1, Collections.frequency(ShadowEngine.calls(), "buyComplete(buyid_303)"));
		// For buyid_303 the log records money 6.0, type 1, val 70 and an order id prefixed dld_.
		assertEquals("6.0", log.get("money"));
		assertEquals("1", log.get("type"));
		assertEquals("70", log.get("val"));
		assertTrue(log.get("order").startsWith("dld_"));
	}

	@Test
	public void refusedIdFailsWithoutPaying() throws Exception {
		launch("purchase-refused");
		ReflectionHelpers.setStaticField(PurchaseManager.class, "mIsLogin", true);
		// An id the purchase code does not know only closes the shield layer, with no toast.
		BLHelper.purchase("nosuchid");
		Game.run(300);
		assertEquals(Collections.singletonList("closeShieldLayer()"), ShadowEngine.calls());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void unpaidAndPendingAnswersFail() throws Exception {
		launch("purchase-unpaid");
		ReflectionHelpers.setStaticField(PurchaseManager.class, "mIsLogin", true);
		// The default pay answer gives the cancel toast, and -18006 gives the unfinished-order
		// toast. Neither credits the item.
		BLHelper.purchase("buyid_201");
		assertTrue(toastShown("取消购买"));
		MiCommplatform.setNextPayAnswer(-18006);
		BLHelper.purchase("buyid_201");
		assertTrue(toastShown("存在未完成的订单"));
		assertEquals(2, Collections.frequency(ShadowEngine.calls(), "closeShieldLayer()"));
		assertFalse(ShadowEngine.calls().contains("buyComplete(buyid_201)"));
	}

	@Test
	public void repeatedPayIdIsRefusedByTheOrderCheck() throws Exception {
		DiabloLOL activity = launch("purchase-repeat");
		Handler purchases = ReflectionHelpers.getStaticField(PurchaseManager.class, "mHandler");
		// The order check shares PurchaseManager's handler, so its outcome appears as the same
		// toasts a normal purchase shows. nanoTime makes the order id new to the server on each
		// run.
		OCManager.getInstance().init(activity, purchases);
		OrderCheckInfo info = new OrderCheckInfo("buyid_303", "6", "70钻石", "dld_repeat_" + System.nanoTime());
		OCManager.getInstance().put(info);
		OCManager.getInstance().startTask();
		assertTrue(toastShown("购买成功"));
		// Putting the same info again repeats the order, and the check reports failure.
		OCManager.getInstance().put(info);
		assertTrue(toastShown("购买失败"));
	}

	@Test
	public void refusedOrderLogIsKeptAndSentAgain() throws Exception {
		launch("purchase-retry");
		// With the port at 1 the upload fails, so nothing is logged after a second. Back on port
		// 80, 20 s of looper time lets the kept order be sent again, after which the server logs
		// it and it leaves storage.
		System.setProperty("http.proxyPort", "1");
		IAPOrder order = new IAPOrder();
		order.setOrderId("dld_retry_" + System.nanoTime());
		order.setBuyId("buyid_204");
		order.setPrice(8);
		IAPOrderManager.getInstance().addOrder(order);
		Game.run(1000);
		assertNull(orderLogOf("purchase-retry"));

		System.setProperty("http.proxyPort", "80");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(order.getOrderId(), awaitOrderLog("purchase-retry").get("order"));
		assertTrue(waitFor(() -> !storedOrders().contains(order.getOrderId())));
	}

	@Test
	public void ordersOlderThanSevenDaysAreDroppedOnLoad() throws Exception {
		long now = new IAPOrder().getTimestamp();
		// Timestamps are in seconds, as the 8 * 24 * 3600 offset shows: the old order is eight
		// days back and the fresh one an hour back. Each is put into the array as a JSON string,
		// and the whole array is Base64 encoded before launch loads it.
		String old = "{\"orderId\":\"dld_old\",\"buyId\":\"buyid_301\",\"price\":2,\"count\":0,\"timestamp\":" + (now - 8 * 24 * 3600) + "}";
		String fresh = "{\"orderId\":\"dld_fresh_" + now + "\",\"buyId\":\"buyid_301\",\"price\":2,\"count\":0,\"timestamp\":" + (now - 3600) + "}";
		String orders = new JSONArray().put(old).put(fresh).toString();
		RuntimeEnvironment.getApplication().getSharedPreferences("ORDER_DATA", Context.MODE_PRIVATE).edit()
				.putString("orders", Base64.encodeToString(orders.getBytes(), 0)).commit();

		launch("purchase-old");
		// Loading drops the eight-day-old order from storage and never sends it, while the fresh
		// one is sent.
		assertFalse(storedOrders().contains("dld_old"));
		assertEquals("dld_fresh_" + now, awaitOrderLog("purchase-old").get("order"));
		assertFalse(GameServer.start().orderLogs.containsKey("dld_old"));
	}

	@Test
	public void orderSurvivesJsonAndFewerTriesGoFirst() throws InterruptedException {
		IAPOrder older = new IAPOrder();
		older.setOrderId("dld_1");
		older.setBuyId("buyid_303");
		older.setPrice(6);
		older.setCount(1);
		// toString gives JSON that createOrderFromJson reads back into an equal order; text that
		// is not JSON gives null.
		IAPOrder copy = IAPOrder.createOrderFromJson(older.toString());
		assertEquals(older.toString(), copy.toString());
		assertNull(IAPOrder.createOrderFromJson("not json"));

		// The sleep of over a second makes the timestamps differ, since they count seconds. Fewer
		// tries go first, so newer at count 0 polls before older at count 1. Once both are at
		// count 1, the earlier timestamp wins and older polls first.
		Thread.sleep(1100);
		IAPOrder newer = new IAPOrder();
		PriorityBlockingQueue<IAPOrder> queue = new PriorityBlockingQueue<IAPOrder>();
		queue.add(older);
		queue.add(newer);
		assertEquals(newer, queue.poll());
		newer.setCount(1);
		queue.add(newer);
		assertEquals(older, queue.poll());
	}
}
