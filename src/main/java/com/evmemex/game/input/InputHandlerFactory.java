/*
 * Builds the InputHandler that turns touches on the controller's InputView into pad bits.
 */
package com.evmemex.game.input;

public class InputHandlerFactory
{
	public static InputHandler createInputHandler(IController controller)
	{
		return new InputHandler(controller);
	}
}
