/*
 * Plays short sound effects and one background track, choosing between two playback paths by
 * Device.USE_SOUND_POOL. In pool mode the constructor preloads every effect into an ASoundPool,
 * and playSE passes the effect number and level() to it. Otherwise load_se hands out a Player from
 * the fixed medal, jiangli and enemy arrays or from a 15-slot cache. playSound keeps one shared
 * static player for music and skips reloading when the requested track equals lastTrack. A
 * VOLUME_IDX of 0 silences playSE and playSound but not forcePlaySE.
 */
package qg.code;

import qg.j2me.ATool;
import qg.j2me.Player;
import qg.j2me.VolumeControl;
import qg.myandroid.ASoundPool;
import qg.myandroid.R;

public class MySound {
	/**
	 * Zero mutes playSE and playSound; the splash screen sets it to 0 or 2.
	 */
	public static int VOLUME_IDX;

	private static final String TONE = "audio/x-tone-seq";

	private static final String MIDI = "audio/midi";

	private static final String WAVE = "audio/x-wav";

	private static final String MP3 = "audio/mpeg";

	private static final String AU = "audio/basic";

	private static final String MMF = "application/vnd.smaf";

	public static final int hurt0 = 0;

	public static final int hurt1 = 1;

	public static final int hurt2 = 2;

	public static final int hurt3 = 3;

	public static final int btnmove = 4;

	public static final int btnselect = 5;

	public static final int boss = 6;

	public static final int enemy = 7;

	public static final int medal = 8;

	public static final int jump = 9;

	public static final int failed = 10;

	public static final int jiangli = 11;

	public static final int jiasu = 12;

	public static final int jifen = 13;

	public static final int jump2 = 14;

	public static final int save = 15;

	public static final int myyjump = 16;

	public static final int trampoline = 17;

	public static final int yisui = 18;

	public static final int unlock = 19;

	public static final int missioncomplete = 20;
	public static final int missionstart = 21;

	public static final int laugh0 = 22;
	public static final int laugh1 = 23;
	public static final int laugh2 = 24;
	public static final int laugh3 = 25;

	private static String TAG = "MySound";

	private static MySound instance;

	private static Player player;

	private static Player[] se2_player;

	/**
	 * Track number last started by playSound, or -1 when none is loaded, so the next request
	 * always reloads.
	 */
	private static int lastTrack = -1;

	private static int curTrack = -1;

	public static byte SOUND_BOSS = 0;

	public static byte SOUND_LOGO = 1;

	/**
	 * Cache for general effects; load_se reuses slots whose player is no longer busy, so at most
	 * 15 such effects play at once.
	 */
	private static Player[] se_player = new Player[15];

	/**
	 * Medal, jiangli and enemy effects each get one preallocated player that is reused instead of
	 * being recreated.
	 */
	private static Player[] medal_player = new Player[1];

	private static Player[] jiangli_player = new Player[1];

	private static Player[] enemy_player = new Player[1];

	private static int MEDAL_IDX = 8;

	public static int S_STARTED = 1;

	public static int S_STOPPED = 2;

	public static int S_END_OF_MEDIA = 3;

	public static int S_VOLUME_CHANGED = 4;

	public static int S_CLOSED = 5;

	private VolumeControl soundVolume;

	public static final int se_max = 20;

	private ASoundPool androidSoundPool;

	public MySound() {
		// The arrays filled below are static, so each new instance replaces the players built by
		// the previous one.
		instance = this;
		if (!Device.USE_SOUND_POOL) {
			for (int i = 0; i < medal_player.length; i++) {
				medal_player[i] = new Player(R.raw.medal);
			}

			for (int i = 0; i < jiangli_player.length; i++) {
				jiangli_player[i] = new Player(R.raw.jiangli);
			}

			for (int i = 0; i < enemy_player.length; i++) {
				enemy_player[i] = new Player(R.raw.enemy);
			}
		} else {
			loadSE();
		}
	}

