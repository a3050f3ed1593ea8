/*
 * Queues order checks and verifies each one against a remote payment endpoint on one background
 * thread, then reports the outcome to a Handler. init must run first to create the queue and store
 * the handler. put adds orders, and startTask launches the worker, which blocks on the queue,
 * turns each order into a GET query string, sends it and posts SUCCESS or FAILED to the handler.
 */
package com.JalroNex.speedDiabloLOL.orderCheck;

import android.os.Handler;

import com.JalroNex.speedDiabloLOL.DiabloLOL;
import com.JalroNex.speedDiabloLOL.Utils;

import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查单管理类
 */
public class OCManager {

    /**
     * Created by init. put and the worker both dereference it, so calling either before init
     * throws NullPointerException. Orders leave in the natural ordering of OrderCheckInfo, not in
     * insertion order.
     */
    private PriorityBlockingQueue<OrderCheckInfo> mPriorityQueue;
    private static Handler mHandler;
    private static OCManager mInstance;
    private String data = "?";

    /**
     * Message what codes: SUCCESS carries the order's pay ID and FAILED carries the server's
     * errmsg.
     */
    public static final int SUCCESS = 111;
    public static final int FAILED = 222;

    //测试环境终端地址
    private static String TEST_URL = "http://203.0.113.18:10100/receive/payment/iteminfo";
    //正式环境终端地址
    private static String RELEASE_URL = "http://pay.example/receive/payment/iteminfo";


    private Thread mCheckTread = null;
    private volatile boolean mIsRunning = false;


    private OCManager() {
    }

    public static OCManager getInstance() {
        if (mInstance == null) {
            synchronized (OCManager.class) {
                if (mInstance == null) {
                    mInstance = new OCManager();
                }
            }
        }
        return mInstance;
    }

    public void init(DiabloLOL activity, Handler handler) {
        // Repeated init calls keep the existing queue and its pending orders; only the handler is
        // replaced.
        if (mPriorityQueue == null) {
            mPriorityQueue = new PriorityBlockingQueue<>();
            mPriorityQueue.clear();
        }

        this.mHandler = handler;

    }

    public void put(OrderCheckInfo orderCheckInfo) {
        mPriorityQueue.put(orderCheckInfo);
    }

    public void startTask() {
        // Only the first call starts a worker; later calls do nothing, so there is at most one
        // consumer.
        if (mCheckTread == null) {
            mCheckTread = new Thread(new CheckTask());
            mIsRunning = true;
            mCheckTread.start();
        }

    }

    private class CheckTask implements Runnable {

        @Override
        public void run() {
            while (mIsRunning) {
                try {
                    OrderCheckInfo poll = mPriorityQueue.take();

                    // OrderCheckInfo.toString must yield JSON object text. Otherwise the
                    // JSONException is caught below and this order is dropped.
                    JSONObject jsonObject = new JSONObject(poll.toString());

                    //每个订单重新拼接查询参数
                    data = "?";
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonObject.getString(key);
                        data += (key + "=" + value + "&");
                    }

                    // Drops the trailing '&', so keys a=1 and b=2 turn ?a=1&b=2& into ?a=1&b=2.
                    // With no keys, "?" becomes empty and the bare URL is requested.
                    data = data.substring(0, data.length() - 1);

                    String response = Utils.sendGet(RELEASE_URL + data);

                    JSONObject resultData = new JSONObject(response);

                    // A response without an integer error field throws JSONException, and the
                    // handler receives no message for that order.
                    if (resultData.getInt("error") == 0) {
                        mHandler.obtainMessage(SUCCESS, poll.getPayID()).sendToTarget();

                    } else {
                        mHandler.obtainMessage(FAILED, resultData.get("errmsg")).sendToTarget();

                    }

                } catch (InterruptedException e) {
                    // Exceptions are only printed, and the loop moves on to the next order.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }


}
