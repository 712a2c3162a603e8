/*
 * Walks the shop and the VIP picker: buying a feature for 15 coins, and the buy popup when coins
 * fall short. Then the VIP screen, which lets only owned features be checked, saves the picks and
 * enters the game. Last, the same screen opened from the game's exit popup, which saves and
 * returns without starting anything.
 */
package com.evmemex.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.doubledriava.R;
import com.evmemex.game.Global;
import com.evmemex.game.TestApp;
import com.evmemex.game.bt.BTRunIO;
import com.evmemex.game.emulator.EmuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopVipTest {
	private static ShopActivity shop(MenuActivity menu) {
		TestApp.click(menu, R.string.shop);
		return TestApp.started(menu, ShopActivity.class);
	}

	private static String text(ShopActivity shop, int id) {
		return ((TextView) shop.findViewById(id)).getText().toString();
	}

	@Test
	public void buyingWithEnoughCoinsOpensTheFeatureAndWithTooFewShowsTheBuyPopup() {
		MenuActivity menu = TestApp.menu();
		// 3 starting coins plus 17 gives 20.
		Global.mCoinManage.addCoinNum(17);
		ShopActivity shop = shop(menu);
		assertEquals("游戏币：20", text(shop, R.id.ShopCoinNum));
		assertEquals("价格：15个游戏币", text(shop, R.id.ShopGodPrice));

		shop.findViewById(R.id.ShopGodButton).performClick();
		// 20 minus the 15-coin price leaves 5; the price line then shows the feature as opened and
		// its buy button hides.
		assertEquals("游戏币：5", text(shop, R.id.ShopCoinNum));
		assertEquals("神灯成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("已开通", text(shop, R.id.ShopGodPrice));
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.ShopGodButton).getVisibility());

		shop.findViewById(R.id.ShopPowerButton).performClick();
		// 5 coins fall short of 15, so the buy popup opens and neither the coins nor the power
		// flag change.
		assertTrue(TestApp.popup().isShowing());
		assertEquals(5, Global.mCoinManage.getCoinNum());
		assertFalse(Global.mVipManage.getPowerFlagState());

		shop = shop(menu);
		// A fresh shop reads the bought state back, while the unbought feature still shows its
		// price.
		assertEquals("已开通", text(shop, R.id.ShopGodPrice));
		assertEquals("价格：15个游戏币", text(shop, R.id.ShopPowerPrice));
	}

	@Test
	public void vipPicksOnlyOwnedFeaturesSavesThemAndEntersTheGame() {
		MenuActivity menu = TestApp.menu();
		Global.mVipManage.openJumpFlag();
		TestApp.click(menu, R.string.go_vip);
		VipActivity vip = TestApp.started(menu, VipActivity.class);

		CheckBox power = (CheckBox) vip.findViewById(R.id.ProductPower);
		power.performClick();
		// Power is not owned, so the click is undone and a popup offers to buy it; its OK button
		// opens the shop.
		assertFalse(power.isChecked());
		PopupWindow buy = TestApp.popup();
		TestApp.find(buy.getContentView(), R.string.vip_buy_info);
		buy.getContentView().findViewById(R.id.ShopBuyOkBtn).performClick();
		TestApp.started(vip, ShopActivity.class);

		CheckBox jump = (CheckBox) vip.findViewById(R.id.ProductJump);
		jump.performClick();
		assertTrue(jump.isChecked());
		// Mode 1 is set to show that entering from VIP resets it to 0.
		BTRunIO.gClientOrServer = 1;
		vip.findViewById(R.id.VipEnterButton).performClick();
		// With only jump checked, the saved VIP state reads 4, and reopening the screen shows jump
		// checked and power not.
		assertEquals(4, Global.mCfgManage.getVipStateFlag());
		assertEquals(0, BTRunIO.gClientOrServer);
		TestApp.started(vip, EmuActivity.class);
		assertTrue(vip.isFinishing());

		TestApp.click(menu, R.string.go_vip);
		vip = TestApp.started(menu, VipActivity.class);
		assertTrue(((CheckBox) vip.findViewById(R.id.ProductJump)).isChecked());
		assertFalse(((CheckBox) vip.findViewById(R.id.ProductPower)).isChecked());
	}

	@Test
	public void vipFromTheGameSavesThePicksAndReturnsToIt() {
		MenuActivity menu = TestApp.menu();
		Global.mVipManage.openGodFlag();
		EmuActivity game = TestApp.game(menu);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestApp.find(TestApp.popup().getContentView(), R.string.go_vip).performClick();
		VipActivity vip = TestApp.started(game, VipActivity.class);

		vip.findViewById(R.id.ProductGod).performClick();
		TestApp.click(vip, R.string.back_game);
		// With only god picked, the saved state reads 1; the VIP screen finishes without starting
		// anything, leaving the game beneath it.
		assertEquals(1, Global.mCfgManage.getVipStateFlag());
		assertTrue(vip.isFinishing());
		assertNull(shadowOf(vip).getNextStartedActivity());
	}
}
