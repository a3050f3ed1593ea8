/*
 * Starts an Alipay payment for one order. pay() records the order and builds the request
 * parameters. A background task then posts them to the order-creation endpoint, takes the order
 * string from the JSON reply and hands it to the Alipay SDK. The result map returns on the main
 * thread, where a resultStatus of 9000 reports success and every other outcome reports failure
 * through PayMethod's callbacks. init() must run first, because both the request extras and
 * PayTask use the stored Activity.
 */
package cn.selsatra.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.selsatra.pay.PayMethod;
import cn.selsatra.pay.util.Util;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayManager extends PayMethod {
    //沙箱环境配置
    private boolean sandbox = false;
    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    //公共配置信息
    private static final String APP_ID = "ALIPAY_APP_ID";

    //生成验签地址和客户端设置
    private static final String CREATE_ORDER_URL = "http://203.0.113.10:10100/dld_alipay/Order/create";

    public void init(Activity context, PayCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void pay(String itemName, String price, String itemId, String orderId) {
        // While lock is set, the call is refused before any request is built, so a second tap
        // during a payment in flight does not start another one.
        if (lock) {
            payRefused("存在未完成的订单,防止重复支付");
        } else {
            //1.标记支付进行中,避免重复执行
            lock = true;
            //2.保存变量
            currentOrder = orderId;
            currentName = itemName;
            currentPrice = price;
            //3.构造请求参数
            final Map<String, String> order = generateOrderParams(itemName, price, itemId, orderId);
            //4.执行异步任务
            AsyncTask<Void, Void, Map<String, String>> task = new AsyncTask<Void, Void, Map<String, String>>() {
                @Override
                protected Map<String, String> doInBackground(Void... params) {
                    Map<String, String> payResult = null;
                    String respondMsg;
                    // Any exception here is caught and leaves payResult null, for example a failed
                    // post, a reply that is not JSON, or a reply missing the error or data key.
                    try {
                        String queryParams = Util.mapToString(order, false);
                        ///5.1构造请求,获取具体支付信息
                        respondMsg = Util.sendPostWithHeader(CREATE_ORDER_URL, queryParams);
                        // Stays null unless error is 0 and data is non-empty; in that case payV2
                        // is skipped and the caller sees the same order-creation failure as for an
                        // exception.
                        String orderString = null;
                        JSONObject resp = new JSONObject(respondMsg);
                        //5.2解析返回参数.如果有成功标志就将数据保存下来.失败继续.
                        if (resp.getInt("error") == 0 && !TextUtils.isEmpty(resp.getString("data"))) {
                            orderString = resp.getString("data");
                        }
                        //6.调起支付功能
                        if (!TextUtils.isEmpty(orderString)) {
                            //切换沙箱环境
                            if (sandbox) {
                                EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
                            }
                            PayTask alipay = new PayTask(context);
                            // payV2 blocks until the Alipay flow ends, which is why it runs in
                            // doInBackground; true asks the SDK to show its loading indicator.
                            payResult = alipay.payV2(orderString, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return payResult;
                }

                @Override
                protected void onPostExecute(Map<String, String> payResult) {
                    if (payResult == null) {
                        payFail(PayCallback.FAILED, "生成订单失败");
                    } else {
                        //具体状态码的对应,参考阿里官方文档
                        if (TextUtils.equals(payResult.get("resultStatus"), "9000")) {
                            //7.支付成功
                            paySuccess();
                        } else {
                            //8.支付失败
                            payFail(PayCallback.FAILED, "支付失败");
                        }
                    }
                }
            };

            task.execute();
        }
    }

    /**
     * 组装通用参数
     */
    public Map<String, String> generateOrderParams(String name, String price, String buyId, String orderId) {
        //生成biz_content数据
        JSONObject jBizContent = new JSONObject();
        // Values go through unchanged, so a price of "0.01" becomes total_amount "0.01" with no
        // formatting; passback_params is itself a JSON object serialized to a string.
        try {
            jBizContent.put("timeout_express", "30m");
            jBizContent.put("product_code", buyId);
            jBizContent.put("total_amount", price);
            jBizContent.put("subject", name);
            jBizContent.put("body", name);
            jBizContent.put("out_trade_no", orderId);
            jBizContent.put("passback_params", generateExtra(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", APP_ID);
        map.put("biz_content", jBizContent.toString());
        return map;
    }


    /**
     * 额外的透传参数
     */
    private String generateExtra(Context context) {
        // Reads the Activity stored by init(), so generateOrderParams depends on init() having
        // been called.
        String did = Util.getDeviceID(context);
        String appKey = Util.getAppKey(context);
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("did", did);
            jobj.put("appkey", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

}
