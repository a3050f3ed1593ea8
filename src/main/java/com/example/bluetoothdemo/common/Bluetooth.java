/*
 * Singleton that links two devices over RFCOMM. openServer accepts one peer on a background
 * thread, and connect dials an address on a new thread. Both paths then run connected, which keeps
 * the output stream for sendMessage and reads until the stream ends. DiabloLOL sets mActivity and
 * mBtAdapter before use. close tears down whatever server, socket and thread exist.
 */
package com.example.bluetoothdemo.common;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import android.widget.Toast;

import com.JalroNex.speedDiabloLOL.BLHelper;
import com.yxxinglin.xzid9859.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙对战：一方作主机等待连接，另一方连接在列表中选中的设备。连上后按行收发文本，
 * 连接成功和收到的每一行都交给游戏引擎。
 */
public class Bluetooth {
    private static final String TAG = "Bluetooth";
    private static final String NAME = "BluetoothGame";
    /**
     * Both sides must use this same UUID, or the client's service lookup will not find the server.
     */
    private static final UUID MY_UUID = UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");

    private static Bluetooth instance = null;

    public Activity mActivity = null;
    public BluetoothAdapter mBtAdapter = null;

    private BluetoothServerSocket mServerSocket = null;
    private Thread mAcceptThread = null;
    private BluetoothSocket mSocket = null;
    private OutputStream mOutStream = null;

    private Bluetooth() {
    }

    public static synchronized Bluetooth getInstance() {
        if (instance == null) {
            instance = new Bluetooth();
        }
        return instance;
    }

    /** 作为主机，等待一个设备连接 */
    public synchronized void openServer() {
        // Any earlier server or connection is closed first, so only one exists at a time.
        close();
        try {
            mServerSocket = mBtAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
        } catch (IOException e) {
            Log.e(TAG, "listen failed", e);
            return;
        }
        // The thread holds the socket in a local variable, so close can null the field while still
        // ending the wait by closing this socket, which makes accept throw.
        final BluetoothServerSocket server = mServerSocket;
        mAcceptThread = new Thread() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = server.accept();
                    // Closing the listener after the first accept limits the game to one peer.
                    server.close();
                    connected(socket);
                } catch (IOException e) {
                    Log.d(TAG, "server ended: " + e);
                }
            }
        };
        mAcceptThread.start();
    }

    /** 作为客户端，连接列表中选中的设备 */
    public void connect(final String address) {
        // Drops any earlier link before dialling; the socket this thread connects is only stored
        // once connected runs.
        close();
        new Thread() {
            @Override
            public void run() {
                try {
                    mBtAdapter.cancelDiscovery();
                    BluetoothSocket socket = mBtAdapter.getRemoteDevice(address)
                            .createRfcommSocketToServiceRecord(MY_UUID);
                    socket.connect();
                    connected(socket);
                } catch (IOException e) {
                    Log.e(TAG, "connect failed", e);
                    // This code runs on a worker thread, so the failure toast is posted to the UI
                    // thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, R.string.connfail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    // 连接建立后在当前线程读取对方发来的数据，直到连接断开
    private void connected(BluetoothSocket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        // The fields are set under the lock shared with sendMessage and close. The read loop below
        // runs outside that lock, so sends are not blocked while waiting for data.
        synchronized (this) {
            mSocket = socket;
            mOutStream = socket.getOutputStream();
        }
        BLHelper.connectSuccess();
        String line;
        // readLine returns null at end of stream. If another thread closes the socket, it throws
        // IOException instead, which the calling thread's catch handles.
        while ((line = reader.readLine()) != null) {
            BLHelper.receiveData(line);
        }
    }

    public synchronized void sendMessage(String message) {
        if (mOutStream == null) {
            return;
        }
        try {
            // The trailing newline makes each message one line for the peer's readLine. A message
            // that contains its own newline arrives as several lines.
            mOutStream.write((message + "\n").getBytes("UTF-8"));
            mOutStream.flush();
        } catch (IOException e) {
            Log.e(TAG, "send failed", e);
        }
    }

    /** 断开连接并停止等待 */
    public synchronized void close() {
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
        // Interrupting does not unblock accept; closing the server socket above is what ends the
        // wait.
        if (mAcceptThread != null) {
            mAcceptThread.interrupt();
        }
        mServerSocket = null;
        mAcceptThread = null;
        mSocket = null;
        mOutStream = null;
    }
}
