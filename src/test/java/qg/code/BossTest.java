package qg.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class BossTest {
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
		MainCanvas.STAGE = chapter * 2 + 1;
		MainCanvas.loadStage();
		MainCanvas.wantedState = 14;
		Game.frames(1);
		for (Enemy e : MainCanvas.enemyArray) {
			if (e.index == 17) {
				Character.c_y = e.e_y + 2;
			}
		}
		Character.C_FRAME = 0;
		Character.c_modeWanted = Character.C_JUMP_1;
		MainCanvas.followCamera(true);
		Game.frames(2);
		assertEquals(15, MainCanvas.gameState);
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
		if (MainCanvas.ene5 instanceof Boss0) {
			return new int[] { ((Boss0) MainCanvas.ene5).b_x, ((Boss0) MainCanvas.ene5).b_y };
		}
		BaseEntity b = (BaseEntity) MainCanvas.ene5;
		return new int[] { b.m_x >> 10, b.m_y >> 10 };
	}

	@Test
	public void everyBossTakesStompsAndDiesToTheResult() throws Exception {
		for (int chapter = 0; chapter < 8; chapter++) {
			toTheArena(chapter);
			int score = Character.showScore;
			int frames = 0;
			for (; frames < 2000 && MainCanvas.ene5 != null; frames++) {
				int[] at = bossAt();
				Character.c_x = at[0];
				Character.c_y = at[1] + 6;
				Character.lightTime = 0;
				Character.inertia = 0;
				Character.C_FRAME = 5;
				Character.c_mode = Character.c_modeWanted = Character.C_JUMP_1;
 				Game.frames(1);
			}
			Game.frames(1);
			assertEquals("boss " + chapter + " after " + frames + " frames", MainCanvas.RESULT, MainCanvas.gameState);
			assertTrue(Character.showScore >= score + 10000);
			assertEquals(null, MainCanvas.ene5);
		}
	}
}
