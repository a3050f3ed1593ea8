/*
 * Record of an order to query, with four string fields that are set only by the constructor.
 * toString gives a JSON object keyed buyId, price, buyName and payID, and compareTo sorts by payID
 * alone.
 */
package com.JalroNex.speedDiabloLOL.orderCheck;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待查询的订单，toString 的每个字段即查单的一个参数
 */
public class OrderCheckInfo implements Comparable<OrderCheckInfo> {

    private String buyId;
    private String price;
    private String buyName;
    private String payID;

    public OrderCheckInfo(String buyId, String price, String buyName, String payID) {
        this.buyId = buyId;
        this.price = price;
        this.buyName = buyName;
        this.payID = payID;
    }

    public String getPayID() {
        return payID;
    }

    @Override
    public int compareTo(OrderCheckInfo another) {
        // Two orders with the same payID compare as equal, so a sorted set keeps only one of them.
        return payID.compareTo(another.payID);
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buyId", buyId);
            jsonObject.put("price", price);
            jsonObject.put("buyName", buyName);
            jsonObject.put("payID", payID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
