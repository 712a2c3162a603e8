/*
 * Main menu screen: it shows the coin balance, toggles the saved sound setting, and opens the
 * single-player, Bluetooth client and server, VIP, shop and help screens. The single-player,
 * Bluetooth and VIP routes go through checkCoin, which shows the buy popup instead when the
 * balance is below one. The gift, Bluetooth and buy popups are built once in onCreate and are then
 * only shown or dismissed by the click handlers. Destroying this screen stops the shared emulator
 * thread and ends the whole process.
 */
package com.evmemex.game.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.doubledriava.R;
import com.evmemex.game.Global;
import com.evmemex.game.bt.BTRunIO;
import com.evmemex.game.bt.ClientSocketActivity;
import com.evmemex.game.bt.ServerSocketActivity;
import com.evmemex.game.emulator.EmuActivity;
import com.evmemex.game.help.HelpServiceActivity;
import com.mobclick.android.MobclickAgent;

public class MenuActivity extends Activity
{
	private TextView textView = null;
	private PopupWindow btPopupWin = null;
	private PopupWindow buyPopupWin = null;
	private PopupWindow giftPopupWin = null;
	/**
	 * Starts false and is loaded from the config in onCreate only when Global.mCfgManage exists;
	 * with no config the icon keeps its layout image.
	 */
	private boolean sound;

	private void showGameInfo()
	{
		this.textView = findViewById(R.id.MenuCoinNum);
		if(this.textView != null) {
			// Joins the coin_num resource text and the coin manager's count into one label string.
			this.textView.setText((String)this.getResources().getText(R.string.coin_num)
								  + Global.mCoinManage.getCoinNum());
		}
	}

	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		setContentView(R.layout.menu);

        if(Global.mCfgManage != null) {
        	sound = Global.mCfgManage.getSoundFlag();
        	// Only the off icon is set here; with sound on, the layout's own image stays.
        	if(!sound) {
        		((ImageButton)findViewById(R.id.MenuSound)).setImageResource(R.drawable.login_sound_p);
        	}
        }

        showGameInfo();
        // The popups must exist before any handler below shows or dismisses them.
        createPopWindow();
        Global.mCoinManage.coinGiveGift();
    }

	public void onDestroy()
	{
		// stop the emulator thread before killing the process
		Global.emuThread.SetState(Global.emuThread.EMU_STATE_STOP);
	    super.onDestroy();
	    // killProcess ends every activity and thread of the app, so closing the menu quits the
	    // whole game.
	    android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void onResume()
	{
		super.onResume();
		// Refreshing here shows coins spent or bought in the shop or VIP screens once the player
		// comes back.
		showGameInfo();
		MobclickAgent.onResume(this);
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void createPopWindow()
	{
		View viewGiftPop = View.inflate(this, R.layout.menu_gift_popup, null);
		// Heights are fixed in pixels, 300 here and 184 for the other two, while widths wrap their
		// content.
		giftPopupWin = new PopupWindow(viewGiftPop, LayoutParams.WRAP_CONTENT,
				   								    300, true);
		giftPopupWin.setAnimationStyle(R.style.PopupAnimation);

		View viewBtPop = View.inflate(this, R.layout.menu_bt_popup, null);
		btPopupWin = new PopupWindow(viewBtPop, LayoutParams.WRAP_CONTENT,
				   								184, true);
		// The blank background drawable lets a PopupWindow close on an outside touch on older
		// Android releases; the gift popup sets none.
		btPopupWin.setBackgroundDrawable(new BitmapDrawable());
		btPopupWin.setAnimationStyle(R.style.PopupAnimation);

		View viewBuyPop = View.inflate(this, R.layout.menu_buy_popup, null);
		buyPopupWin = new PopupWindow(viewBuyPop, LayoutParams.WRAP_CONTENT,
				   								  184, true);
		buyPopupWin.setBackgroundDrawable(new BitmapDrawable());
		buyPopupWin.setAnimationStyle(R.style.PopupAnimation);
	}

	public void onGiftGoButtonClicked(View v)
	{
		giftPopupWin.dismiss();
	}

	public void onGiftLaterButtonClicked(View v)
	{
		giftPopupWin.dismiss();
	}

	public void onGotoShopClicked(View v)
	{
		buyPopupWin.dismiss();
	}

	public void onCancelBuyClicked(View v)
	{
		buyPopupWin.dismiss();
	}

	private boolean checkCoin()
	{
		boolean flag = true;

		// Nothing is spent here. With 0 coins the buy popup appears and false stops the caller;
		// with 1 or more the caller goes ahead.
		if(Global.mCoinManage.getCoinNum() < 1) {
			// 金币不足
			showBuyPopWindow();
			flag = false;
		}
		return flag;
	}

	private void showBuyPopWindow()
	{
		buyPopupWin.showAtLocation((View) this.findViewById(R.id.MenuFrame), Gravity.CENTER, 0, 0);
	}

	private void showGiftPopWindow()
	{
		giftPopupWin.showAtLocation((View) this.findViewById(R.id.MenuFrame), Gravity.CENTER, 0, 0);
	}

	private void showBtPopWindow()
	{
		btPopupWin.showAtLocation((View) this.findViewById(R.id.MenuFrame), Gravity.CENTER, 0, 0);
	}

	public void onVipButtonClicked(View v)
	{
		if(checkCoin()) {
			btPopupWin.dismiss();
			// Marks the VIP screen as entered from the menu, so its enter button starts
			// EmuActivity instead of returning.
			VipActivity.enterFlag = 0;
			startActivity(new Intent(this, VipActivity.class));
		}
	}

	public void onShopButtonClicked(View v)
	{
		startActivity(new Intent(this, ShopActivity.class));
	}

	public void onBTButtonClicked(View v)
	{
		showBtPopWindow();
	}

	public void onClientButtonClicked(View v)
	{
		if(checkCoin()) {
			btPopupWin.dismiss();
			startActivity(new Intent(this, ClientSocketActivity.class));
		}
	}

	public void onServerButtonClicked(View v)
	{
		if(checkCoin()) {
			btPopupWin.dismiss();
			startActivity(new Intent(this, ServerSocketActivity.class));
		}
	}

	public void onSingleButtonClicked(View v)
	{
		if(checkCoin()) {
			// Same value VipActivity sets before it starts EmuActivity.
			BTRunIO.gClientOrServer = 0;
			startActivity(new Intent(this, EmuActivity.class));
		}
	}

	public void onGetFreeButtonClicked(View v)
	{
	}

	public void onSoundButtonClicked(View v)
	{
		// Flip, persist, then swap the icon: login_sound when on, login_sound_p when off.
		sound = !sound;
		Global.mCfgManage.setSoundFlag(sound);
		ImageButton imageButton = findViewById(R.id.MenuSound);
		if(sound) {
			imageButton.setImageResource(R.drawable.login_sound);
		} else {
			imageButton.setImageResource(R.drawable.login_sound_p);
		}
	}

	public void onHelpButtonClicked(View v)
	{
		startActivity(new Intent(this, HelpServiceActivity.class));
	}
}
