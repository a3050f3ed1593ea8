/*
 * Receives the payment result that the payment app sends back through an intent and turns it into
 * success or failure calls on the WX pay manager reached through PayManager, then closes itself.
 * onCreate builds the IWXAPI and passes it the launching intent, and onNewIntent does the same for
 * any later intent, so msgApi already exists by the time a new intent arrives.
 */
package cn.selsatra.pay.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.selsatra.pay.PayManager;
import cn.selsatra.pay.PayMethod;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI msgApi ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        msgApi = WXAPIFactory.createWXAPI(this, APP_ID) ;
        // handleIntent parses the intent and calls back onReq or onResp on this handler.
        msgApi.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent) ;
        // setIntent makes getIntent return this newest intent instead of the one that first
        // started the activity.
        setIntent(intent);
        msgApi.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if(baseResp == null)
        {
            PayManager.getInstance().getWXPayManager().payFail(PayMethod.PayCallback.FAILED, "支付信息结果为null");
            finish();
        } else {
            // Responses of any other command type report nothing to the manager, but the activity
            // still finishes.
            if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                // For example, ERR_OK calls paySuccess, ERR_USER_CANCEL reports CANCEL with
                // "取消支付", and any other code such as -1 reports CANCEL with the message "支付失败:-1".
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        PayManager.getInstance().getWXPayManager().paySuccess();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        PayManager.getInstance().getWXPayManager().payFail(PayMethod.PayCallback.CANCEL, "取消支付");
                        break;
                    default:
                        PayManager.getInstance().getWXPayManager().payFail(PayMethod.PayCallback.CANCEL, "支付失败:" + baseResp.errCode);
                        break;
                }
            }
            finish();
        }
    }
}
