/*
 * VIP selection screen: the player ticks which owned products, god, power and jump, to use, and
 * the choice is saved as a bit mask in the config and sent to the emulator thread. The static
 * enterFlag, set by the caller, tells a start from the menu (0) from a return into a game (1).
 * That changes the enter button's text and whether leaving starts EmuActivity or just finishes.
 * The checkbox list, the selection array and the ownership map all use one slot order, and
 * vipCheckedInit rebuilds the last two from stored flags.
 */
package com.evmemex.game.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.doubledriava.R;
import com.evmemex.game.Global;
import com.evmemex.game.bt.BTRunIO;
import com.evmemex.game.emulator.EmuActivity;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VipActivity extends Activity
{
	/*-------------------------
	 *  1.enterFlag
	 *  0, gotoVip form menu;
	 *  1, form system menu;
	 *-------------------------*/
	public static int enterFlag = 0;

	/**
	 * Maps a checkbox to 1 when its product is owned and to 0 when not; each vipCheckedInit call
	 * replaces the same three keys.
	 */
	private Map<View, Integer> vipCheckedMap = new HashMap<View, Integer>();
	/**
	 * Selection per slot, 0 god, 1 power, 2 jump, in vipPopCheck's order.
	 */
	private boolean[] vipChecked = new boolean[3];
	/* vipPopCheck对应的图标，分别是 ： 神灯、愤怒、防撞 */
	private ArrayList<CheckBox> vipPopCheck = new ArrayList<CheckBox>();
	private TextView buyTextView = null;
	private PopupWindow buyPopupWin = null;

	private void saveVipState()
	{
		int state = 0;
		for(int i = 0; i < this.vipChecked.length; i++)
		{
			if(this.vipChecked[i]) {
				// Slot i goes to bit i, so god and jump ticked give 1 | 4 = 5.
				state |= (1 << i);
			}
		}
		Global.mCfgManage.setVipStateFlag(state);
	}

	private void vipCheckedOne(int id)
	{

	}

	private void vipCheckedInit()
	{
		boolean[] vipTmp = new boolean[this.vipChecked.length];
		int[] vipstate = new int[this.vipChecked.length];
		vipTmp[0] = Global.mVipManage.getGodFlagState();
		vipTmp[1] = Global.mVipManage.getPowerFlagState();
		vipTmp[2] = Global.mVipManage.getJumpFlagState();

		int checkedState = Global.mCfgManage.getVipStateFlag();
		/*
		 *  checkedState用0-2bit位保存vip被选中状态。
		 */
		for(int i = 0; i < vipPopCheck.size(); i++)
		{
			// Reverses saveVipState: a stored 5 yields bits 1, 0, 1. A bit counts only for an
			// owned product; an unowned one is set unselected and greyed whatever its bit.
			vipstate[i] = (checkedState >> i) & 1;
			if(!vipTmp[i]) {
				/* 未开通的vip */
				vipCheckedMap.put(vipPopCheck.get(i), 0);
				vipChecked[i] = false;
				vipPopCheck.get(i).setTextColor(getResources().getColor(R.color.GRAY));
			} else if(vipstate[i] == 0) {
				vipCheckedMap.put(vipPopCheck.get(i), 1);
				vipChecked[i] = false;
				vipPopCheck.get(i).setChecked(false);
				vipPopCheck.get(i).setTextColor(getResources().getColor(R.color.TEXT));
			} else {
				vipCheckedMap.put(vipPopCheck.get(i), 1);
				vipChecked[i] = true;
				vipPopCheck.get(i).setChecked(true);
				vipPopCheck.get(i).setTextColor(getResources().getColor(R.color.TEXT));
			}
		}
	}

	private void showBuyPopWindow()
	{
		buyPopupWin.showAtLocation((View) this.findViewById(R.id.VipFrame), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip);

        vipPopCheck.add(findViewById(R.id.ProductGod));
        vipPopCheck.add(findViewById(R.id.ProductPower));
        vipPopCheck.add(findViewById(R.id.ProductJump));
        // Must follow the three adds, since the loop runs over vipPopCheck's size.
        vipCheckedInit();

        if(enterFlag == 1) {
        	// 从系统菜单进入
        	Button button = this.findViewById(R.id.VipEnterButton);
        	button.setText(this.getResources().getText(R.string.back_game));
        }
        View viewBuyPop = View.inflate(this, R.layout.menu_buy_popup, null);
		buyPopupWin = new PopupWindow(viewBuyPop, LayoutParams.WRAP_CONTENT,
				   								  184, true);
		buyPopupWin.setBackgroundDrawable(new BitmapDrawable());
		buyPopupWin.setAnimationStyle(R.style.PopupAnimation);
		buyTextView = viewBuyPop.findViewById(R.id.ShopBuyPopText);
    }

	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-reading ownership here lets a product bought in the shop, reached through the buy
		// popup, become selectable on return.
		this.vipCheckedInit();
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/* 弹出购买界面 － 去购买 */
	public void onGotoShopClicked(View v)
	{
		buyPopupWin.dismiss();

		// 进入shop界面
		startActivity(new Intent(this, ShopActivity.class));
	}

	/* 弹出购买界面 － 取消 */
	public void onCancelBuyClicked(View v)
	{
		buyPopupWin.dismiss();
	}

	public void onCheckBoxClick(View checkBox)
	{
		// The map value is 1 for an owned product, whose slot takes the box's new ticked state;
		// otherwise the tick is undone and the buy popup is shown with the vip_buy_info text.
		if(vipCheckedMap.get(checkBox) == 1) {
			vipChecked[vipPopCheck.indexOf(checkBox)] = ((CheckBox)checkBox).isChecked();
			((CheckBox)checkBox).setTextColor(getResources().getColor(R.color.TEXT));
			vipCheckedOne(vipPopCheck.indexOf(checkBox));
		} else {
			// product not Owned
			((CheckBox)checkBox).setChecked(false);
			vipChecked[vipPopCheck.indexOf(checkBox)] = false;
			buyTextView.setText(this.getResources().getText(R.string.vip_buy_info));
			((CheckBox)checkBox).setTextColor(getResources().getColor(R.color.GRAY));
			showBuyPopWindow();
		}
	}

	public void onBackButtonClicked(View v)
	{
		// Only a return to a running game saves and applies the selection; from the menu, back
		// finishes without saving.
		if(enterFlag == 1) {
			// 返回游戏
			saveVipState();
			if(vipChecked[0]) {
				Global.emuThread.emuSetGod();
			}
			if(vipChecked[1]) {
				Global.emuThread.emuSetPower();
			}
			if(vipChecked[2]) {
				Global.emuThread.emuSetJump();
			}
		}
		this.finish();
	}

	public void onVipEnterButtonClicked(View v)
	{
		this.saveVipState();

		BTRunIO.gClientOrServer = 0;
		// Only ticked slots make a call; unticked ones send nothing to the emulator thread.
		if(vipChecked[0]) {
			Global.emuThread.emuSetGod();
		}
		if(vipChecked[1]) {
			Global.emuThread.emuSetPower();
		}
		if(vipChecked[2]) {
			Global.emuThread.emuSetJump();
		}
		if(enterFlag == 1) {
			finish();
		} else {
			// Finishing after the start keeps this screen out of the back stack, so leaving the
			// game goes back to the menu.
			startActivity(new Intent(this, EmuActivity.class));
			finish();
		}
	}
}
