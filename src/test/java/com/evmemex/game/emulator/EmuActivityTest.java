/*
 * Plays through EmuActivity screens entered from the menu: the coin spent on entry and the audio
 * state, the back key's exit popup, the single-play game-over popup that continues for a coin or
 * offers to buy, and the two-player result. BTRunIO's mode is static, so each test sets the mode
 * it needs and the two-player test restores 0.
 */
package com.evmemex.game.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.doubledriava.R;
import com.evmemex.game.Global;
import com.evmemex.game.TestApp;
import com.evmemex.game.bt.BTRunIO;
import com.evmemex.game.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmuActivityTest {
	private static PopupWindow gameOver() {
		Global.emuThread.gameOver();
		// Idling the main looper lets the popup show before the latest one is read.
		shadowOf(Looper.getMainLooper()).idle();
		return TestApp.popup();
	}

	@Test
	public void enteringSpendsACoinAndAudioFollowsTheSoundSetting() {
		MenuActivity menu = TestApp.menu();
		TestApp.game(menu).finish();
		// Three starting coins, less one for entering.
		assertEquals(2, Global.mCoinManage.getCoinNum());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, Global.emuThread.mAudio.getPlayState());

		Global.emuThread.mAudio.pauseAudio();
		Global.mCfgManage.setSoundFlag(false);
		TestApp.game(menu);
		// Re-entering with sound off leaves the paused track paused.
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, Global.emuThread.mAudio.getPlayState());
	}

	@Test
	public void backShowsTheExitPopupAndReturnClosesIt() {
		EmuActivity game = TestApp.game(TestApp.menu());
		// true means the back key is consumed instead of closing the screen.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		PopupWindow exit = TestApp.popup();
		assertTrue(exit.isShowing());
		TestApp.find(exit.getContentView(), R.string.back_game).performClick();
		assertFalse(exit.isShowing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void singlePlayGameOverContinuesWithACoinOrOffersToBuy() {
		BTRunIO.gClientOrServer = 0;
		TestApp.game(TestApp.menu());
		PopupWindow over = gameOver();
		TestApp.find(over.getContentView(), R.string.continue_game).performClick();
		assertFalse(over.isShowing());
		// Continuing spends one more coin, from 2 to 1.
		assertEquals(1, Global.mCoinManage.getCoinNum());

		Global.mCoinManage.spendCoinNum(1);
		gameOver();
		TestApp.find(over.getContentView(), R.string.continue_game).performClick();
		// With no coins left, the game-over popup stays up and a buy popup with the no-coin text
		// opens on top of it.
		assertTrue(over.isShowing());
		TestApp.find(TestApp.popup().getContentView(), R.string.no_coin_info);
	}

	@Test
	public void twoPlayerGameOverShowsTheResult() {
		MenuActivity menu = TestApp.menu();
		TestApp.click(menu, R.string.enter_game);
		// Set after the menu click, which resets the mode to 0, and before EmuActivity is built
		// from the intent.
		BTRunIO.gClientOrServer = 1;
		EmuActivity game = TestApp.started(menu, EmuActivity.class);
		TextView result = (TextView) gameOver().getContentView().findViewById(R.id.EmuPopText);
		assertEquals(game.getString(R.string.draw_game), result.getText().toString());
		BTRunIO.gClientOrServer = 0;
	}
}
