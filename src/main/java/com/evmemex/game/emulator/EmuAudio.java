/*
 * Wraps an AudioTrack in stream mode at 22050 Hz, mono, 16-bit PCM, with the smallest buffer the
 * platform allows for that format; samples are written to it while it plays.
 */
package com.evmemex.game.emulator;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.evmemex.game.Global;

/**
 * The game's audio output, a 16-bit PCM stream; it plays only while the menu's sound setting is
 * on.
 */
public class EmuAudio extends AudioTrack
{
	private static final int SAMPLE_RATE = 22050;

	public EmuAudio()
	{
		super(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT),
				AudioTrack.MODE_STREAM);
	}

	public void resumuAudio()
	{
		// With sound off, the track keeps whatever state it had, such as paused.
		if (Global.mCfgManage.getSoundFlag())
		{
			play();
		}
	}

	public void pauseAudio()
	{
		pause();
	}
}
