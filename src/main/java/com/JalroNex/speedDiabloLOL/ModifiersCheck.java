/*
 * Checks whether any package from a semicolon-separated list is installed and calls the callback
 * when one is found. The constructor fills the list from the packagename string resource.
 * checkModifiers either downloads a replacement list on a background thread and checks against it,
 * or checks the current list on the calling thread. setBlackName separately posts this device's
 * identifiers to the blacklist endpoint.
 */
package com.JalroNex.speedDiabloLOL;

import android.content.Context;
import android.util.Log;

import com.yxxinglin.xzid9859.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifiersCheck
{
	
    Context  lolContext;
    CheckCallback onChecked;
    private List<String> packageItems= null;
    private  static String  TEST_URL = "http://203.0.113.10:19020/blacklist/addset";
    private  static String  RELEASE_URL = "http://api.game.example/heroportedbe/blacklist/addset";

    private static String RELEASE_URL_CHECK = "http://api.game.example/heroportedbe/verifyuser/verpacket?";
    private static String TEST_URL_CHECK = "http://203.0.113.10:19020/verifyuser/verpacket?";

    /**
     * Called on the thread that ran the check, which is a background thread when the list came
     * from the server.
     */
    public interface CheckCallback
	{
    	public void onChecked();
    }

  	ModifiersCheck(Context lol, CheckCallback check)
  	{
  		onChecked = check;
  		lolContext = lol;
        packageItems = new ArrayList<String>();
        // Splits the resource text on ";", one package name per entry.
        String[] sPag = Utils.string2Arr(lolContext.getResources().getString(R.string.packagename),";");
        for(int ii=0;ii<sPag.length;ii++)
        {
            packageItems.add(sPag[ii]);
        }
  	}
  	
  	/**
  	 * Fire-and-forget: the replies are ignored and exceptions are only printed.
  	 */
  	public void setBlackName() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("did", BLHelper.getDeviceID());
                params.put("appkey", BLHelper.getAppKey());
                params.put("ch", BLHelper.getChannelCode());
                params.put("ver", BLHelper.getVersion());

                try
                {
                    String query = Utils.mapToString(params, true);
                    Utils.sendPost(RELEASE_URL, query);
                    Utils.sendPost(RELEASE_URL, query);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }
  	
  	
	public void checkModifiers() {

        // Only a return of 1 fetches the list from the server; any other value checks the current
        // list right away on the caller's thread.
        if(BLHelper.CheckNetWork() == 1){
            startModifiersTask();
        } else{
            boolean bMod = findModifier();
            if(bMod){
                onChecked.onChecked();
            }
        }
	}

	public void startModifiersTask() {
		new Thread(new SendModifiersTask()).start();
	}
	
	/**
	 * Stops at the first installed package; an empty list returns false.
	 */
	private boolean findModifier()
	{
		 boolean bMod = false;
	    	for(int j=0;j<packageItems.size();j++)
	    	{
	    		bMod = Utils.isHasPackage(lolContext,packageItems.get(j));
	    		if(bMod)
	    		{
	    			break;
	    		}
	    	}
	    	
	    	return bMod;
	}
	
	// 检测修改器
	private class SendModifiersTask implements Runnable
	{

		@Override
		public void run() {
            try {
                String did = "did=" + BLHelper.getDeviceID();
                String appkey = "&appkey=" + BLHelper.getAppKey();
                String ch = "&ch=" + BLHelper.getChannelCode();
                String ver = "&ver=" + BLHelper.getVersion();
                // Parameters are appended in the order did, appkey, ch, ver directly after the "?"
                // in the base URL.
                String url = RELEASE_URL_CHECK + did + appkey + ch + ver;
                Log.e("ccc","URL--------"+url);
                String result = Utils.sendGet(url);
                boolean bResult = false;
                int error  = -1;
                JSONObject object = null;
                if (result == null || result.equals("") || result.isEmpty()) {
                    bResult = false;
                } else {
                    try {
                        Log.e("ccc",result);
                        object = new JSONObject(result);
                        error = object.getInt("error");
                        if (error == 0) {
                            bResult = true;
                        }
                    } catch (JSONException e) {
                        bResult = false;
                    }
                }

                if(bResult){
                    String sName = "";
                    if(object != null){
                        try {
                            sName = object.getString("data");
                        } catch (JSONException e) {

                        }
                    }
                    // The list is replaced only when "data" is non-empty, so a reply without it
                    // keeps the current list; for example, "a;b" becomes [a, b].
                    if(!"".equals(sName) && sName != null)
                    {
                        packageItems.clear();
                        String[] sPag = Utils.string2Arr(sName,";");
                        for(int ii=0;ii<sPag.length;ii++)
                        {
                            packageItems.add(sPag[ii]);
                        }
                    }

                    boolean bMod = findModifier();
                    if (bMod) {
                        onChecked.onChecked();
                    }

                }else{ //失败的话，现有的在检测一次
                    boolean bMod = findModifier();
                    if (bMod) {
                        onChecked.onChecked();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}


	
}
