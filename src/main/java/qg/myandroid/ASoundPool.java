/*
 * Wraps a SoundPool whose sounds are addressed by load order. init sizes the pool and the id
 * table, each load fills the next slot, and play takes that slot's index.
 */
package qg.myandroid;

import android.media.AudioManager;
import android.media.SoundPool;

public class ASoundPool {
	private SoundPool soundPool;
	public int[] idArray;

	private int index;

	public ASoundPool() {

	}

	/**
	 * @param size
	 *            加载声音数量
	 */
	public void init(int size, int quality) {
		soundPool = new SoundPool(size, AudioManager.STREAM_MUSIC, 100);
		idArray = new int[size];
		index = 0;
	}

	/**
	 * 加载声音
	 * 
	 * @param id
	 *            资源id.
	 */
	public void load(int id) {
		idArray[index] = soundPool.load(MainActivity.getActivity(), id, 1);
		index++;
	}

	/**
	 * 播放声音.
	 * 
	 * @param id
	 *            声音在加载顺序中的序号
	 * @param volume
	 *            音量（0-100）
	 */
	public void play(int id, float volume) {
		// Maps the 0-100 volume to SoundPool's 0.0-1.0 gain; for example, 50 gives 0.5 on both
		// channels.
		volume = volume / 100;
		soundPool.play(idArray[id], volume, volume, 0, 0, 1.0f);
	}
}