	/**
	 * Maps a music number 0 to 20 to its raw resource and replaces the shared player with a new
	 * realized one for it; playSound stops the old player first through stopSound.
	 */
	private void load(int num) {
		int id = 0;
		ATool.print(TAG, "num ====== " + num);
		switch (num) {
		case 0:
			id = R.raw.s0;
			break;
		case 1:
			id = R.raw.s1;
			break;
		case 2:
			id = R.raw.s2;
			break;
		case 3:
			id = R.raw.s3;
			break;
		case 4:
			id = R.raw.s4;
			break;
		case 5:
			id = R.raw.s5;
			break;
		case 6:
			id = R.raw.s6;
			break;
		case 7:
			id = R.raw.s7;
			break;
		case 8:
			id = R.raw.boss0;
			break;
		case 9:
			id = R.raw.boss1;
			break;
		case 10:
			id = R.raw.end;
			break;
		case 11:
			id = R.raw.missioncomplete;
			break;
		case 12:
			id = R.raw.missionstart;
			break;
		case 13:
			id = R.raw.op;
			break;
		case 14:
			id = R.raw.story;
			break;
		case 15:
			id = R.raw.g_sound;
			break;
		case 16:
			id = R.raw.laugh0;
			break;
		case 17:
			id = R.raw.laugh1;
			break;
		case 18:
			id = R.raw.laugh2;
			break;
		case 19:
			id = R.raw.laugh3;
			break;
		case 20:
			id = R.raw.light;
			break;
		}
		player = null;
		player = new Player(id);
		player.realize();
		Tool.gc(22);
	}

	/**
	 * Returns a ready Player for effect number num, or null when none is free; cases 0 to 19
	 * follow the constants hurt0 to unlock.
	 */
	private Player load_se(int num) {
		Player player = null;

		int id = 0;
		switch (num) {
		case 0:
			id = R.raw.hurt0;
			break;
		case 1:
			id = R.raw.hurt1;
			break;
		case 2:
			id = R.raw.hurt2;
			break;
		case 3:
			id = R.raw.hurt3;
			break;
		case 4:
			id = R.raw.btnmove;
			break;
		case 5:
			id = R.raw.btnselect;
			break;
		case 6:
			id = R.raw.boss;
			break;
		case 7:
			id = R.raw.enemy;
			break;
		case 8:
			id = R.raw.medal;
			break;
		case 9:
			id = R.raw.jump;
			break;
		case 10:
			id = R.raw.failed;
			break;
		case 11:
			id = R.raw.jiangli;
			break;
		case 12:
			id = R.raw.jiasu;
			break;
		case 13:
			id = R.raw.jifen;
			break;
		case 14:
			id = R.raw.jump2;
			break;
		case 15:
			id = R.raw.save;
			break;
		case 16:
			id = R.raw.myyjump;
			break;
		case 17:
			id = R.raw.trampoline;
			break;
		case 18:
			id = R.raw.yisui;
			break;
		case 19:
			id = R.raw.unlock;
			break;
		}

		// These three effects only use their preallocated player; if it is still busy the method
		// returns null and the effect is skipped.
		if (id == R.raw.medal) {
			for (int i = 0; i < medal_player.length; i++) {
				if (!medal_player[i].busy) {
					return medal_player[i];
				}
			}
			return player;
		}

		if (id == R.raw.jiangli) {
			for (int i = 0; i < jiangli_player.length; i++) {
				if (!jiangli_player[i].busy) {
					return jiangli_player[i];
				}
			}
			return player;
		}

		if (id == R.raw.enemy) {

			for (int i = 0; i < enemy_player.length; i++) {
				if (!enemy_player[i].busy) {
					return enemy_player[i];
				}
			}
			return player;
		}

		// The first pass closes and drops every idle cached player, so finished effects release
		// their resources before a slot is chosen.
		for (int i = 0; i < se_player.length; i++) {
			if (se_player[i] != null) {
				if (!se_player[i].busy) {
					se_player[i].close();
					se_player[i] = null;
				}
			}
		}

		// The second pass puts a new player in the first empty slot. Example: with slots 0 and 3
		// still busy, all others are cleared and slot 1 gets the new player; with all 15 busy,
		// null is returned.
		for (int i = 0; i < se_player.length; i++) {
			if (se_player[i] == null) {
				se_player[i] = new Player(id);
				se_player[i].realize();
				player = se_player[i];
				break;
			}
		}

		return player;
	}

