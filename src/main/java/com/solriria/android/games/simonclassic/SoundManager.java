/*
 * Wraps a SoundPool. initSounds must run before addSound or playSound, because it creates the
 * pool, the map from index to sound id, and the AudioManager that both of them use. releaseSounds
 * frees the pool, and only another initSounds call builds a new one.
 */
package com.solriria.android.games.simonclassic;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays the game's short tones. Each raw resource is loaded once under the index the activities
 * use for it and played at the music stream's current volume.
 */
public class SoundManager {

	/**
	 * Left package-visible; the tests read it through Robolectric's shadow to see which raw
	 * resources were played.
	 */
	SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager mAudioManager;
	private Context mContext;

	public void initSounds(Context context) {
		mContext = context;
		// Up to four tones can sound at once, all on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int index, int rawResId) {
		// The map keeps the id that load returns, so playSound needs only the caller's index. An
		// index registered twice keeps only the later sound.
		mSoundPoolMap.put(index, mSoundPool.load(mContext, rawResId, 1));
	}

	public void playSound(int index, float speed) {
		// Volume is the music stream's level as a fraction, so level 5 of a maximum 15 plays at
		// about 0.33 on both channels. The index must have been passed to addSound first.
		float volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, 0, speed);
	}

	public void releaseSounds() {
		mSoundPool.release();
	}
}
