/*
 * Holds the one Bluetooth socket of a two-player game in a static field shared by every caller,
 * next to the play mode; closeSocket releases it and clears the field, so a second call does
 * nothing.
 */
package com.evmemex.game.bt;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

/**
 * Holds the connected socket of a two-player game and the play mode that the engine is told.
 */
public class BTRunIO
{
	private static final String TAG = BTRunIO.class.getSimpleName();

	/* 0 单机, 1 主机(server), 2 加入(client) */
	public static int gClientOrServer = 0;

	private static BluetoothSocket mSocket = null;

	public BTRunIO(BluetoothSocket socket)
	{
		mSocket = socket;
	}

	public static void closeSocket()
	{
		if (mSocket != null)
		{
			try
			{
				mSocket.close();
			}
			catch (IOException e)
			{
				Log.e(TAG, "", e);
			}
			// Cleared even when close fails, so the old socket is not handed out again.
			mSocket = null;
		}
	}

	public static native void BTSetFlagJni(int flag);
}
