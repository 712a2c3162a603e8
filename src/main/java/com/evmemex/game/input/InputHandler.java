/*
 * On every touch event it rebuilds the whole pad state from all fingers still down, ORing in the
 * bit of whatever each finger covers. It stores the result for InputView to draw, hands it to
 * EmuActivity and asks for a redraw.
 */
package com.evmemex.game.input;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.evmemex.game.emulator.EmuActivity;

/**
 * Turns the fingers on the stick and the buttons of the InputView into pad bits for the engine.
 */
public class InputHandler implements View.OnTouchListener
{
	private static final int[] BUTTON_BITS = { IController.A, IController.B, IController.C, IController.D };
	/* 从右开始逆时针的8个方向 */
	private static final int[] STICK_BITS = { IController.RIGHT, IController.UP | IController.RIGHT,
			IController.UP, IController.UP | IController.LEFT, IController.LEFT,
			IController.DOWN | IController.LEFT, IController.DOWN, IController.DOWN | IController.RIGHT };

	private IController mController;
	private int padBits = 0;

	public InputHandler(IController controller)
	{
		mController = controller;
	}

	public int getPadBits()
	{
		return padBits;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		InputView view = mController.getInputView();
		int action = event.getActionMasked();
		int bits = 0;

		// Up and cancel end the gesture, so the pad falls back to 0 with nothing pressed.
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)
		{
			for (int i = 0; i < event.getPointerCount(); i++)
			{
				// The finger that is lifting no longer counts.
				if (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex())
				{
					continue;
				}
				bits |= getBits(view, (int) event.getX(i), (int) event.getY(i));
			}
		}
		padBits = bits;
		EmuActivity.setPadData(0, bits);
		view.invalidate();
		// Consuming the event keeps the rest of the gesture coming to this listener.
		return true;
	}

	private int getBits(InputView view, int x, int y)
	{
		Rect stick = view.stickRect;
		if (stick.contains(x, y))
		{
			int dx = x - stick.centerX();
			int dy = stick.centerY() - y;
			// Near the centre the stick is at rest.
			if (dx * dx + dy * dy < stick.width() * stick.width() / 36)
			{
				return 0;
			}
			// dy is flipped so up is positive, and each 45-degree sector around a direction rounds
			// to its index: dx=-48, dy=48 gives 135/45 = 3, UP|LEFT, while straight down gives -2,
			// which & 7 turns into 6, DOWN.
			int sector = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)) / 45.0);
			return STICK_BITS[sector & 7];
		}
		for (int i = 0; i < view.buttonRects.length; i++)
		{
			if (view.buttonRects[i].contains(x, y))
			{
				return BUTTON_BITS[i];
			}
		}
		return 0;
	}
}
