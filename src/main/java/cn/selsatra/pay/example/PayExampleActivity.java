/*
 * Shows the pay library in use. The activity makes a TextView its whole screen and registers a
 * callback with PayManager that prints each result code and data map there. It then starts one
 * payment. init is called before doPay, so the callback is in place when a result arrives.
 */
package cn.selsatra.pay.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.selsatra.pay.PayManager;
import cn.selsatra.pay.PayMethod;

import java.util.Map;

/**
 * 支付库用法示例：初始化后发起一次支付，并显示回调的结果码和数据。
 * 商品由 intent 的 name、price、productId 给出。
 */
public class PayExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView resultView = new TextView(this);
        setContentView(resultView);

        PayManager.getInstance().init(this, "YOUR_WX_APP_ID", "YOUR_MCH_ID", "ALIPAY_APP_ID",
                new PayMethod.PayCallback() {
                    @Override
                    public void payResult(int code, Map<String, String> data) {
                        resultView.setText("code=" + code + " " + data);
                    }
                });

        String name = getIntent().getStringExtra("name");
        String price = getIntent().getStringExtra("price");
        String productId = getIntent().getStringExtra("productId");
        // Each missing extra falls back to a fixed demo item. The order id is "order_" followed by
        // the current time in milliseconds.
        PayManager.getInstance().doPay(name == null ? "70钻石" : name, price == null ? "6" : price,
                productId == null ? "buyid_303" : productId, "order_" + System.currentTimeMillis());
    }
}
