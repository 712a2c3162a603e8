/*
 * Builds the launcher activity and prints every text on it, remembering its last button. It then
 * clicks that button, builds whichever activity the click asked for and prints its coin line.
 */
package com.evmemex.doubledriava;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: it does what the launcher and the activity
 * manager do, and prints what the screens show. Run it with: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		IavaGameSimu help = Robolectric.buildActivity(IavaGameSimu.class).setup().get();
		print(help.findViewById(android.R.id.content));

		// print must run first, since it sets button; the last Button in tree order is the one
		// clicked.
		button.performClick();
		Intent next = shadowOf(help).getNextStartedActivity();
		// The class comes from the intent's component name, so the next screen need not be known
		// in advance.
		Class<? extends Activity> menuClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity menu = Robolectric.buildActivity(menuClass, next).setup().get();
		System.out.println(((TextView) menu.findViewById(R.id.MenuCoinNum)).getText());
	}

	private Button button;

	private void print(View view) {
		if (view instanceof Button) {
			button = (Button) view;
		}
		// A Button is a TextView too, so its label is printed as well.
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
