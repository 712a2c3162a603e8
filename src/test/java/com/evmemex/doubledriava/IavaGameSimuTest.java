/*
 * Checks the first-run path: the help screen's confirm button starts the menu, finishes the help
 * screen and clears the first-run flag, so a second launch goes straight on to the menu.
 */
package com.evmemex.doubledriava;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmemex.game.Global;
import com.evmemex.game.TestApp;
import com.evmemex.game.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IavaGameSimuTest {
	@Test
	public void firstRunShowsHelpThenTheMenuOpensAtOnce() {
		IavaGameSimu help = TestApp.launch();
		TestApp.click(help, R.string.iknow);
		TestApp.started(help, MenuActivity.class);
		assertTrue(help.isFinishing());
		assertFalse(Global.mCfgManage.isFirstFlag());

		IavaGameSimu again = TestApp.launch();
		TestApp.started(again, MenuActivity.class);
		assertTrue(again.isFinishing());
	}
}
