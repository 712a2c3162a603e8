/*
 * Holds process-wide static state shared by the other classes: screen size defaults, the three
 * preference managers, the device identifier, a debug log printer, analytics event names and the
 * emulator thread. The manager fields and emuThread start null and must be assigned before any
 * code reads them. CfgManage, CoinManage and VipManage reach each other only through these fields,
 * and ClientSocketActivity calls emuThread once a connection is made.
 */
package com.evmemex.game;

import android.util.Log;
import android.util.LogPrinter;

import com.evmemex.game.data.CfgManage;
import com.evmemex.game.data.CoinManage;
import com.evmemex.game.data.VipManage;
import com.evmemex.game.emulator.EmuThread;

public class Global {
	public static int screenWidth = 320;
	public static int screenHeight = 240;
	public static CfgManage mCfgManage = null;
	public static CoinManage mCoinManage = null;
	public static VipManage mVipManage = null;
	public static String IMEI = null;
	public static LogPrinter mLogPrinter = new LogPrinter(Log.DEBUG, "IavaDebug");
	/**
	 * Event-name strings passed to MobclickAgent.onEvent; CoinManage sends dianjinactivateOneEvent
	 * on the first recorded activation.
	 */
	public static final String exitClickEvent="CLICK_EXIT_NUMB";
	public static final String helpClickDomobEvent="CLICK_DOMOB_NUMB_HELP";
	public static final String shopClickDomobEvent="CLICK_DOMOB_NUMB_SHOP";
	public static final String enterGameClickDomobEvent="CLICK_DOMOB_NUMB_GAME";
	public static final String clickDomobEvent="CLICK_DOMOB_NUMB_MAIN";
	public static final String buyVipEvent="PLAYER_BUY_NUMB";
	public static final String firstAdsEvent="CLICK_FIRST_NUMB";
	public static final String shopAdsEvent="CLICK_SHOP_NUMB";
	public static final String freeAdsEvent="CLICK_FREE_NUMB";
	public static final String oneAwardAdsEvent="CLICK_AWARD_ONE_NUMB";
	public static final String fourAwardAdsEvent="CLICK_AWARD_FOUR_NUMB";
	public static final String fiveAwardAdsEvent="CLICK_AWARD_FIVE_NUMB";
	public static final String showOfferEvent = "GOTO_DIANJIN_ADS";
	public static final String appActivatedEvent = "DIANJIN_APP_ACTIVATED";
	public static final String dianjinactivateOneEvent = "ACTIVATED_USER";
	public static final String dianjinhmbOneEvent = "HMB_COUNT_DIANJIN";
	public static final String dianjinShowOfferOneEvent = "GOTO_ADS_ONE_DIANJIN";
	public static EmuThread emuThread = null;
}
