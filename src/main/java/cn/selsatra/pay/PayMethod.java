/*
 * Base state shared by the payment managers: the callback, the activity, a volatile lock flag, and
 * the current order's id, name and price. paySuccess and payFail report these details through
 * PayCallback, then clear them and release the lock through cleanLock. payRefused reports FAILED
 * with only a message and leaves the order and lock as they are. Inside this class, only setLock
 * can set the lock.
 */
package cn.selsatra.pay;

import android.app.Activity;

import cn.selsatra.pay.util.Util;

import java.util.HashMap;
import java.util.Map;

public class PayMethod {
	
	/**
	 * Interface fields are implicitly static final, so the result codes are SUCCEED 0, CANCEL 1
	 * and FAILED 2.
	 */
	public interface PayCallback {

	    public int SUCCEED = 0;

	    public int CANCEL = 1;

	    public int FAILED = 2;

	    public void payResult(int code,Map<String,String> data);

	}

  

    protected PayCallback callback=null;
	protected Activity context;
	
	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}
	
	
	
	/**
	 * volatile, so a lock written on one thread is seen by a callback running on another.
	 */
	protected volatile boolean lock=false;
	protected String currentOrder="";
	protected String currentName="";
	protected String currentPrice="";
	
	
	/**
	 * The cleanup happens only inside the null check, so with no callback set the order fields and
	 * lock stay as they were.
	 */
	public void paySuccess(){
		if (callback != null) {
			Map<String,String > data = new HashMap<String, String>();
			data.put("msg", "支付成功");
			data.put("order",currentOrder);
			data.put("name", currentName);
			data.put("price", currentPrice);
			callback.payResult(PayCallback.SUCCEED, data);
			cleanLock();
		}
	}
	
	public void cleanLock(){
		currentOrder="";
		currentName="";
		currentPrice="";
		lock=false;
	}
	
	// 拒绝重复支付：只通知，进行中的订单和锁保持不变
	public void payRefused(String msg){
		if (callback != null) {
			Map<String,String > data = new HashMap<String, String>();
			data.put("msg", msg);
			callback.payResult(PayCallback.FAILED, data);
		}
	}

	/**
	 * The code is passed through unchanged, so callers choose whether the callback sees FAILED,
	 * CANCEL or another value.
	 */
	public void payFail(int code,String msg){
		if (callback != null) {
			Map<String,String > data = new HashMap<String, String>();
			data.put("msg", msg);
			data.put("order",currentOrder);
			data.put("name", currentName);
			data.put("price", currentPrice);
			callback.payResult(code, data);
			cleanLock();
			Util.d("清楚:"+lock);
		}
	}
	
	

}
