/*
 * Entry activity that stores the display size and device identifier in Global's static fields,
 * creates the VIP, config and coin managers and the emulator thread, then shows the help layout on
 * first run or goes straight to MenuActivity. The help button calls onKnowButtonClicked, which
 * clears the first-run flag so later launches skip help.
 */
package com.evmemex.doubledriava;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.evmemex.game.Global;
import com.evmemex.game.data.CfgManage;
import com.evmemex.game.data.CoinManage;
import com.evmemex.game.data.VipManage;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.menu.MenuActivity;
import com.mobclick.android.MobclickAgent;

public class IavaGameSimu extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MobclickAgent.updateOnlineConfig(this );
        
        // Screen Info
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Keeps the longer side as width in any orientation, e.g. a 480x800 portrait display gives
        // screenWidth 800 and screenHeight 480.
        if(dm.widthPixels > dm.heightPixels)
        {
        	Global.screenWidth = dm.widthPixels;
        	Global.screenHeight = dm.heightPixels;
        }
        else
        {
        	Global.screenHeight = dm.widthPixels;
        	Global.screenWidth = dm.heightPixels;
        }
        
        // IMEI Info
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);         
        Global.IMEI = tm.getDeviceId();
        Global.mLogPrinter.println("IMEI = "+Global.IMEI);
		// Falls back to a fixed 15-digit identifier when the device reports none.
		if (Global.IMEI == null)
			Global.IMEI = "123456789012345";
       
        Global.mVipManage = new VipManage(this);
        Global.mCfgManage = new CfgManage(this);
        Global.mCoinManage = new CoinManage(this);
        // The native library is loaded after the managers exist and before EmuThread is
        // constructed.
        System.loadLibrary("IavaGameSimuJni");
       
        Global.emuThread = new EmuThread(this);
                
        // Help Screen
        if(Global.mCfgManage.isFirstFlag())
        	setContentView(R.layout.main);
        else{
        	Intent i = new Intent(this, MenuActivity.class);
        	startActivity(i); 
        	// Finishing removes this activity, so Back from the menu does not return here.
        	this.finish();
        }
    }
    public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this );
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this );
	}
    	
    public void onKnowButtonClicked(View v)
    {
    	Global.mCfgManage.setNotFirstFlag();
    	
    	Intent i = new Intent(this, MenuActivity.class);
    	startActivity(i);
    	
    	this.finish();
    }
}
