/*
 * Runs the emulator screen: it sets up the input view and the popups, and it turns lifecycle
 * events, the Back key and popup buttons into state changes on the shared Global.emuThread. When
 * the engine ends a game, EmuThread.gameOver calls showOverPopWindow, which shows either a
 * continue or exit popup or a win/lose result popup. popupFlag keeps onResume from restarting the
 * engine while one of these popups is waiting for the player. Pad input comes in through
 * setPadData into a static int, and the emulator reads it back through getInputData.
 */
package com.evmemex.game.emulator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.doubledriava.R;
import com.evmemex.game.Global;
import com.evmemex.game.bt.BTRunIO;
import com.evmemex.game.input.IController;
import com.evmemex.game.input.InputHandler;
import com.evmemex.game.input.InputHandlerFactory;
import com.evmemex.game.input.InputView;
import com.evmemex.game.menu.VipActivity;
import com.mobclick.android.MobclickAgent;

public class EmuActivity extends Activity implements IController
{
	/**
	 * Set in onCreate so that code without an activity reference, such as EmuThread.gameOver, can
	 * reach the live screen.
	 */
	public static EmuActivity mInstence;

	/**
	 * Static so that both static accessors can use it. onCreate zeroes it so input from an earlier
	 * session does not carry over.
	 */
	private static int inputData = 0;

	private InputView inputView = null;
	private InputHandler inputHandler = null;
	private PopupWindow exitPopupWin = null;
	private PopupWindow overPopupWin = null;
	private PopupWindow winPopupWin = null;
	private PopupWindow buyPopupWin = null;
	/**
	 * True while a popup is up. onResume then leaves the engine paused instead of setting it to
	 * run.
	 */
	private boolean popupFlag = false;
	private TextView textView;
	private Handler _handler = new Handler();

	public static EmuActivity getInstence()
	{
		return mInstence;
	}

	public InputView getInputView()
	{
		return inputView;
	}

	public InputHandler getInputHandler()
	{
		return inputHandler;
	}

	public void onGoVipClicked(View view)
	{
		VipActivity.enterFlag = 1;
		MobclickAgent.onEvent(this, Global.exitClickEvent);
		startActivity(new Intent(this, VipActivity.class));
	}

	public void onReturnGameClicked(View view)
	{
		exitPopupWin.dismiss();
		popupFlag = false;
		Global.emuThread.SetState(Global.emuThread.EMU_STATE_RUN);
	}

	/**
	 * Spends one coin to continue. The engine is set to run and then given the coin state. If no
	 * coin can be spent, the buy popup opens and the over popup stays.
	 */
	public void onContinueGameClicked(View view)
	{
		if (Global.mCoinManage.spendCoinNum(1))
		{
			overPopupWin.dismiss();
			popupFlag = false;
			Global.emuThread.SetState(Global.emuThread.EMU_STATE_RUN);
			Global.emuThread.SetState(Global.emuThread.EMU_STATE_COIN);
		}
		else
		{
			showBuyPopWindow();
		}
	}

	/**
	 * All three popups are dismissed because any of them may hold the exit button. The engine is
	 * then reset before the activity finishes.
	 */
	public void onExitGameClicked(View view)
	{
		exitPopupWin.dismiss();
		overPopupWin.dismiss();
		winPopupWin.dismiss();
		popupFlag = false;
		Global.emuThread.SetState(Global.emuThread.EMU_STATE_RESET);
		finish();
	}

	public void showOverPopWindow()
	{
		// _handler was created on the thread that built the activity, so the popup work runs there
		// rather than on the calling thread.
		_handler.post(new Runnable()
		{
			public void run()
			{
				// A value of 0 shows the continue/exit popup. Any other value shows the result
				// popup.
				if (BTRunIO.gClientOrServer == 0)
				{
					overPopupWin.showAtLocation((View) findViewById(R.id.EmulatorFrame), Gravity.CENTER, 0, 0);
				}
				else
				{
					int win = Global.emuThread.emuGetWinCount();
					int lose = Global.emuThread.emuGetLoseCount();
					// Compares the engine's counts. For example, win 2 and lose 1 shows you_win,
					// and 1 against 1 shows draw_game.
					if (win > lose)
					{
						textView.setText(mInstence.getResources().getText(R.string.you_win));
					}
					else if (win < lose)
					{
						textView.setText(mInstence.getResources().getText(R.string.you_lose));
					}
					else
					{
						textView.setText(mInstence.getResources().getText(R.string.draw_game));
					}
					winPopupWin.showAtLocation((View) findViewById(R.id.EmulatorFrame), Gravity.CENTER, 0, 0);
				}
				popupFlag = true;
			}
		});
	}

