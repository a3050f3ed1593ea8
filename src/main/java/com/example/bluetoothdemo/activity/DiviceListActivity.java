/*
 * Bluetooth device picker, started for a result. It lists bonded devices, lets the search button
 * start or stop discovery, and adds each device that a broadcast reports as found. A tapped row's
 * position selects its address, which is returned as EXTRA_DEVICE_ADDRESS with RESULT_OK.
 */
package com.example.bluetoothdemo.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.yxxinglin.xzid9859.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出已配对的设备，点搜索可加入新发现的设备；点中一项即返回它的地址。
 */
public class DiviceListActivity extends Activity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mDevices;
    /**
     * Kept in step with mDevices: both lists are appended together only in addDevice, so index i
     * here matches row i on screen.
     */
    private final List<String> mAddresses = new ArrayList<String>();
    private Button mSearchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divice_list);
        // Set first, so leaving by the back key, or through the no-adapter exit below, reports
        // cancelled.
        setResult(Activity.RESULT_CANCELED);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth. The activity then closes
        // before the receiver is registered, which is why onDestroy checks mBtAdapter.
        if (mBtAdapter == null) {
            Toast.makeText(this, R.string.noblueteeth, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mDevices = new ArrayAdapter<String>(this, R.layout.list_item, R.id.list_child);
        ListView list = findViewById(R.id.list);
        list.setAdapter(mDevices);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Discovery is stopped before returning, so the caller's connection attempt does
                // not compete with a running scan.
                mBtAdapter.cancelDiscovery();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, mAddresses.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
            addDevice(device);
        }

        mSearchBtn = findViewById(R.id.seachBtn);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles discovery and keeps the button label in step with it. When discovery
                // ends on its own, the receiver resets the label.
                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                    mSearchBtn.setText(R.string.research);
                } else {
                    mBtAdapter.startDiscovery();
                    mSearchBtn.setText(R.string.stopsearch);
                }
            }
        });

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
    }

    private void addDevice(BluetoothDevice device) {
        // Rows are deduplicated by address, so a bonded device that discovery also reports, or a
        // device found several times, shows only once.
        if (!mAddresses.contains(device.getAddress())) {
            mAddresses.add(device.getAddress());
            mDevices.add(device.getName() + "\n" + device.getAddress());
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            } else {
                // Only ACTION_FOUND and ACTION_DISCOVERY_FINISHED are registered, so reaching this
                // branch means discovery has ended.
                mSearchBtn.setText(R.string.research);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
            unregisterReceiver(mReceiver);
        }
    }
}
