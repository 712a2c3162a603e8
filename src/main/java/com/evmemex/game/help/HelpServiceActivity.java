/*
 * Shows the help and service layout, and reports each resume and pause to MobclickAgent as the
 * other screens do.
 */
package com.evmemex.game.help;

import android.app.Activity;
import android.os.Bundle;

import com.evmemex.doubledriava.R;
import com.mobclick.android.MobclickAgent;

public class HelpServiceActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_service);
	}

	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
