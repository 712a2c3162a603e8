/*
 * Reads and writes the game's settings and counters in the IavaGamePrefs shared preferences; each
 * call opens the file, and each write commits synchronously. It also keeps a check value: putCheck
 * stores an MD5 hex digest of the device identifier, the raw stored coin and VIP values and a
 * fixed suffix. getCheck recomputes that digest and clears the coin and VIP entries when the
 * stored value is missing or differs. CoinManage and VipManage call putCheck after each write and
 * getCheck before each read, so both managers and IMEI must be set in Global.
 */
package com.evmemex.game.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmemex.game.Global;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CfgManage {
	private final String soundFlag = "soundFlag";
	private final String vipStateFlag = "vipStateFlag";
	private final String firstFlag = "firstFlag";
	private final String firstAds = "firstAds";
	private final String firstDianjinAds="firstDianjinAds";
	private final String tryVip = "tryVipFlag";
	private final String checkVip = "checkFlag";
	private Context mContext;
	public CfgManage(Context context){
		mContext = context;
	}
	public boolean getSoundFlag(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		return settings.getBoolean(soundFlag, true);
	}
	public void setSoundFlag(boolean flag){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		SharedPreferences.Editor pEdit = settings.edit();
		pEdit.putBoolean(soundFlag, flag);
		pEdit.commit();
	}
	public int getVipStateFlag(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		return settings.getInt(vipStateFlag, 0);
	}
	public void setVipStateFlag(int flag){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		SharedPreferences.Editor pEdit = settings.edit();
		pEdit.putInt(vipStateFlag, flag);
		pEdit.commit();
	}
	public boolean isDianjinAdsFirstFlag(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		return settings.getBoolean(firstDianjinAds,true);
	}
	public void setDianjinAdsFlag(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		SharedPreferences.Editor pEdit = settings.edit();
		pEdit.putBoolean(firstDianjinAds, false);
		pEdit.commit();
	}
	
	/**
	 * The first-run and first-ad flags default to true and only ever flip to false; no method here
	 * sets them back to true.
	 */
	public boolean isFirstFlag(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		return settings.getBoolean(firstFlag, true);
	}
	public void setNotFirstFlag(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		SharedPreferences.Editor pEdit = settings.edit();
		pEdit.putBoolean(firstFlag, false);
		pEdit.commit();
	}
	public int getAdsCount(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		return settings.getInt(firstAds, 0);
	}
	public void setAdsCount(int count){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		SharedPreferences.Editor pEdit = settings.edit();
		pEdit.putInt(firstAds, count);
		pEdit.commit();		
	}
	public int getTryVip(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		return settings.getInt(tryVip, 0);
	}
	/**
	 * Adds bit type to the stored mask: type 2 on a stored 2 gives 2 | 4 = 6, and repeating a type
	 * changes nothing. Java masks the shift count to its low five bits, so type 33 sets the same
	 * bit as type 1.
	 */
	public void putTryVip(int type){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		int flag = settings.getInt(tryVip, 0);
		flag |= 1 << type;
		SharedPreferences.Editor pEdit = settings.edit();
		pEdit.putInt(tryVip, flag);
		pEdit.commit();		
	}
	private String getCheckMd5(){
		int coinCount = Global.mCoinManage.getCoinContext();
		int vipContext = Global.mVipManage.getFlagContext();
		// Uses the raw stored values, not the decoded counts; a null IMEI becomes the text null in
		// the concatenation.
		String tmpString = Global.IMEI+coinCount+vipContext+"jiejixingqiu";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] result = md5.digest(tmpString.getBytes());
			StringBuilder sb = new StringBuilder();
			for(byte b:result){
				// Each byte becomes one or two hex digits with no zero padding, so the digest
				// string is 16 to 32 characters long.
				sb.append(Integer.toHexString(b&0xFF)).append("");
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// When MD5 is unavailable null is returned; getCheck's equalsIgnoreCase against null is
		// then false, so the data is cleared.
		return null;
	}
	public void putCheck(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		SharedPreferences.Editor pEdit = settings.edit();
		String tmp = getCheckMd5();
		pEdit.putString(checkVip, tmp);
		pEdit.commit();		
	}
	public void getCheck(){
		SharedPreferences settings = mContext.getSharedPreferences("IavaGamePrefs", 0);
		String getkey = settings.getString(checkVip, null);
		if(getkey == null||!getkey.equalsIgnoreCase(getCheckMd5())){
			Global.mCoinManage.clearCoin();
			Global.mVipManage.clearFlag();
		}
	}
}
