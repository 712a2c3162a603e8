/*
 * Starts the emulator on its own thread as soon as it is built. The thread makes the audio object,
 * copies the ROM archive from the app assets to external storage when needed, and then enters the
 * native run loop. Other classes change the engine state through SetState and read input through
 * getInputData.
 */
package com.evmemex.game.emulator;

import android.content.Context;

import com.evmemex.game.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmuThread implements Runnable
{
	/**
	 * Codes passed unchanged to the native engine by SetState.
	 */
	public final int EMU_STATE_RUN = 1;
	public final int EMU_STATE_PAUSE = 2;
	public final int EMU_STATE_STOP = 3;
	public final int EMU_STATE_RESET = 4;
	public final int EMU_STATE_COIN = 5;

	private Thread mThread = null;
	private Context mContext;
	/**
	 * Stays null until run creates it on the new thread.
	 */
	public EmuAudio mAudio = null;

	public EmuThread(Context context)
	{
		mContext = context;
		mThread = new Thread(this);
		mThread.start();
	}

	public void run()
	{
		// get audio
		mAudio = new EmuAudio();

		try
		{
			// A failed copy is logged, and the engine is not run on a missing or partial ROM.
			copyBigRomData("DOUBLEDR.zip");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}

		// emu run
		emuRunJni();
	}

	/**
	 * Logs each change and then passes the code to the native side.
	 */
	public void SetState(int state)
	{
		String msg = "EmuThread.SetState:" + state;
		Global.mLogPrinter.println(msg);
		emuSetStateJni(state);
	}

	public int getInputData()
	{
		return EmuActivity.getInputData();
	}

	public void gameOver()
	{
		// Pauses first so the engine stays stopped while the activity shows the popup.
		SetState(EMU_STATE_PAUSE);
		EmuActivity.mInstence.showOverPopWindow();
	}

	private void copyBigRomData(String outFileName) throws IOException
	{
		// Copy the ROM from the assets unless a copy of the expected size is already there
		String romPath = "/sdcard/Iava/";
		File fp = new File(romPath + outFileName);

		// A file of any other size is overwritten with a full copy.
		if (!fp.exists() || fp.length() != 11215255)
		{
			// 检查目录是否存在
			File dir = new File(romPath);
			if (!dir.exists())
			{
				Global.mLogPrinter.println(romPath + " is not exists !");
				// Any failure here surfaces when the FileOutputStream below throws, and run then
				// returns without starting the engine.
				dir.mkdirs();
			}

			Global.mLogPrinter.println("Make rom file !");
			OutputStream myOutput = new FileOutputStream(romPath + outFileName);
			InputStream myInput = null;
			try
			{
				// 读取流
				myInput = this.mContext.getAssets().open(outFileName);

				// Copies in 1 MB chunks until read reports end of stream.
				byte[] buffer = new byte[1024 * 1024];
				int length;
				while ((length = myInput.read(buffer)) > 0)
				{
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
			}
			finally
			{
				// 关闭文件流
				if (myInput != null)
				{
					myInput.close();
				}
				myOutput.close();
			}
		}
		else
		{
			Global.mLogPrinter.println(romPath + outFileName + " is exists !");
		}
	}

	/**
	 * Implemented in native code. emuRunJni is called only from run, and emuSetStateJni only
	 * through SetState.
	 */
	public native int emuLoadJni();

	public native int emuSaveJni();

	private native int emuRunJni();

	private native void emuSetStateJni(int state);

	public native int emuGetWinCount();

	public native int emuGetLoseCount();

	public native void emuP2Start();

	public native void emuSetPower();

	public native void emuSetSpeed();

	public native void emuSetGod();

	public native void emuSetJump();

	public native void emuSetSpace();

}
