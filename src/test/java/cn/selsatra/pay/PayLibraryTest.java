/*
 * Robolectric tests of the pay library through PayManager, AlipayManager and the WeChat entry
 * activity. Each test launches an activity via Game.launch with its own device id and calls
 * PayManager.init with a recording callback. It then starts payments and taps views in the latest
 * dialog, found by their tag_type tag. Each result is flattened to "code msg order name price" in
 * results, so assertions compare whole lines. Results that arrive later are awaited with waitFor.
 */
package cn.selsatra.pay;

import static com.JalroNex.speedDiabloLOL.Game.launch;
import static com.JalroNex.speedDiabloLOL.Game.toastShown;
import static com.JalroNex.speedDiabloLOL.Game.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.selsatra.pay.alipay.AlipayManager;
import cn.selsatra.pay.util.SelectDialog;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yxxinglin.xzid9859.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PayLibraryTest {
    private final List<String> results = new ArrayList<String>();
    private final PayMethod.PayCallback callback = new PayMethod.PayCallback() {
        @Override
        public void payResult(int code, Map<String, String> data) {
            // Missing map entries print as null; for example, a cancel that carries only msg gives
            // "1 支付取消 null null null".
            results.add(code + " " + data.get("msg") + " " + data.get("order") + " " + data.get("name") + " " + data.get("price"));
        }
    };

    @After
    public void serverReachable() {
        // Runs after every test and restores the proxy port, undoing the port 1 set in the Alipay
        // test.
        System.setProperty("http.proxyPort", "80");
    }

    /**
     * Depth-first search for the first view whose tag_type tag equals type. It returns null when
     * none matches, so tap and selected then throw NullPointerException.
     */
    private static View viewTagged(View view, String type) {
        if (type.equals(view.getTag(R.id.tag_type))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewTagged(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View tap(String type) {
        View view = viewTagged(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
        view.performClick();
        return view;
    }

    private static boolean selected(String type) {
        // tag_select holds the Boolean selection state of a pay-method option.
        return (Boolean) viewTagged(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type).getTag(R.id.tag_select);
    }

    private Activity payWith(String deviceId) throws Exception {
        Activity activity = launch(deviceId);
        PayManager.getInstance().init(activity, "wx-app", "mch", "alipay-app", callback);
        return activity;
    }

    @Test
    public void theDialogRemembersAlipayAndCloseCancels() throws Exception {
        payWith("pay-dialog");
        PayManager.getInstance().doPay("70钻石", "6", "buyid_303", "order-1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectDialog);
        // A fresh dialog starts with WeChat selected. Choosing Alipay and paying with result
        // status 9000 reports code 0 with the order data.
        assertTrue(selected("wxpay"));
        tap("alipay");
        assertTrue(selected("alipay"));
        PayTask.setNextResultStatus("9000");
        tap("pay");
        assertTrue(waitFor(() -> results.size() == 1));
        assertEquals("0 支付成功 order-1 70钻石 6", results.get(0));

        PayManager.getInstance().doPay("45钻石", "4", "buyid_302", "order-2");
        // The second dialog opens with Alipay still selected, and the close button reports code 1
        // with no order data.
        assertTrue(selected("alipay"));
        tap("close");
        assertEquals("1 支付取消 null null null", results.get(1));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w640dp-h270dp-land-xxxhdpi")
    public void theDialogFitsAWideHighDensityScreen() throws Exception {
        Activity activity = payWith("pay-wide");
        PayManager.getInstance().doPay("70钻石", "6", "buyid_303", "order-w");
        // In the wide landscape xxxhdpi configuration, the dialog window's height in px must not
        // exceed the screen height.
        int height = ShadowDialog.getLatestDialog().getWindow().getAttributes().height;
        assertTrue(height + "px", height <= activity.getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    public void alipayAnswersPaidUnpaidServerErrorAndLock() throws Exception {
        Activity activity = payWith("pay-alipay");
        AlipayManager alipay = new AlipayManager();
        alipay.init(activity, callback);
        alipay.setSandbox(true);
        PayTask.setNextResultStatus("9000");
        alipay.pay("20钻石", "2", "buyid_301", "a-1");
        // The second pay starts while the first is still running. It is refused at once with code
        // 2 and the lock message, before the first result arrives.
        alipay.pay("20钻石", "2", "buyid_301", "a-2");
        assertEquals("2 存在未完成的订单,防止重复支付 null null null", results.get(0));
        assertTrue(waitFor(() -> results.size() == 2));
        assertEquals("0 支付成功 a-1 20钻石 2", results.get(1));
        assertEquals(EnvUtils.EnvEnum.SANDBOX, EnvUtils.getEnv());

        // No new setNextResultStatus is given for this third pay, and the test expects 支付失败 with
        // code 2.
        alipay.pay("20钻石", "2", "buyid_301", "a-3");
        assertTrue(waitFor(() -> results.size() == 3));
        assertEquals("2 支付失败 a-3 20钻石 2", results.get(2));

        // After port 1 is set, the test expects the order step to fail and report 生成订单失败.
        System.setProperty("http.proxyPort", "1");
        alipay.pay("20钻石", "2", "buyid_301", "a-4");
        assertTrue(waitFor(() -> results.size() == 4));
        assertEquals("2 生成订单失败 a-4 20钻石 2", results.get(3));
    }

    @Test
    public void wechatPayWithoutWechatInstalledSaysSoAndOrdersNothing() throws Exception {
        payWith("pay-wechat");
        PayManager.getInstance().doPay("70钻石", "6", "buyid_303", "w-1");
        tap("pay");
        assertTrue(toastShown("没有安装微信"));
        // Draining the main looper shows no late callback arrives, and the WeChat lock is released
        // for later payments.
        ShadowLooper.idleMainLooper();
        assertTrue(results.isEmpty());
        assertTrue(!PayManager.getInstance().getWXPayManager().isLock());
    }

    private String answer(WXPayEntryActivity entry, Integer errCode) {
        // A null errCode sends a null response to onResp.
        PayResp resp = null;
        if (errCode != null) {
            resp = new PayResp();
            resp.errCode = errCode;
        }
        entry.onResp(resp);
        return results.get(results.size() - 1);
    }

    @Test
    public void wechatAnswersMapToTheirCodes() throws Exception {
        payWith("pay-wxanswer");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // errCode 0 maps to code 0, -2 to 1 (cancelled), -1 to 1 with the code in the text, and a
        // null response to 2. Order, name and price come back as empty strings here.
        assertEquals("0 支付成功   ", answer(entry, 0));
        assertEquals("1 取消支付   ", answer(entry, -2));
        assertEquals("1 支付失败:-1   ", answer(entry, -1));
        assertEquals("2 支付信息结果为null   ", answer(entry, null));
        assertTrue(entry.isFinishing());
    }
}
