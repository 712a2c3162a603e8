/*
 * Each pad constant is a single bit, so pressed keys combine with OR: the low four bits are the
 * stick directions, the high four the buttons A to D.
 */
package com.evmemex.game.input;

/**
 * The game screen as the input classes see it, and the pad bits that they hand to it.
 */
public interface IController
{
	public static final int UP = 0x1;
	public static final int DOWN = 0x2;
	public static final int LEFT = 0x4;
	public static final int RIGHT = 0x8;
	public static final int A = 0x10;
	public static final int B = 0x20;
	public static final int C = 0x40;
	public static final int D = 0x80;

	public InputView getInputView();

	public InputHandler getInputHandler();
}
