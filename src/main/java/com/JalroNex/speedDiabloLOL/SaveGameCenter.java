/*
 * Uploads and restores a game save file through an HTTP backend using xUtils requests. Saving
 * reads the file at a given path through Utils, sends it as a body parameter with a settings JSON,
 * and reports the server's error code in a toast. Loading first fetches only the stored settings
 * and checks them against the running build's app key, channel and version. Only if that check
 * passes does a second request with type=1 fetch the file body and write it back to the same path.
 * Every request gets the same signed headers and a blocking progress dialog, so init must set the
 * activity before any call.
 */
package com.JalroNex.speedDiabloLOL;

import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solrelin.checkversion.util.utils;

import com.yxxinglin.xzid9859.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 保存游戏后台通讯流程
 *      1:用户点击上传数据
 *      2:把配置信息和数据一起上传给服务器
 *      3:根据服务器反馈信息提示用户
 *
 * 加载游戏后台通讯流程
 *      1:用户点击下载数据
 *      2:首先发送配置信息请求
 *      3:返回无数据信息:提示用户无数据
 *      4:返回有配置信息:解析配置信息,检查配置信息是否有问题
 *      5:如果有问题:提示用户出现该种错误,如果没问题进入第6步
 *      6:开始下载数据,收到数据后开始解析数据,解析完成后提示用户
 *
 */

public class SaveGameCenter {

    private static final String TAG = "SaveGameCenter";
    /**
     * Zero and 3001 are codes the server returns; -1 is both a server reply and a local check
     * result, while -2 to -4 come only from checkImportantData and are turned into text by
     * getErrorMessage.
     */
    private static final int ERROR_CODE_NO_ERROR = 0;
    private static final int ERROR_CODE_APPKEY_ERROR = -1; //打包信息错误
    private static final int ERROR_CODE_CHANNEL_ERROR = -2; //打包渠道错误
    private static final int ERROR_CODE_VERSION_ERROR = -3; //版本号错误
    private static final int ERROR_CODE_JSON_ERROR = -4; //JSON解析错误
    private static final int ERROR_CODE_NOT_FOUND = 3001; //未上传过数据

    /**
     * Created eagerly when the class loads, so getInstance never returns null, but the instance is
     * unusable until init has stored an activity.
     */
    private static SaveGameCenter mInstance = new SaveGameCenter();
    /**
     * Used to build the dialog and read the app secret for headers; Toasts use x.app() instead, so
     * they do not depend on it.
     */
    private DiabloLOL mActivity = null;

    /**
     * At most one dialog is tracked; showDialog closes any previous one before replacing it.
     */
    private  Dialog mProgressDialog = null;
    
    private SaveGameCenter(){}
    public static  SaveGameCenter getInstance(){return mInstance;}

    public void init(DiabloLOL activity)
    {
        this.mActivity = activity;
    }

    /**
     * Dismissing first keeps an earlier dialog from being lost without being closed when a second
     * request starts, as happens when loadGameStart hands off to downloadDB.
     */
    private void showDialog(){
        dismissDialog();
        mProgressDialog  = dialogUtils();
        mProgressDialog.show();
    }

