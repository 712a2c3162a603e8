/*
 * Stores the coin balance XOR-masked in preferences and grants the first-run and daily gifts.
 * Every read of the balance goes through CfgManage.getCheck and every write through putCheck, so a
 * balance whose check fails is wiped before it is used.
 */
package com.evmemex.game.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.evmemex.game.Global;
import com.mobclick.android.MobclickAgent;

import java.util.Calendar;

public class CoinManage {
	private final String amountName = "coinAmount";
	private Context mContext;
	private final String giftDayName = "coinGift";
	private final int coindefaultnum=-1;
	
	public CoinManage(Context context) {
		mContext = context;
	}

	private void checkGiveGift(){
		Calendar rightNow = Calendar.getInstance();  
		// month*32+date reaches 383, so a year must weigh more than that to keep days ordered
		int curday = (rightNow.get(Calendar.YEAR))*384+rightNow.get(Calendar.MONTH)*32+
				rightNow.get(Calendar.DATE);
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		// With no saved day the default 0 is below any real curday, so the first call always
		// grants the gift.
		int lastday = settings.getInt(giftDayName, 0);
		if(curday>lastday){
			addCoinNum(1);
			Toast.makeText(mContext, "每日登陆奖励：1个游戏币", Toast.LENGTH_LONG).show();
			SharedPreferences.Editor pEdit = settings.edit();
			pEdit.putInt(giftDayName, curday);
			pEdit.commit();
		}
	}
	
	private void putCoinNumConfig(int num){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		// Stored as num XOR 0xAAAAAAAA; a balance of 3 is saved as 0xAAAAAAA9.
		int tmp = num ^ 0xAAAAAAAA;
		SharedPreferences.Editor pEdit = settings.edit();
		pEdit.putInt(amountName, tmp);
		pEdit.commit();
		Global.mCfgManage.putCheck();
	}
	public int getCoinContext(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		// The missing-key default decodes as 0x55555555 ^ 0xAAAAAAAA = 0xFFFFFFFF, which is -1 and
		// equals coindefaultnum.
		return settings.getInt(amountName, 0x55555555);
	}
	
	public void clearCoin(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		SharedPreferences.Editor pEdit = settings.edit();
		pEdit.remove(amountName);
		pEdit.commit();
	}
	
	private int getCoinNumConfig(){
		Global.mCfgManage.getCheck();
		return getCoinContext() ^ 0xAAAAAAAA;
	}

	public boolean coinGiveGift(){
		// An absent entry, including one just removed by a failed check, decodes to -1 and is
		// replaced by 3 coins; the daily gift is skipped on that call and granted on the next one,
		// since no gift day is saved yet.
		if(getCoinNumConfig()==coindefaultnum){
			putCoinNumConfig(3);
			return true;
		}
		checkGiveGift();
		return false;
	}
	
	public void addOneActivated(){
		int count = Global.mCfgManage.getAdsCount();
		if(count == 0){
			MobclickAgent.onEvent(mContext,Global.dianjinactivateOneEvent);	
		}
		count++;
		Global.mCfgManage.setAdsCount(count);

	}

	public int getCoinNum()
	{
		return getCoinNumConfig();
	}
	public void addCoinNum(int count){
		putCoinNumConfig(getCoinNumConfig()+count);
	}
	
	public boolean spendCoinNum(int count){
		int numEnough = getCoinNumConfig();
		// When the balance is short, nothing is written and false is returned.
		if(numEnough >= count){
			putCoinNumConfig(numEnough-count);
			return true;
		}
		return false;
	}
}
