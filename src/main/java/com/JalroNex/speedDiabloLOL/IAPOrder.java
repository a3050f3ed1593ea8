/*
 * A purchase awaiting report, stored as JSON text. toString writes orderId, buyId, price, count
 * and timestamp, and createOrderFromJson reads the same five keys back. createOrderFromJson
 * returns null when any key is missing or has the wrong type.
 */
package com.JalroNex.speedDiabloLOL;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待上报的订单。队列中发送次数少的在前，同次数时先生成的在前。
 */
public class IAPOrder implements Serializable, Comparable<IAPOrder> {
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String buyId;
	private double price;
	private long count;
	/**
	 * Creation time in seconds since the epoch. createOrderFromJson overwrites it with the stored
	 * value, so a reloaded order keeps its original place in the queue.
	 */
	private long timestamp = System.currentTimeMillis() / 1000;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getBuyId() {
		return buyId;
	}

	public void setBuyId(String buyId) {
		this.buyId = buyId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public static IAPOrder createOrderFromJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			IAPOrder order = new IAPOrder();
			order.orderId = object.getString("orderId");
			order.buyId = object.getString("buyId");
			order.price = object.getDouble("price");
			order.count = object.getLong("count");
			order.timestamp = object.getLong("timestamp");
			return order;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public int compareTo(IAPOrder another) {
		// Example: counts 1 and 3 compare as negative whatever the timestamps are. Only equal
		// counts fall back to the earlier timestamp.
		if (count != another.count) {
			return Long.compare(count, another.count);
		}
		return Long.compare(timestamp, another.timestamp);
	}

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("orderId", orderId);
			object.put("buyId", buyId);
			object.put("price", price);
			object.put("count", count);
			object.put("timestamp", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
