/*
 * Picks a remote device and joins it as a client. onCreate launches DiscoveryActivity for a
 * result, and onActivityResult connects to the chosen device on a new thread. A successful
 * connection hands the socket to BTRunIO and then, on the UI thread, starts the emulator's
 * second-player mode and opens EmuActivity. A cancelled pick or a failed connection finishes this
 * activity.
 */
package com.evmemex.game.bt;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.evmemex.doubledriava.R;
import com.evmemex.game.Global;
import com.evmemex.game.emulator.EmuActivity;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.util.UUID;

public class ClientSocketActivity extends Activity  {
    
    private static final int REQUEST_DISCOVERY = 1;
    private static final String TAG = ClientSocketActivity.class.getSimpleName();
    
    /**
     * Created during construction on the UI thread, so runnables posted to it from the connect
     * thread run on the UI thread.
     */
    private Handler _handler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
        		WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setContentView(R.layout.bt_client);
        
        Intent discoveryIntent = new Intent(ClientSocketActivity.this,DiscoveryActivity.class);
		Toast.makeText(ClientSocketActivity.this, "选择一个设备", Toast.LENGTH_SHORT).show();
		startActivityForResult(discoveryIntent, REQUEST_DISCOVERY);
    }
    
    @Override
    public void onResume() {
            super.onResume();
            MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
            super.onPause();
            MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a RESULT_OK reply to the discovery request carries a device extra; any other
        // outcome, including the user backing out, closes this screen.
        if (requestCode == REQUEST_DISCOVERY && resultCode == DiscoveryActivity.RESULT_OK) {
            final BluetoothDevice device = data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // socket.connect blocks until the link is up or fails, so it runs off the UI thread.
            new Thread() {
            	@Override
                public void run() {
                    connect(device);
                }
            }.start();
        } else {
            finish();
        }
    }
    
    /**
     * Runs on the worker thread. On IOException the error is logged, the socket closed and this
     * activity finished.
     */
    protected void connect(final BluetoothDevice device) {
        BluetoothSocket socket = null;
        try {
            // The UUID must match the service the listening side advertises, or connect fails with
            // IOException and the catch block runs.
            socket = device.createRfcommSocketToServiceRecord(UUID.fromString("a60f35f0-b93a-11de-8a39-08002009c666"));
            socket.connect();
            // The static role value is assigned first so it is already in place when BTRunIO is
            // built from the socket.
            BTRunIO.gClientOrServer = 2;
            new BTRunIO(socket);             
            _handler.post(new Runnable() {
                public void run() {       
                	// emuP2Start runs before EmuActivity is started, and Global.emuThread must
                	// already be non-null here.
                	Global.emuThread.emuP2Start();            
                	Intent emustarter = new Intent(ClientSocketActivity.this,EmuActivity.class);
    				startActivity(emustarter);
    				
                }
            });
        } catch (IOException e) {
        	Log.e(TAG, "", e);
        	try {
        		if (socket != null) socket.close();
        	} catch (IOException closeError) {
        		Log.e(TAG, "", closeError);
        	}
        	finish();
        }
    }
}
