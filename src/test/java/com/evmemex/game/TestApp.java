/*
 * Helpers that drive the real activities under Robolectric. Each screen is built from the intent
 * its predecessor asked to start, and clicks are found by the string shown. Results from worker
 * threads are awaited by polling in 10 ms steps up to 500 times, about five seconds.
 */
package com.evmemex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.doubledriava.IavaGameSimu;
import com.evmemex.doubledriava.R;
import com.evmemex.game.emulator.EmuActivity;
import com.evmemex.game.menu.MenuActivity;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as the phone's launcher and activity manager do. */
public class TestApp {
	/** Starts the app at its launcher activity; a first run stays on the help screen. */
	public static IavaGameSimu launch() {
		return Robolectric.buildActivity(IavaGameSimu.class).setup().get();
	}

	/** Starts the app and leaves the help screen for the menu. */
	public static MenuActivity menu() {
		IavaGameSimu help = launch();
		click(help, R.string.iknow);
		return started(help, MenuActivity.class);
	}

	/** Enters single play from the menu, once the emulator thread has made its audio. */
	public static EmuActivity game(MenuActivity menu) {
		for (int i = 0; i < 500 && Global.emuThread.mAudio == null; i++) {
			sleep();
		}
		assertNotNull(Global.emuThread.mAudio);
		click(menu, R.string.enter_game);
		return started(menu, EmuActivity.class);
	}

	/** Clicks the view of the activity that shows the given string. */
	public static void click(Activity activity, int text) {
		find(activity.getWindow().getDecorView(), text).performClick();
	}

	/** The one view under the given one that shows the given string. */
	public static TextView find(View view, int text) {
		ArrayList<View> found = new ArrayList<View>();
		view.findViewsWithText(found, view.getContext().getString(text), View.FIND_VIEWS_WITH_TEXT);
		// A view counts when its text contains the string, ignoring case; no match or several
		// matches fail here rather than clicking the wrong view.
		assertEquals(1, found.size());
		return (TextView) found.get(0);
	}

	/** Starts the activity that the given one asked for last, checking its class. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so each started intent can be
		// consumed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until a worker thread has asked the activity to start another one. */
	public static Intent awaitStarted(Activity from) {
		for (int i = 0; i < 500; i++) {
			// Idling the main looper runs anything a worker thread posted, such as a post that
			// calls startActivity.
			shadowOf(Looper.getMainLooper()).idle();
			// Peeking leaves the intent queued, so a later started call can still take it.
			Intent intent = shadowOf(from).peekNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			sleep();
		}
		throw new AssertionError("nothing started");
	}

	public static PopupWindow popup() {
		// The latest popup window shown anywhere in the application, not only by one activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Wrapped so that the callers' polling loops need not declare the exception.
			throw new RuntimeException(e);
		}
	}
}
