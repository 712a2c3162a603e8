/*
 * Sends multi-finger touches through the game's InputView and reads back the pad value the
 * emulator thread gets, so each assert covers both InputHandler's hit-testing and what the engine
 * is handed.
 */
package com.evmemex.game.input;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evmemex.game.Global;
import com.evmemex.game.TestApp;
import com.evmemex.game.emulator.EmuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputHandlerTest {
	private InputView view;

	/** Sends one touch event with a finger at each of the given points, and returns what the engine reads. */
	private int touch(int action, int... xy) {
		int fingers = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			places[i] = new MotionEvent.PointerCoords();
			places[i].x = xy[2 * i];
			places[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Pointer ids run from 0, in the order of the given points.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers, ids, places, 0, 0, 1, 1, 0, 0, 0, 0));
		return Global.emuThread.getInputData();
	}

	@Test
	public void touchesOnTheStickAndButtonsGiveThePadBits() {
		EmuActivity game = TestApp.game(TestApp.menu());
		view = game.getInputView();
		Rect stick = view.stickRect;
		Rect a = view.buttonRects[0];
		Rect d = view.buttonRects[3];
		// A quarter of the stick width lies outside the dead zone of one sixth, so such offsets
		// give a direction.
		int quarter = stick.width() / 4;

		assertEquals(IController.A, touch(MotionEvent.ACTION_DOWN, a.centerX(), a.centerY()));
		// The index shifted into the action marks finger 1, on the stick, as the one going down
		// while finger 0 holds A.
		assertEquals(IController.UP | IController.LEFT | IController.A, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				a.centerX(), a.centerY(), stick.centerX() - quarter, stick.centerY() - quarter));
		// Without a shifted index the lifting finger is 0, so A drops out and only the stick's
		// direction remains.
		assertEquals(IController.UP | IController.LEFT, touch(MotionEvent.ACTION_POINTER_UP,
				a.centerX(), a.centerY(), stick.centerX() - quarter, stick.centerY() - quarter));
		assertEquals(IController.RIGHT, touch(MotionEvent.ACTION_MOVE, stick.centerX() + quarter, stick.centerY()));
		assertEquals(IController.DOWN, touch(MotionEvent.ACTION_MOVE, stick.centerX(), stick.centerY() + quarter));
		// One pixel from the centre is inside the dead zone.
		assertEquals(0, touch(MotionEvent.ACTION_MOVE, stick.centerX() + 1, stick.centerY()));
		// D also presses C for the engine
		assertEquals(IController.C | IController.D, touch(MotionEvent.ACTION_MOVE, d.centerX(), d.centerY()));
		// Up releases everything, wherever the points are.
		assertEquals(0, touch(MotionEvent.ACTION_UP, d.centerX(), d.centerY()));
	}
}
