/*
 * Lays out the stick and the four buttons once, in the constructor, from Global's screen size,
 * which must be set before the view is built. Each draw picks the stick image from the direction
 * bits, and a normal or pressed image for each button from the bits that the controller's
 * InputHandler last stored.
 */
package com.evmemex.game.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evmemex.doubledriava.R;
import com.evmemex.game.Global;

/**
 * Draws the stick at the bottom left and buttons A to D at the bottom right, laid out from the
 * landscape screen size in Global. InputHandler hit-tests the same places.
 */
public class InputView extends View
{
	/* 按方向位(UP 1, DOWN 2, LEFT 4, RIGHT 8)取摇杆图片 */
	private static final int[] STICK_IMAGES = { R.drawable.stick_none, R.drawable.stick_up,
			R.drawable.stick_down, 0, R.drawable.stick_left, R.drawable.stick_up_left,
			R.drawable.stick_down_left, 0, R.drawable.stick_right, R.drawable.stick_up_right,
			R.drawable.stick_down_right };
	private static final int[] BUTTON_IMAGES = { R.drawable.emu_button_a, R.drawable.emu_button_b,
			R.drawable.emu_button_c, R.drawable.emu_button_d };
	private static final int[] BUTTON_PRESSED_IMAGES = { R.drawable.emu_button_a_p,
			R.drawable.emu_button_b_p, R.drawable.emu_button_c_p, R.drawable.emu_button_d_p };

	Rect stickRect;
	/* A, B, C, D */
	Rect[] buttonRects = new Rect[4];
	private IController mController = null;

	public InputView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		int w = Global.screenWidth;
		int h = Global.screenHeight;
		// For an 800x480 screen: margin 24, stick 192, button 96, so the stick spans (24, 264) to
		// (216, 456).
		int margin = h / 20;
		int stick = h * 2 / 5;
		int button = h / 5;
		stickRect = new Rect(margin, h - margin - stick, margin + stick, h - margin);
		// A B on the bottom row, C D above them
		for (int i = 0; i < 4; i++)
		{
			// With that screen A is at (584, 360), B at (680, 360), C at (584, 264) and D at (680,
			// 264), each 96 pixels square.
			int left = w - margin - (2 - i % 2) * button;
			int top = h - margin - (1 + i / 2) * button;
			buttonRects[i] = new Rect(left, top, left + button, top + button);
		}
	}

	public void setMAME4all(IController controller)
	{
		mController = controller;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Until setMAME4all is called, nothing shows as pressed.
		int bits = mController == null ? 0 : mController.getInputHandler().getPadBits();

		// A single stick direction indexes at most 10, DOWN|RIGHT; the zero entries sit where UP
		// and DOWN would both be set.
		draw(canvas, STICK_IMAGES[bits & 0xF], stickRect);
		for (int i = 0; i < 4; i++)
		{
			// A << i yields A, B, C, D for i = 0..3, matching the order of buttonRects.
			boolean pressed = (bits & (IController.A << i)) != 0;
			draw(canvas, pressed ? BUTTON_PRESSED_IMAGES[i] : BUTTON_IMAGES[i], buttonRects[i]);
		}
	}

	private void draw(Canvas canvas, int image, Rect place)
	{
		Drawable drawable = getResources().getDrawable(image);
		drawable.setBounds(place);
		drawable.draw(canvas);
	}
}