	private void createPopWindow()
	{
		View popView = View.inflate(this, R.layout.emu_exit_popup, null);
		// Each popup is focusable, wraps its width and is 184 pixels tall.
		exitPopupWin = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, 184, true);
		exitPopupWin.setAnimationStyle(R.style.PopupAnimation);

		popView = View.inflate(this, R.layout.emu_over_popup, null);
		overPopupWin = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, 184, true);
		overPopupWin.setAnimationStyle(R.style.PopupAnimation);

		popView = View.inflate(this, R.layout.emu_winlose_popup, null);
		winPopupWin = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, 184, true);
		// Kept so showOverPopWindow can set the result text.
		textView = popView.findViewById(R.id.EmuPopText);
		winPopupWin.setAnimationStyle(R.style.PopupAnimation);

		popView = View.inflate(this, R.layout.menu_buy_popup, null);
		buyPopupWin = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, 184, true);
		buyPopupWin.setBackgroundDrawable(new BitmapDrawable());
		buyPopupWin.setAnimationStyle(R.style.PopupAnimation);
	}

	private void showBuyPopWindow()
	{
		buyPopupWin.showAtLocation((View) findViewById(R.id.EmulatorFrame), Gravity.CENTER, 0, 0);
	}

	private void showExitPopWindow()
	{
		exitPopupWin.showAtLocation((View) findViewById(R.id.EmulatorFrame), Gravity.CENTER, 0, 0);
		popupFlag = true;
	}

	public void onGotoShopClicked(View view)
	{
		buyPopupWin.dismiss();
	}

	public void onCancelBuyClicked(View view)
	{
		buyPopupWin.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before anything else so callbacks never reach a previous instance.
		mInstence = this;

		setContentView(R.layout.emu);

		// 初始化控件
		createPopWindow();

		inputHandler = InputHandlerFactory.createInputHandler(this);

		inputView = findViewById(R.id.EmuInput);
		inputView.setMAME4all(this);
		inputView.setOnTouchListener(inputHandler);

		inputData = 0;

		// Starting a session costs one coin. The return value is ignored, so the game starts even
		// when no coin is spent.
		Global.mCoinManage.spendCoinNum(1);

		BTRunIO.BTSetFlagJni(BTRunIO.gClientOrServer);

		Global.emuThread.mAudio.resumuAudio();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bConsumed = false;

		switch (keyCode)
		{
			// Back pauses the engine and asks for confirmation. Other keys return false so the
			// system handles them.
			case KeyEvent.KEYCODE_BACK:
				Global.emuThread.SetState(Global.emuThread.EMU_STATE_PAUSE);
				showExitPopWindow();
				bConsumed = true;
				break;
			default:
				break;
		}
		return bConsumed;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);

		if (!popupFlag)
		{
			Global.emuThread.SetState(Global.emuThread.EMU_STATE_RUN);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		// Pausing here means an engine that onResume does not restart stays paused.
		Global.emuThread.SetState(Global.emuThread.EMU_STATE_PAUSE);
	}

	@Override
	public void onDestroy()
	{
		BTRunIO.closeSocket();
		Global.emuThread.mAudio.pauseAudio();

		super.onDestroy();
	}

	/**
	 * Adds extra bits to the raw value. For example, 0x40 becomes 0x3C0, 0x80 becomes 0xC0, and
	 * 0xC0 becomes 0x3C0 because 0x40 is checked first.
	 */
	public static int getInputData()
	{
		int tmpData = inputData;

		if ((tmpData & 0x40) != 0)
		{
			tmpData |= (0x80 | 0x100 | 0x200);
		}
		else if ((tmpData & 0x80) != 0)
		{
			tmpData |= (0x40);
		}

		return tmpData;
	}

	public static synchronized void setPadData(int playertype, long data)
	{
		inputData = (int) data;
	}
}
