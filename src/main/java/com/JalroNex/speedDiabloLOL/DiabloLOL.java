/*
 * Main game activity. onCreate loads the native library, hands the main-thread handler to
 * BLHelper, and sets up the purchase, order-reporting, save, UI, loading and Bluetooth singletons
 * before starting the modifier and black-name checks. Messages given to aHandler request an exit
 * prompt, a save upload or download, opening a link, a local notification, or closing the shield
 * layer. order forwards purchases to PurchaseManager. The Bluetooth picker's answer returns
 * through onActivityResult, and onDestroy stops the order task started here.
 */
package com.JalroNex.speedDiabloLOL;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.solrelin.blackname.BlackName;

import com.example.bluetoothdemo.activity.DiviceListActivity;
import com.example.bluetoothdemo.common.Bluetooth;
import com.example.bluetoothdemo.common.RequestResult;
import com.yxxinglin.xzid9859.R;

import java.util.Locale;

/**
 * 游戏主界面：加载引擎，把各模块连接起来，并处理引擎通过 BLHelper 发来的消息。
 */
public class DiabloLOL extends Activity {
	private static final String TAG = "DiabloLOL";
	private static final String NOTIFICATION_CHANNEL = "game";

	/**
	 * Set in onCreate; it is true only when the default locale's country is CN.
	 */
	public static boolean bInChina = false;

	private ModifiersCheck mModifiersCheck = null;

	/**
	 * The handler is bound to the main looper, so every case runs on the UI thread whatever thread
	 * sends the message. Each case reads its arguments from the message's Bundle.
	 */
	public Handler aHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 10:// 退出提示
				exitPrompt();
				break;
			case 999999:// 上传存档
				SaveGameCenter.getInstance().saveGameStart(data.getString("path"), data.getString("settings"));
				break;
			case 999998:// 下载存档
				SaveGameCenter.getInstance().loadGameStart(data.getString("path"));
				break;
			case 999995:// 加群链接
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url"))));
				break;
			case 999994:// 本地通知
				// The id arrives as a string and is parsed here. A state of "1" posts the
				// notification; any other state cancels it.
				setNotification(Integer.parseInt(data.getString("id")), data.getString("system"), data.getString("state"));
				break;
			case 45678:// 存档框关闭
				BLHelper.closeShieldLayer();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bInChina = "CN".equals(Locale.getDefault().getCountry());

		System.loadLibrary("game");
		BLHelper.init(aHandler, this);
		PurchaseManager.getInstance().initPurchaseSDK(this);
		IAPOrderManager.getInstance().init(this);
		// The reporting task started here is stopped in onDestroy.
		IAPOrderManager.getInstance().startTask();
		SaveGameCenter.getInstance().init(this);
		BLUIManager.getInstance().init(this);
		BLFakeLoading.getInstance().init(this);
		// Bluetooth keeps this activity for UI-thread toasts and keeps the default adapter for
		// listening and connecting. That adapter is null on devices without Bluetooth.
		Bluetooth.getInstance().mActivity = this;
		Bluetooth.getInstance().mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		// onChecked uses the mModifiersCheck field, so it relies on the callback firing only after
		// this assignment completes.
		mModifiersCheck = new ModifiersCheck(this, new ModifiersCheck.CheckCallback() {
			@Override
			public void onChecked() {
				mModifiersCheck.setBlackName();
			}
		});
		mModifiersCheck.checkModifiers();
		new BlackName(this, new BlackName.onCheckLisener() {
			@Override
			public void onChecked(int statusCode) {
				Log.d(TAG, "BlackName checked: " + statusCode);
			}
		}).Check();
	}

	/**
	 * When the purchase platform has its own exit flow, that replaces the dialog. Otherwise,
	 * confirming calls BLHelper.backButtonPrompt1 and cancelling only closes the dialog.
	 */
	private void exitPrompt() {
		if (PurchaseManager.getInstance().ifHasPlatformExit()) {
			PurchaseManager.getInstance().exit(this);
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BLHelper.backButtonPrompt1();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private void setNotification(int id, String text, String state) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (!"1".equals(state)) {
			manager.cancel(id);
			return;
		}
		Notification.Builder builder;
		// From Android O, a notification must be posted to a channel. Creating a channel id that
		// already exists does not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, NOTIFICATION_CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setAutoCancel(true);
		manager.notify(id, builder.build());
	}

	public void order(final String id) {
		// The purchase runs on the UI thread whichever thread calls order. Ids rejected by
		// checkPurchaseId go to buyFailed instead.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (PurchaseManager.getInstance().checkPurchaseId(id)) {
					PurchaseManager.getInstance().purchase(id);
				} else {
					PurchaseManager.getInstance().buyFailed(id);
				}
			}
		});
	}

	public void doUserAct(int tag) {
		Log.d(TAG, "doUserAct: " + tag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data connects. The device list sets RESULT_CANCELED up front, so
		// backing out of it does nothing here.
		if (requestCode == RequestResult.REQUEST_MAIN && resultCode == Activity.RESULT_OK && data != null) {
			Bluetooth.getInstance().connect(data.getStringExtra(DiviceListActivity.EXTRA_DEVICE_ADDRESS));
		}
	}

	@Override
	protected void onDestroy() {
		IAPOrderManager.getInstance().stopTask();
		super.onDestroy();
	}
}
