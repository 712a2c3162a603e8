/*
 * Checks the menu against persisted state: the starting coins and the once-only daily gift, coin
 * and VIP flags wiped by a coin value written around the managers, the sound toggle and its icon
 * surviving a reopen, the coin needed for single play, and the help screen's mail link. reopen
 * builds a fresh MenuActivity in the same run, as returning to the menu would.
 */
package com.evmemex.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.doubledriava.R;
import com.evmemex.game.Global;
import com.evmemex.game.TestApp;
import com.evmemex.game.bt.BTRunIO;
import com.evmemex.game.emulator.EmuActivity;
import com.evmemex.game.help.HelpServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	private static String coinLine(MenuActivity menu) {
		return ((TextView) menu.findViewById(R.id.MenuCoinNum)).getText().toString();
	}

	private static MenuActivity reopen() {
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	@Test
	public void firstMenuHasThreeCoinsAndTheDailyGiftComesOnce() {
		assertEquals("游戏币：3", coinLine(TestApp.menu()));
		// The first menu, reached through the help screen, shows no daily gift toast.
		assertNull(ShadowToast.getLatestToast());

		// Building the menu again in the same run adds the gift, taking 3 to 4, with its toast; a
		// third build adds nothing.
		assertEquals("游戏币：4", coinLine(reopen()));
		assertEquals("每日登陆奖励：1个游戏币", ShadowToast.getTextOfLatestToast());
		assertEquals("游戏币：4", coinLine(reopen()));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aCoinValueWrittenOutsideTheManagersWipesCoinsAndVip() {
		TestApp.menu();
		Global.mVipManage.openGodFlag();
		assertTrue(Global.mVipManage.getGodFlagState());

		// Written straight into the preferences, bypassing the coin manager.
		RuntimeEnvironment.getApplication().getSharedPreferences("IavaGamePrefs", 0).edit()
				.putInt("coinAmount", 99 ^ 0xAAAAAAAA).commit();

		assertFalse(Global.mVipManage.getGodFlagState());
		// After the write, the managers report the god flag off and a coin count of -1, and a new
		// menu starts over at 3.
		assertEquals(-1, Global.mCoinManage.getCoinNum());
		assertEquals("游戏币：3", coinLine(reopen()));
	}

	@Test
	public void soundButtonFlipsThePersistedFlagAndItsIcon() {
		MenuActivity menu = TestApp.menu();
		menu.findViewById(R.id.MenuSound).performClick();
		assertFalse(Global.mCfgManage.getSoundFlag());

		ImageButton sound = (ImageButton) reopen().findViewById(R.id.MenuSound);
		// The pressed icon marks sound as off after the reopen.
		assertEquals(R.drawable.login_sound_p, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertTrue(Global.mCfgManage.getSoundFlag());
		assertEquals(R.drawable.login_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void singlePlayNeedsACoin() {
		MenuActivity menu = TestApp.menu();
		// All three starting coins are spent, so entering finds none.
		Global.mCoinManage.spendCoinNum(3);
		TestApp.click(menu, R.string.enter_game);
		PopupWindow buy = TestApp.popup();
		assertTrue(buy.isShowing());
		TestApp.find(buy.getContentView(), R.string.no_coin_info);
		// Nothing starts while the buy popup is up.
		assertNull(shadowOf(menu).getNextStartedActivity());
		TestApp.find(buy.getContentView(), R.string.cancel).performClick();
		assertFalse(buy.isShowing());

		Global.mCoinManage.addCoinNum(1);
		// Mode 2 is set to show that entering single play resets it to 0.
		BTRunIO.gClientOrServer = 2;
		TestApp.click(menu, R.string.enter_game);
		assertEquals(EmuActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, BTRunIO.gClientOrServer);
	}

	@Test
	public void helpButtonOpensTheServiceScreenWithTheMailAddress() {
		MenuActivity menu = TestApp.menu();
		TestApp.click(menu, R.string.help_service);
		HelpServiceActivity help = TestApp.started(menu, HelpServiceActivity.class);
		TextView mail = (TextView) help.findViewById(R.id.HelpServiceEmail);
		assertEquals("service@example.com", mail.getText().toString());
		// One link is made from the address text.
		assertEquals(1, mail.getUrls().length);
	}
}
