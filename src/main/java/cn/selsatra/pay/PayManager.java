/*
 * Single entry point for payments. init passes the activity and the result callback to the WeChat
 * and Alipay managers. doPay then shows a non-cancelable SelectDialog whose callbacks come back to
 * this class. OnPay dismisses the dialog and routes the order to the chosen manager by type, and
 * OnClose dismisses it and reports CANCEL. init must run before doPay, because the dialog is built
 * on the activity that init stores.
 */
package cn.selsatra.pay;

import android.app.Activity;

import cn.selsatra.pay.alipay.AlipayManager;
import cn.selsatra.pay.util.SelectDialog;
import cn.selsatra.pay.wxpay.WXPayManager;

import java.util.HashMap;
import java.util.Map;

public class PayManager  implements SelectDialog.DialogCallBack{
	public static final int WXPAY=2;
	public static final int ALIPAY=1;
	// 单例
    private static PayManager sInstance = new PayManager();

    public static PayManager getInstance() {
        return sInstance;
    }

    public WXPayManager getWXPayManager(){
    	return wxManager;
    }
    
    private Activity context = null;
    private WXPayManager wxManager=null;
    private AlipayManager alipayManager=null;
    
    private PayMethod.PayCallback callback=null;
    private PayManager(){
    	wxManager=new WXPayManager();
    	alipayManager=new AlipayManager();
    }
    
    public void setAlipaySandBox(boolean isSandBox){
    	alipayManager.setSandbox(isSandBox);
    }
    
    /**
     * Both managers receive the same activity and callback, so results from either payment path
     * reach the single callback stored here.
     */
    public void init(Activity context,String wxAppId,String wxMchId,String alipayAppId,PayMethod.PayCallback callback){
    	this.context=context;
    	this.callback=callback;
    	wxManager.init(context,callback);
    	alipayManager.init(context, callback);
    }
    
    /**
     * Nothing is paid here: the dialog collects the payment type and calls OnPay or OnClose.
     * Before init, context is still null.
     */
    public void doPay(String productName,String productPrice,String productId,String orderId){
        SelectDialog dialog=new SelectDialog(context,this,productName,productPrice,productId,orderId);
        dialog.setCancelable(false);
        dialog.show();
    }
    
    /**
     * A type other than WXPAY or ALIPAY matches no case, so nothing is paid and no callback fires.
     */
    private void doPay(int type, String name, String price, String productId, String orderId){
    	switch (type) {
		case WXPAY:
			// WeChat gets the price multiplied by 100 and truncated to an int, so "12.50" becomes
			// 1250.0f and then "1250". Alipay below receives the original string. A non-numeric
			// price throws NumberFormatException.
			String realPrice=String.valueOf((int)(Float.valueOf(price).floatValue()*100));
	    	wxManager.pay(name, realPrice, productId, orderId);
			break;
		case ALIPAY:
	    	alipayManager.pay(name, price, productId, orderId);
			break;
		}
    }
    

	@Override
	public void OnClose(SelectDialog dialog) {
		// A null dialog skips everything, including the cancel notification.
		if(dialog!=null){
			dialog.dismiss();
			if(callback!=null){
				Map<String,String> data=new HashMap<String, String>();
				data.put("msg","支付取消");
				callback.payResult(PayMethod.PayCallback.CANCEL, data);
			}
		}
	}

	@Override
	public void OnPay(SelectDialog dialog, int payType, String name,
			String price, String productId, String orderId) {
		if(dialog!=null){
			dialog.dismiss();
			doPay(payType, name, price, productId, orderId);
		}
	}
    
}
