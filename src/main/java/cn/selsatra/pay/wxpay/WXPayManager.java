/*
 * Asks a server to create a prepay order, then hands the signed reply to the IWXAPI to open
 * payment in the payment app. init must run before pay, because pay uses the msgApi and the dialog
 * that init creates. pay checks that the app is installed and that the inherited lock is clear,
 * then builds the request fields with generateOrderParams. It posts them on a background AsyncTask
 * and parses the reply; back on the main thread it either reports failure or sends a PayReq.
 */
package cn.selsatra.pay.wxpay;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import cn.selsatra.pay.PayMethod;
import cn.selsatra.pay.util.AlipayStyleDialog;
import cn.selsatra.pay.util.Util;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXPayManager extends PayMethod {

    private static final String CREATE_ORDER_URL = "https://pay.example/dld_weixin/Order/create";
    private static final String APP_ID = "YOUR_WX_APP_ID";//appID
    private static final String MCH_ID = "YOUR_MCH_ID" ;//商户号

    private IWXAPI msgApi ;

    public void init(Activity context, PayCallback callback){
        this.context = context ;
        this.callback = callback ;
        // The API is created without an app id and then registered with APP_ID on the next line.
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(APP_ID) ;

        // A repeated init destroys the old dialog before creating one bound to the new context.
        if(dialog != null)
        {
            dialog.destroy();
            dialog = null ;
        }
        dialog = new AlipayStyleDialog(context,"正在创建订单") ;
    }

    private AlipayStyleDialog dialog = null ;

    public  void pay(String name,String price,final String productId,final String orderId){


        // If the app is missing, only a toast is shown and no pay callback fires.
        boolean isPaySupported = msgApi != null && msgApi.isWXAppInstalled() ;
        if(!isPaySupported)
        {
            Toast.makeText(context,"没有安装微信",Toast.LENGTH_SHORT).show();
            return ;
        }

        // lock comes from PayMethod, and while it is set a second pay call is refused through
        // payRefused. Nothing in this class clears it.
        if(lock)
        {
            payRefused("存在未完成的订单,防止重复支付");
            return ;
        }

        lock = true ;

        // The order id, name and price are kept in inherited fields for the order now in flight.
        currentOrder = orderId ;
        currentName = name ;
        currentPrice = price ;

        dialog.showDialog();

        // The parameter map is built on the calling thread before the task starts, so the
        // background work only reads it.
        final Map<String,String> order = generateOrderParams(name,price,productId,orderId) ;


        AsyncTask<Void, Void, Map<String,String>> asyncTask = new AsyncTask<Void, Void, Map<String,String>>() {

            @Override
            protected Map<String,String> doInBackground(Void... params) {
                try {
                    String queryParam = Util.mapToString(order, true);
                    String msg = Util.sendPostWithHeader(CREATE_ORDER_URL, queryParam);
                    // An empty reply returns null, and so does any exception, including a reply
                    // whose "data" object lacks a key such as "sign". onPostExecute reports every
                    // null as "生成订单失败".
                    if (!TextUtils.isEmpty(msg)) {
                        JSONObject jObj = new JSONObject(msg);
                        JSONObject data = jObj.getJSONObject("data");
                        Map<String,String> dataMap = new HashMap<>();
                        dataMap.put("appid",data.getString("appid"));
                        dataMap.put("partnerid",data.getString("partnerid"));
                        dataMap.put("prepayid",data.getString("prepayid"));
                        dataMap.put("noncestr",data.getString("noncestr"));
                        dataMap.put("timestamp", data.getString("timestamp"));
                        dataMap.put("sign",data.getString("sign"));
                        return dataMap ;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null ;
            }

            @Override
            protected void onPostExecute(Map<String,String> dataMap) {

                // onPostExecute runs on the main thread, which is why the dialog is dismissed and
                // sendReq is called here.
                dialog.dismissDialog();

                if(dataMap == null)
                {
                    payFail(PayCallback.FAILED, "生成订单失败");
                }
                else
                {
                    PayReq req = new PayReq();
                    req.appId = dataMap.get("appid");
                    req.partnerId = dataMap.get("partnerid");
                    req.prepayId = dataMap.get("prepayid");
                    // packageValue is always the fixed "Sign=WXPay". Every other field is copied
                    // as is from the server's data object.
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = dataMap.get("noncestr");
                    req.timeStamp = dataMap.get("timestamp");
                    req.sign = dataMap.get("sign");
                    msgApi.sendReq(req);
                }
            }
        };

        asyncTask.execute() ;

    }


    /**
     * Returns a new map on each call with eight fields: appid, did, appkey, mch_id, body,
     * total_fee, trade_type (always "APP") and out_trade_no. price goes in unchanged as total_fee.
     */
    public Map<String,String> generateOrderParams(String name,String price,String productId,String orderID)
    {
        Map<String, String> nvps = new HashMap<String, String>();
        nvps.put("appid", APP_ID);
        //设备
        nvps.put("did", Util.getDeviceID(context));
        //游戏key
        nvps.put("appkey", Util.getAppKey(context));
        //商户号
        nvps.put("mch_id", MCH_ID);
        //商品名称
        nvps.put("body", name);
        //金额
        nvps.put("total_fee", price);
        //交易类型
        nvps.put("trade_type", "APP");
        //订单号
        nvps.put("out_trade_no", orderID);

        return nvps ;
    }
}
