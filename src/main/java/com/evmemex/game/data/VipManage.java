/*
 * Keeps VIP feature unlocks as bits of one preference value XOR-masked with 0xCCCCCCCC; the god,
 * power and jump wrappers use bits 1, 2 and 3. As with coins, reads run CfgManage.getCheck first
 * and writes end with putCheck.
 */
package com.evmemex.game.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmemex.game.Global;

public class VipManage {
	private final String vipState = "state";
	private Context mContext;
	
	public VipManage(Context context) {
		mContext = context;
	}

	public int getFlagContext(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		// The missing-key default decodes to 0xCCCCCCCC ^ 0xCCCCCCCC = 0, so no bits are set.
		return settings.getInt(vipState, 0xCCCCCCCC);
	}
	
	public void clearFlag(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		SharedPreferences.Editor pEdit = settings.edit();
		pEdit.remove(vipState);
		pEdit.commit();
	}
	
	private boolean getFlagState(int givennum){
		Global.mCfgManage.getCheck();
		int state = getFlagContext() ^ 0xCCCCCCCC;
		if((state&(1<<givennum)) != 0){
			return true;
		}
		return false;
	}
	
	private void openFlag(int givennum){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		// Decodes the value, sets the bit and re-encodes it; opening bit 2 from nothing stores 4 ^
		// 0xCCCCCCCC = 0xCCCCCCC8.
		int state = settings.getInt(vipState, 0xCCCCCCCC);
		state ^= 0xCCCCCCCC;
		state |= (1<<givennum);
		SharedPreferences.Editor pEdit = settings.edit();
		state ^= 0xCCCCCCCC;
		pEdit.putInt(vipState, state);
		pEdit.commit();
		Global.mCfgManage.putCheck();
	}

	public boolean getGodFlagState(){
		return getFlagState(1);
	}
	public void openGodFlag(){
		openFlag(1);
	}
	public boolean getPowerFlagState(){
		return getFlagState(2);
	}
	public void openPowerFlag(){
		openFlag(2);
	}
	public boolean getJumpFlagState(){
		return getFlagState(3);
	}
	public void openJumpFlag(){
		openFlag(3);
	}
}
