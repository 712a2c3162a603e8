/*
 * Hosts a two-player game. After asking the system to make the device discoverable, a background
 * thread listens for one RFCOMM connection under a fixed service UUID and stores the accepted
 * socket in BTRunIO with mode 1. Back on the UI thread, through the handler, it starts the
 * emulator's two-player run and opens EmuActivity. Closing the server socket in onDestroy ends a
 * blocked accept with an IOException, which listen logs before its thread ends.
 */
package com.evmemex.game.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.evmemex.doubledriava.R;
import com.evmemex.game.Global;
import com.evmemex.game.emulator.EmuActivity;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.util.UUID;

/**
 * Server side of a Bluetooth game. It waits for the client on the client's service UUID, then
 * opens EmuActivity.
 */
public class ServerSocketActivity extends Activity {

    private static final String TAG = ServerSocketActivity.class.getSimpleName();

    /**
     * Created while the activity is constructed on the main thread, so its posts run there.
     */
    private Handler _handler = new Handler();
    /**
     * Volatile because the listen thread writes it while onDestroy on the UI thread reads it.
     */
    volatile BluetoothServerSocket _serverSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setContentView(R.layout.bt_server);

        // The client's scan finds only a discoverable device.
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE));
        // accept() blocks until the client connects, so it runs off the UI thread.
        new Thread() {
            @Override
            public void run() {
                listen();
            }
        }.start();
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
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (_serverSocket != null) {
                _serverSocket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
    }

    protected void listen() {
        try {
            _serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord(TAG,
                    UUID.fromString("a60f35f0-b93a-11de-8a39-08002009c666"));
            BluetoothSocket socket = _serverSocket.accept();
            // Only one client is taken; closing the listener stops further connections while the
            // accepted socket stays open.
            _serverSocket.close();
            // Mode and socket are set before the post, so that EmuActivity already finds them when
            // it starts.
            BTRunIO.gClientOrServer = 1;
            new BTRunIO(socket);
            _handler.post(new Runnable() {
                public void run() {
                    Global.emuThread.emuP2Start();
                    startActivity(new Intent(ServerSocketActivity.this, EmuActivity.class));
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
    }
}