    /**
     * Safe to call repeatedly: after the first call the field is null, so later calls only send
     * the handler message.
     */
    private void dismissDialog(){
        if(mProgressDialog != null)
        {
            if(mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            mProgressDialog = null;
        }

	    // The message is sent on every call, whether or not a dialog was showing.
	    if (mActivity != null && mActivity.aHandler != null) {
	    	mActivity.aHandler.sendEmptyMessage(45678);
	    }	
    }

    /**
     * Builds a dialog from R.layout.loading_dialog whose image runs R.anim.loading_animation;
     * setCancelable(false) means the back key cannot close it, so only dismissDialog ends it.
     */
    private Dialog dialogUtils(){

	    //LayoutInflater是用来找layout文件夹下的xml布局文件，并且实例化
	    LayoutInflater inflater = LayoutInflater.from(mActivity);

	    //利用inflater加载xml布局，获得该布局对象v
	    View v = inflater.inflate(R.layout.loading_dialog, null);


	    //加载dialog布局文件(loading_dialog)中的LinearLayout(dialog_view)对象
	    LinearLayout layout = v.findViewById(R.id.dialog_view);

        //加载布局界面里ImageView控件
        ImageView loadingImage = v.findViewById(R.id.img);
        //加载布局界面里TextView控件
        TextView tipTextView = v.findViewById(R.id.tipTextView);

		//加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.loading_animation);

        //ImageView控件执行加载好的动画
        loadingImage.startAnimation(loadingAnimation);

        //给TextView控件设置内容
        tipTextView.setText(mActivity.getString(R.string.loading_text));

        //创建自定义loading_dialog的Dialog样式并使用
        Dialog dialog = new Dialog(mActivity, R.style.loading_dialog);
        //把加载好的布局设置给loading_dialog的Dialog样式，width和height自己可以再调。
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        //设置返回键无效
        dialog.setCancelable(false);

        return dialog;
    }

    /** 开始保存游戏数据 */
    public void saveGameStart(final String path, String settingData){

        // settingData must be JSON object text; appVersion, appKey and channel are added here
        // because checkImportantData reads those exact keys back when the save is later loaded.
        JSONObject saveDataJsonObject;
        try{
            saveDataJsonObject = new JSONObject(settingData);
            saveDataJsonObject.put("appVersion", BLHelper.getVersion());
            saveDataJsonObject.put("appKey", BLHelper.getAppKey());
            saveDataJsonObject.put("channel", BLHelper.getChannelCode());
        }
        catch(JSONException e)
        {
            // Returning here happens before any dialog or request, so nothing needs to be
            // dismissed.
            Toast.makeText(x.app(), "获取配置信息失败", Toast.LENGTH_LONG).show();
            return;
        }

        RequestParams params = new RequestParams("https://save.example/heroportedbe/tool/postuserdata");
        params.addBodyParameter("did",  BLHelper.getDeviceID());
        params.addBodyParameter("appkey",  BLHelper.getAppKey());
        params.addBodyParameter("ver",  BLHelper.getVersion());
        params.addBodyParameter("ch",  BLHelper.getChannelCode());
        // The settings travel as a body field while the file goes in upload, so the load path can
        // ask for them separately.
        params.addBodyParameter("setting",  saveDataJsonObject.toString());

        String strFile = "";
        try {
            // A failure reading or encoding the file also returns before the dialog is shown.
            strFile = Utils.encodeBase64File(path);
        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(x.app(), "保存数据失败:"+e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        params.addBodyParameter("upload",  strFile);

        // Headers are added after all body parameters and just before sending, so the signing time
        // is as close to the request as possible.
        addHeaders(params);
        showDialog();

        x.http().post(params,
                new Callback.CommonCallback<String>() {

	                @Override
	                public void onSuccess(String result) {
                        dismissDialog();
		                try {
			                JSONObject jsonObject = new JSONObject(result);

			                int errorCode = jsonObject.getInt("error");
                            // Only the error field is read; any nonzero value gives the same
                            // failure toast, and a reply without error lands in the JSONException
                            // branch.
                            if (errorCode == 0){
                                Toast.makeText(x.app(), "保存数据成功", Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(x.app(), "保存数据失败", Toast.LENGTH_LONG).show();
                            }
		                } catch (JSONException e) {
			                Toast.makeText(x.app(), "服务器返回信息异常", Toast.LENGTH_LONG).show();
		                }

	                }

	                @Override
	                public void onError(Throwable ex, boolean isOnCallback) {
                        dismissDialog();
		                Toast.makeText(x.app(), "保存数据失败:"+ex.getMessage(), Toast.LENGTH_LONG).show();
	                }

	                @Override
	                public void onCancelled(CancelledException cex) {
                        dismissDialog();
	                }

	                // xUtils calls onFinished after onSuccess, onError or onCancelled, so the
	                // dialog is closed even on paths that do not dismiss it themselves.
	                @Override
	                public void onFinished() {
                        dismissDialog();
	                }
                });
    }

    /** 开始下载游戏数据 */
    public void loadGameStart(final String path){
        // This first request has no type parameter and its reply is read as JSON holding
        // data.setting.
        RequestParams params = new RequestParams("https://save.example/heroportedbe/tool/getUserData");
        params.addQueryStringParameter("did",  BLHelper.getDeviceID());
        params.addQueryStringParameter("appkey",  BLHelper.getAppKey());
        params.addQueryStringParameter("ver",  BLHelper.getVersion());
        params.addQueryStringParameter("ch",  BLHelper.getChannelCode());

        addHeaders(params);
        showDialog();

        x.http().get(
                params,
                new Callback.CommonCallback<String>() {

	                @Override
	                public void onSuccess(String result) {
                        // Dismissing here lets downloadDB open its own dialog for the second
                        // request.
                        dismissDialog();
		                try {
			                JSONObject jsonObject = new JSONObject(result);
                            // Example: error 0 with a setting whose appKey and channel match and
                            // whose appVersion is "3.1" while the app is "3.2" passes the check
                            // and starts downloadDB; 3001 or -1 get their own toasts and any other
                            // value is shown as a number.
                            if (jsonObject.getInt("error") == 0){
                                String settingDataString = jsonObject.getJSONObject("data").getString("setting");
                                // The stored settings are validated before any file data is
                                // fetched, so a mismatch leaves the local save untouched.
                                int errorCode = checkImportantData(settingDataString);
                                if ( errorCode == ERROR_CODE_NO_ERROR) {
                                    downloadDB(path, settingDataString);
                                }else{
                                    Toast.makeText(x.app(), getErrorMessage(errorCode), Toast.LENGTH_LONG).show();
                                }
                            }
                            else if(jsonObject.getInt("error") == ERROR_CODE_NOT_FOUND)
                            {
                                Toast.makeText(x.app(), "您未上传过数据", Toast.LENGTH_LONG).show();
                            }
                            else if(jsonObject.getInt("error") == ERROR_CODE_APPKEY_ERROR)
                            {
                                Toast.makeText(x.app(), "您的数据已迁移到其他设备,暂时无法使用此功能", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                // A missing data or setting key also throws JSONException and
                                // shows the generic server message.
                                Toast.makeText(x.app(), "下载失败,errorCoder:"+jsonObject.getInt("error"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
			                Toast.makeText(x.app(), "服务器返还信息异常", Toast.LENGTH_LONG).show();
		                }

	                }

	                @Override
	                public void onError(Throwable ex, boolean isOnCallback) {
                        dismissDialog();
                        Toast.makeText(x.app(), "下载失败:"+ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

	                @Override
	                public void onCancelled(CancelledException cex) {

                        dismissDialog();
	                }

	                // Left empty because onFinished runs after onSuccess, which may have just
	                // opened the downloadDB dialog; dismissing here would close it at once.
	                @Override
	                public void onFinished() {
	                }
                });

    }



    /**
     * Codes not listed, such as 0 or 3001, fall back to the unknown-error text.
     */
    private String getErrorMessage(int errorCode)
    {
        String message = "未知错误";
        switch (errorCode)
        {
            case ERROR_CODE_APPKEY_ERROR:
                message = "存在未知错误，请联系客服解决。邮箱:support@mail.example";
                break;
            case ERROR_CODE_CHANNEL_ERROR:
                message = "当前游戏下载渠道与保存渠道不符";
                break;
            case ERROR_CODE_JSON_ERROR:
                message = "配置信息解析错误";
                break;
            case ERROR_CODE_VERSION_ERROR:
                message = "您当前版本出现问题，请通过正规平台升级至最新版";
                break;
        }
        return message;
    }
    /**
     * settingData is the string already checked by checkImportantData and is passed on to BLHelper
     * only after the file is written.
     */
    private void downloadDB(final String path, final String settingData){
        RequestParams paramsDB = new RequestParams("https://save.example/heroportedbe/tool/getUserData");
        paramsDB.addQueryStringParameter("did",  BLHelper.getDeviceID());
        paramsDB.addQueryStringParameter("appkey",  BLHelper.getAppKey());
        paramsDB.addQueryStringParameter("ver",  BLHelper.getVersion());
        paramsDB.addQueryStringParameter("ch",  BLHelper.getChannelCode());
        // type=1 asks the same endpoint for the file body instead of the settings JSON.
        paramsDB.addQueryStringParameter("type", "1");

        addHeaders(paramsDB);
        showDialog();

        // The callback type is byte[], so xUtils hands the raw response body to onSuccess without
        // parsing it as text.
        x.http().get(paramsDB,
                new Callback.CommonCallback<byte[]>() {

	                @Override
	                public void onSuccess(byte[] result) {
                        dismissDialog();
                        try {
                            // saveByteDataAsFile either returns true or throws, so the success
                            // toast and downloadSucceed run only after the write completes.
                            if (saveByteDataAsFile(result, path)) {
                                Toast.makeText(x.app(), "下载成功", Toast.LENGTH_SHORT).show();
                                BLHelper.downloadSucceed(settingData);
                            }
                        }catch(Exception e)
                        {
                            Toast.makeText(x.app(), "下载失败:"+e.toString(), Toast.LENGTH_LONG).show();
                        }
	                }

	                @Override
	                public void onError(Throwable ex, boolean isOnCallback) {
                        dismissDialog();
	                   Toast.makeText(x.app(), "下载失败:"+ex.toString(), Toast.LENGTH_LONG).show();
	                }

	                @Override
	                public void onCancelled(CancelledException cex) {
                        dismissDialog();
	                }

	                @Override
	                public void onFinished() {
                        dismissDialog();
	                }
                });
    }

    /** 检查重要的数据是否存在错误:APPKEY CH VERSION */
    private  int checkImportantData(String settingData)
    {
        // Starts as the JSON error so that any exception, including a missing key or a non-numeric
        // version segment from getVersionNumber, ends as -4.
        int errorCode = ERROR_CODE_JSON_ERROR;
        try{
            JSONObject resultJsonObject = new JSONObject(settingData);
            //Check appkey
            String appKey = resultJsonObject.getString("appKey");
            //check ch
            String channel = resultJsonObject.getString("channel");
            //check version
            String version = resultJsonObject.getString("appVersion");

            // Checks run in order appKey, channel, version and the first mismatch decides the
            // code; a saved version equal to or lower than the running one is accepted, a higher
            // one gives -3.
            if (appKey.equals(BLHelper.getAppKey())) {
                if (channel.equals(BLHelper.getChannelCode())) {
                    //版本小的允许
                    if (getVersionNumber(version) <= getVersionNumber(BLHelper.getVersion())) {
                        errorCode = ERROR_CODE_NO_ERROR;
                    } else {
                        errorCode = ERROR_CODE_VERSION_ERROR;
                    }
                } else {
                    errorCode = ERROR_CODE_CHANNEL_ERROR;
                }
            } else {
                errorCode = ERROR_CODE_APPKEY_ERROR;
            }
        } catch (Exception e)
        {
            errorCode = ERROR_CODE_JSON_ERROR;
        }

        return errorCode;
    }

    /** 把二进制数据写入文件,文件路径是:path */
    private boolean saveByteDataAsFile(byte[] data, String path) throws Exception {

        // The bytes and target path go straight to Utils.decoderBase64File, which writes the file;
        // any failure propagates to downloadDB's catch.
        Utils.decoderBase64File(data,path);

        return  true;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks until read returns -1.
     */
    private byte[] readFileAsByteData(String path) throws IOException {
        InputStream is = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (is != null) {
            byte[] b = new byte[1024];
            int n;
            while ((n = is.read(b)) != -1) {
                out.write(b, 0, n);
            }
        }
        if (is != null) {
            is.close();
        }
        return out.toByteArray();
    }
    /**版本名转版本号,每段三位,补足四段,规则: "3.1.1" ==> 3001001000 */
    private long getVersionNumber(String versionName)
    {
        //按"."拆分版本名
        String[] temps = versionName.split("\\.");
        //以字符串形式输出
        Log.e(TAG, Arrays.toString(temps)+":"+temps.length);

        // Each of four segments is shifted left by three decimal digits; missing segments count as
        // 0 and segments past the fourth are ignored.
        long num = 0;
        for(int i = 0; i < 4; ++i )
        {
            // Example: "2.10" gives 2, then 2010, then 2010000, then 2010000000; a non-numeric
            // segment makes Integer.valueOf throw NumberFormatException.
            int temp = i < temps.length ? Integer.valueOf(temps[i]) : 0;
            num = num * 1000 + temp;
        }

        return num;
    }

    //防刷 制作HTTP的头
    private   void  addHeaders(RequestParams params)
    {
        //制作HTTP的头  防刷过程
        Calendar now = Calendar.getInstance();
        //当前毫秒级时间
        long ltime = now.getTimeInMillis();
        // Reading the secret goes through mActivity, so headers can only be built after init.
        String sSecret = utils.getAPPSecretString(mActivity);
        String szhengshu = String.format("%s",sSecret);
        String sVersion = String.format("%s","1.0");
        String sMethod = String.format("%s","SNSH");
        String seed = String.format("%s",""+ltime);
        // The signed string is "1.0" followed by the secret, the millisecond time and "SNSH"; it
        // uses the same ltime as the seed header, so both headers come from one clock reading.
        String qianming =  String.format("%s%s%s%s",sVersion,sSecret,String.format(""+ltime),sMethod);
        //对拼接后的字符串做一次 md5 得到签名
        String sSignature = String.format("%s", utils.getMD5(qianming));
        // Five headers are set: the secret itself, the fixed version and method strings, the time
        // as seed, and the MD5 signature of their concatenation.
        params.addHeader("X-Em-Apk-Certifiction",szhengshu);
        params.addHeader("X-Em-Api-Version",sVersion);
        params.addHeader("X-Em-Sign-Method",sMethod);
        params.addHeader("X-Em-Seed",seed);
        params.addHeader("X-Em-Signature", sSignature);
    }
   }