	/**
	 * Plays effect num unless num is -1 or sound is muted; any exception is printed and swallowed.
	 */
	public void playSE(int num) {
		try {
			if (num == -1)
				return;
			if (VOLUME_IDX == 0)
				return;
			if (Device.USE_SOUND_POOL) {
				// In pool mode the level comes from level(), which stays 0 until playSound has
				// created soundVolume.
				androidSoundPool.play(num, level());
			} else {
				Player tempPlayer = load_se(num);
				if (tempPlayer != null) {
					tempPlayer.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as playSE, but it ignores the -1 and mute checks and lets exceptions reach the caller.
	 */
	public void forcePlaySE(int num) {
		if (Device.USE_SOUND_POOL) {
			androidSoundPool.play(num, level());
		} else {
			Player tempPlayer = load_se(num);
			if (tempPlayer != null) {
				tempPlayer.start();
			}
		}
	}

	/**
	 * Creates the pool and loads the effects in the order of the constants 0 to 25, the numbers
	 * that playSE later passes to play.
	 */
	private void loadSE() {
		androidSoundPool = new ASoundPool();
		androidSoundPool.init(50, 5);

		androidSoundPool.load(R.raw.hurt0);
		androidSoundPool.load(R.raw.hurt1);
		androidSoundPool.load(R.raw.hurt2);
		androidSoundPool.load(R.raw.hurt3);
		androidSoundPool.load(R.raw.btnmove);
		androidSoundPool.load(R.raw.btnselect);
		androidSoundPool.load(R.raw.boss);
		androidSoundPool.load(R.raw.enemy);
		androidSoundPool.load(R.raw.medal);
		androidSoundPool.load(R.raw.jump);
		androidSoundPool.load(R.raw.failed);
		androidSoundPool.load(R.raw.jiangli);
		androidSoundPool.load(R.raw.jiasu);
		androidSoundPool.load(R.raw.jifen);
		androidSoundPool.load(R.raw.jump2);
		androidSoundPool.load(R.raw.save);
		androidSoundPool.load(R.raw.myyjump);
		androidSoundPool.load(R.raw.trampoline);
		androidSoundPool.load(R.raw.yisui);
		androidSoundPool.load(R.raw.unlock);
		if (Device.USE_SOUND_POOL) {
			androidSoundPool.load(R.raw.missioncomplete);
			androidSoundPool.load(R.raw.missionstart);
			androidSoundPool.load(R.raw.laugh0);
			androidSoundPool.load(R.raw.laugh1);
			androidSoundPool.load(R.raw.laugh2);
			androidSoundPool.load(R.raw.laugh3);
		}

	}

	/**
	 * Clearing lastTrack makes the next playSound reload the track even when it has the same
	 * number.
	 */
	public void stopSound() {
		try {
			if (player != null) {
				player.stop();
				player.deallocate();
				lastTrack = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts track num with the given loop count unless num is -1 or sound is muted; asking for
	 * the track already playing does nothing, so callers may repeat the call.
	 */
	public void playSound(int num, int loop) {
		try {
			if (num == -1)
				return;
			if (VOLUME_IDX == 0)
				return;
			curTrack = num;
			if (curTrack != lastTrack) {
				if (player != null) {
					stopSound();
				}

				load(curTrack);
				player.prefetch();
				player.setLoopCount(loop);

				// Volumeに音量変更をセットする
				soundVolume = null;
				// A fresh VolumeControl is made for every new track; level() reads it.
				soundVolume = new VolumeControl();
				player.start();

				// This is recorded only after start succeeds: if any step throws, lastTrack keeps
				// a value different from num, so the next call with the same number tries again.
				lastTrack = curTrack;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns the volume level of the current track's control, or 0 before any track has been
	 * loaded.
	 */
	public int level() {
		return (soundVolume != null) ? soundVolume.getLevel() : 0;
	}
}
