/*
 * Plays the eight boss fights frame by frame through Game's helpers, writing straight into the
 * static state of Character and MainCanvas. toTheArena loads stage 2 * chapter + 1, clears it at
 * the flower, and follows the float (state 15) into the arena (state 18) with that chapter's boss
 * in MainCanvas.ene5. The other helpers place the character on the boss, or in one of its dangers,
 * in logic units or screen pixels. The checks cover stomp kills leading to RESULT, a beaten boss
 * that adds no score and does no harm, projectile and attack-area hits, Boss6's ring of helpers,
 * and stage 15's ending.
 */
package qg.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import qg.animation.Animation;
import qg.animation.AnimationData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class BossTest {
	/**
	 * The array is indexed by chapter: Boss0 for chapter 0 through Boss7 for chapter 7.
	 */
	private static final Class<?>[] BOSSES = { Boss0.class, Boss1.class, Boss2.class, Boss3.class, Boss4.class,
			Boss5.class, Boss6.class, Boss7.class };

	@After
	public void stop() {
		Main.mainCanvas = null;
	}

	/** Plays stage 2 * chapter + 1 up to its flower and the float into the boss's arena. */
	static void toTheArena(int chapter) throws Exception {
		Game.start();
		Game.frames(2);
		// The stage is set directly and loaded, and asking for state 14 starts play on it.
		MainCanvas.STAGE = chapter * 2 + 1;
		MainCanvas.loadStage();
		MainCanvas.wantedState = 14;
		Game.frames(1);
		Game.toTheFlower();
		assertEquals(15, MainCanvas.gameState);
		// The float is bounded at 300 frames, and the character must stay in float mode for each
		// of them.
		for (int i = 0; i < 300 && MainCanvas.gameState == 15; i++) {
			assertEquals(Character.C_FLOAT, Character.c_mode);
			Game.frames(1);
		}
		assertEquals(18, MainCanvas.gameState);
		assertTrue(MainCanvas.CAMERA_Y <= Device.SC_HEIGHT / 4);
		assertEquals(BOSSES[chapter], MainCanvas.ene5.getClass());
	}

	/** The boss's place in logic units. */
	static int[] bossAt() {
		// Boss0 keeps its place in b_x and b_y. The other bosses keep fixed-point m_x and m_y,
		// where >> 10 gives logic units, so m_x 40960 is 40.
		if (MainCanvas.ene5 instanceof Boss0) {
			return new int[] { ((Boss0) MainCanvas.ene5).b_x, ((Boss0) MainCanvas.ene5).b_y };
		}
		BaseEntity b = (BaseEntity) MainCanvas.ene5;
		return new int[] { b.m_x >> 10, b.m_y >> 10 };
	}

	/** The character in the given mode, just below the boss's middle. */
	static void touchTheBoss(byte mode) {
		int[] at = bossAt();
		Character.c_x = at[0];
		Character.c_y = at[1] + 6;
		Character.lightTime = 0;
		Character.inertia = 0;
		Character.C_FRAME = 5;
		Character.c_mode = Character.c_modeWanted = mode;
	}

	@Test
	public void everyBossTakesStompsAndDiesToTheResult() throws Exception {
		for (int chapter = 0; chapter < 8; chapter++) {
			toTheArena(chapter);
			int score = Character.showScore;
			int frames = 0;
			// Each frame puts the character back on the boss in the jump mode, so stomps repeat
			// until ene5 turns null. The 2000-frame cap bounds the loop, and the frame count goes
			// into the failure message.
			for (; frames < 2000 && MainCanvas.ene5 != null; frames++) {
				touchTheBoss(Character.C_JUMP_1);
 				Game.frames(1);
			}
			Game.frames(1);
			assertEquals("boss " + chapter + " after " + frames + " frames", MainCanvas.RESULT, MainCanvas.gameState);
			// Beating a boss adds at least 10000 to the shown score.
			assertTrue(Character.showScore >= score + 10000);
			assertEquals(null, MainCanvas.ene5);
		}
	}

	@Test
	public void aBeatenBossLeavesWithoutDyingAgainOrHurting() throws Exception {
		for (int chapter : new int[] { 3, 5 }) {
			toTheArena(chapter);
			BossBase boss = (BossBase) MainCanvas.ene5;
			// With HP at 1, the first stomp beats the boss. The score is taken on the first frame
			// HP reads 0, and it must hold from then on.
			boss.HP = 1;
			int score = -1;
			for (int frame = 0; frame < 400 && MainCanvas.ene5 != null; frame++) {
				boolean dead = boss.HP == 0;
				if (dead && score < 0) {
					score = Character.showScore;
				}
				// After the kill, even frames touch the boss while falling and odd frames while
				// jumping. While the arena state lasts, neither kind of touch may change the score
				// or bring damage.
				touchTheBoss(dead && frame % 2 == 0 ? Character.C_FALLDOWN : Character.C_JUMP_1);
				Game.frames(1);
				if (dead && MainCanvas.gameState == 18) {
					assertEquals("boss " + chapter, score, Character.showScore);
					assertTrue("boss " + chapter, Character.c_mode != Character.C_DAMAGE);
				}
			}
			Game.frames(1);
			assertTrue(score > 0);
			assertEquals(MainCanvas.RESULT, MainCanvas.gameState);
		}
	}

	private static Object field(Object o, String name) throws Exception {
		// Walks up the class chain to the first class that declares the field.
		// NoSuchFieldException escapes only after Object itself has been checked.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c == Object.class) {
					throw e;
				}
			}
		}
	}

	/** The character hangs still, falling, with its feet at (x, y) in screen pixels. */
	private static void hang(int x, int y) {
		// Converts screen pixels to logic units at 128 units across each axis: with a width of
		// 360, x 180 gives 64. CAMERA_Y is added because the given y is relative to the screen.
		Character.c_x = Math.round(x * 128f / Device.SC_WIDTH);
		Character.c_y = Math.round((y + MainCanvas.CAMERA_Y) * 128f / Device.SC_HEIGHT);
		Character.inertia = -1;
		Character.C_FRAME = 2;
		Character.lightTime = 0;
		Character.damageTime = 0;
		Character.c_mode = Character.c_modeWanted = Character.C_FALLDOWN;
	}

	/**
	 * Plays the fight with the character out of the way until the danger that find gives
	 * appears as a rect {x, y, w, h} in screen pixels, then hangs the character in it for a frame.
	 */
	private static void hurtBy(Danger find) throws Exception {
		// the camera at the arena's top, where the first high bounce takes it
		MainCanvas.CAMERA_Y = 0;
		// The fight runs for up to 800 frames waiting for the danger. Meanwhile the character
		// hangs at (20, 620), near the lower-left corner.
		for (int i = 0; i < 800; i++) {
			short[] r = find.rect();
			if (r != null) {
				// hang takes the feet, so the extra 5 pixels set the feet just below the rect's
				// centre, which puts the body in the rect.
				hang(r[0] + r[2] / 2, r[1] + r[3] / 2 + 5);
				Game.frames(1);
				assertEquals(Character.C_DAMAGE, Character.c_mode);
				return;
			}
			hang(20, 620);
			Game.frames(1);
		}
		fail("the danger never came");
	}

	interface Danger {
		short[] rect() throws Exception;
	}

	/** Where a moving thing of the boss's will be next frame, once it is clear of the boss. */
	private static Danger next(String list) {
		return () -> {
			BaseEntity boss = (BaseEntity) MainCanvas.ene5;
			for (Object o : (Object[]) field(boss, list)) {
				BaseEntity b = (BaseEntity) o;
				// Things within 150 (the sum of x and y distances) of the boss are skipped, so any
				// damage comes from the thing itself and not from the boss's body.
				if (b != null && Math.abs(b.sx - boss.sx) + Math.abs(b.sy - boss.sy) > 150) {
					// The next frame's place is the position plus the speed, shifted by 10 and
					// zoomed to screen pixels. It is used only if it lies inside the margins.
					int x = MainCanvas.getzoomX((b.m_x + b.m_speed_x) >> 10);
					int y = MainCanvas.getScreenRelativeY(MainCanvas.getzoomY((b.m_y + b.m_speed_y) >> 10));
					if (x > 20 && x < Device.SC_WIDTH - 20 && y > 60 && y < Device.SC_HEIGHT - 40) {
						// The 8x8 rect is centred at y - 6, so hurtBy puts the feet at y - 1.
						return new short[] { (short) (x - 4), (short) (y - 10), 8, 8 };
					}
				}
			}
			return null;
		};
	}

	/** The rect of an area of the current frame farthest from the boss, in screen pixels. */
	private static short[] area(AnimationData data, Animation ani, int area) {
		BaseEntity boss = (BaseEntity) MainCanvas.ene5;
		// Rects come relative to the boss's screen point sx, sy. The farthest is chosen by |x| +
		// |y| of the rect's corner, and null comes back when the frame has no rect of that area.
		short[][] rects = data.getRectArray(0, ani.getFrame(), area, 0, 0, 0, 0, 0);
		short[] far = null;
		for (short[] r : rects == null ? new short[0][] : rects) {
			if (far == null || Math.abs(r[0]) + Math.abs(r[1]) > Math.abs(far[0]) + Math.abs(far[1])) {
				far = r;
			}
		}
		return far == null ? null : new short[] { (short) (boss.sx + far[0]), (short) (boss.sy + far[1]), far[2], far[3] };
	}

	@Test
	public void lightningBallsBeamsAttackAreasAndHeartsHurt() throws Exception {
		// Each toTheArena call starts the game afresh before the next boss.
		toTheArena(1);
		hurtBy(next("ballList"));
		toTheArena(7);
		hurtBy(next("ballList"));
		toTheArena(5);
		hurtBy(next("heartList"));
		toTheArena(2);
		hurtBy(() -> area((AnimationData) field(MainCanvas.ene5, "toneAniData"),
				(Animation) field(MainCanvas.ene5, "toneAni"), 1));
		toTheArena(3);
		hurtBy(() -> {
			BossBase boss = (BossBase) MainCanvas.ene5;
			short[] r = area(boss.aniData, boss.ani, 1);
			// Boss 3's frame may hold only area 1 or only area 2, so area 2 is the fallback.
			return r != null ? r : area(boss.aniData, boss.ani, 2);
		});
	}

	@Test
	public void boss6sHelpersRingItInThirteenSteps() throws Exception {
		toTheArena(6);
		int[] at = bossAt();
		java.util.Set<String> places = new java.util.HashSet<String>();
		for (int step = 0; step < 13; step++) {
			MainCanvas.CLK = step;
			int[][] xy = MainCanvas.get13StepXY();
			// The two helpers mirror each other through the boss, so their positions add up to
			// twice the boss's. All 13 steps give different places, and CLK 13 repeats CLK 0.
			assertEquals(2 * at[0], xy[0][0] + xy[1][0]);
			assertEquals(2 * at[1], xy[0][1] + xy[1][1]);
			places.add(xy[0][0] + "," + xy[0][1]);
		}
		assertEquals(13, places.size());
		MainCanvas.CLK = 0;
		int[][] first = MainCanvas.get13StepXY();
		MainCanvas.CLK = 13;
		assertEquals(first[0][0], MainCanvas.get13StepXY()[0][0]);
		assertEquals(first[0][1], MainCanvas.get13StepXY()[0][1]);
	}

	@Test
	public void theResultOfStage15LeadsToTheEnding() throws Exception {
		toTheArena(7);
		((BossBase) MainCanvas.ene5).HP = 0;
		MainCanvas.bossDead = true;
		Game.frames(2);
		assertEquals(MainCanvas.RESULT, MainCanvas.gameState);
		Game.ok();
		Game.ok();
		Game.frames(1);
		assertEquals(MainCanvas.ENDING, MainCanvas.gameState);
		// Up to ten OK presses page through the ending. State 2 is where a fresh start lands.
		for (int i = 0; i < 10 && MainCanvas.gameState == MainCanvas.ENDING; i++) {
			Game.ok();
		}
		Game.frames(1);
		assertEquals(2, MainCanvas.gameState);
	}
}
