/*
 * Scans for nearby devices and returns the one the user taps. onCreate registers two receivers and
 * shows a progress dialog whose worker enables the adapter, starts discovery and waits. Each
 * found-device broadcast appends to _devices and rebuilds the list. Either the discovery-finished
 * broadcast or the dialog's dismissal sets _discoveryFinished, which ends the worker. A tapped row
 * returns its device under EXTRA_DEVICE with RESULT_OK.
 */
package com.evmemex.game.bt;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evmemex.doubledriava.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that discovers nearby devices, lists them as the device
 * bluetooth address and name separated by \n, and returns the chosen device.
 */
public class DiscoveryActivity extends ListActivity {
    
    private Handler _handler = new Handler();
    private BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();
    /**
     * Kept in discovery order; list rows are built from it in the same order, so a row position
     * indexes straight into it.
     */
    private List<BluetoothDevice> _devices = new ArrayList<BluetoothDevice>();
    /**
     * Started through SamplesUtils.indeterminate. It starts the scan and then keeps polling until
     * either the finish receiver or the dialog dismissal sets _discoveryFinished. Before the scan it
     * waits, off the UI thread, for the adapter to be enabled.
     */
    private Runnable _discoveryWorkder = new Runnable() {
        public void run() {
            // Retries once a second until the adapter reports enabled.
            while (!_bluetooth.isEnabled()) {
                _bluetooth.enable();
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }        
            }
            _bluetooth.startDiscovery();
            // Waits in 100 ms steps; unless a receiver or the dismiss listener sets the flag, this
            // loop never ends.
            while (!_discoveryFinished) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {}
            }
        }
    };
    private BroadcastReceiver _foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each ACTION_FOUND is appended with no duplicate check, so a device reported twice is
            // listed twice.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            _devices.add(device);
            showDevices();
        }
    };
    private BroadcastReceiver _discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both receivers are unregistered here, so once discovery finishes no further devices
            // are added.
            unregisterReceiver(_foundReceiver);
            unregisterReceiver(this);
            _discoveryFinished = true;
        }
    };
    /**
     * volatile because the receivers and the dismiss listener write it on the UI thread while the
     * worker thread reads it.
     */
    private volatile boolean _discoveryFinished;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
    			WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setContentView(R.layout.bt_discovery);
        
        IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        IntentFilter discoveryFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before the scan starts, so no early found or finished broadcast is missed.
        registerReceiver(_discoveryReceiver, discoveryFilter);
        registerReceiver(_foundReceiver, foundFilter);
        
        SamplesUtils.indeterminate(this, _handler, "正在搜索...", _discoveryWorkder, new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // cancelDiscovery is called repeatedly until the adapter stops reporting
                // discovering, then the flag releases the worker loop.
                while (_bluetooth.isDiscovering()) {
                    _bluetooth.cancelDiscovery();
                }
                _discoveryFinished = true;
            }
        }, true);
        
    }
    
    protected void showDevices() {
        // Rebuilds the whole list from _devices on every call, one row per device as address,
        // newline, name; a null name shows as the text null.
        List<String> deviceList = new ArrayList<String>();
        for (BluetoothDevice device : _devices) {
            String name = device.getName();
            String address = device.getAddress();
            String entry = address + '\n' + name;
            deviceList.add(entry);
        }        
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
        		/* 直接使用了内置的配置 */
         		android.R.layout.simple_list_item_1, deviceList);
        // The adapter is set through the handler so the list view is updated on the UI thread.
        _handler.post(new Runnable() {

            @Override
            public void run() {
                setListAdapter(adapter);
            }
        });
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent result = new Intent();
        result.putExtra(BluetoothDevice.EXTRA_DEVICE, _devices.get(position));
        setResult(RESULT_OK, result);
        finish();
    }
}
