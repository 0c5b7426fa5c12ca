/*
 * Tests stage-0 play, each starting a new game and reaching play state 14 on stage 0. Enemies are
 * found in MainCanvas.enemyArray by index and attribute. Several tests set Character's statics by
 * hand and call processEnemy or processCharacter directly instead of waiting for contact.
 */
package qg.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StageTest {

	@Before
	public void newGame() throws Exception {
		Game.start();
		Game.newGame();
		assertEquals(14, MainCanvas.gameState);
		assertEquals(0, MainCanvas.STAGE);
	}

	@After
	public void stop() {
		Main.mainCanvas = null;
	}

	private static Enemy find(int index, int attribute) {
		for (Enemy e : MainCanvas.enemyArray) {
			// An attribute of 0 matches any enemy with that index. A missing enemy fails the test.
			if (e.index == index && (attribute == 0 || e.attribute == attribute)) {
				return e;
			}
		}
		throw new AssertionError("no enemy " + index);
	}

	/** Plays until the character is in the given mode, answering tips on the way. */
	private static void playUntil(int mode) {
		// Plays up to 200 frames, pressing OK whenever the state is not play so that tip screens
		// are dismissed.
		for (int i = 0; i < 200 && Character.c_mode != mode; i++) {
			if (MainCanvas.gameState != 14) {
				Game.ok();
			}
			Game.frames(1);
		}
		assertEquals(mode, Character.c_mode);
	}

	@Test
	public void theCharacterBouncesSteersAndDoubleJumps() {
		playUntil(Character.C_NORMAL_SQUAT2);
		int floor = Character.c_y;
		playUntil(Character.C_JUMP_1);
		Game.frames(4);
		// Four frames into the jump, the character is more than 20 units above the squat's floor.
		assertTrue(Character.c_y < floor - 20);

		int x = Character.c_x;
		Game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Game.frames(4);
		Game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		// Holding right for four frames moves the character more than 6 units.
		assertTrue(Character.c_x > x + 6);

		playUntil(Character.C_FALLDOWN);
		Game.ok();
		// The second jump starts on the OK itself, with no frame in between.
		assertEquals(Character.C_JUMP_2, Character.c_mode);
	}

	@Test
	public void leftAloneTheCharacterKeepsBouncingOnTheStartPlatformAndClimbingLiftsTheView() {
		int camera = MainCanvas.CAMERA_Y;
		Game.frames(160);
		assertEquals(14, MainCanvas.gameState);
		assertEquals(3, Character.life);
		// After 160 frames untouched, the character still has 3 lives and the camera has not
		// moved.
		assertEquals(camera, MainCanvas.CAMERA_Y);
		playUntil(Character.C_FALLDOWN);
		Game.ok();
		Game.frames(8);
		assertTrue(MainCanvas.CAMERA_Y < camera);
	}

	@Test
	public void theNthMedalScoresNTimes100AndFiftyLeavesGiveALife() {
		Game.frames(1);
		Character.c_mode = Character.c_modeWanted = Character.C_JUMP_1;
		Character.getMedal = 0;
		Character.showLeaf = 0;
		Character.showScore = 0;
		int life = Character.life;
		for (int n = 1; n <= 50; n++) {
			int score = Character.showScore;
			// Each type-7 enemy is put at the character and processed at once. The nth adds n *
			// 100, so 50 of them add 127500 in all, and only the 50th adds a life.
			new Enemy(Character.c_x - 4, Character.c_y - 12, 7, 0, MainCanvas.imgEnemyArray[7]).processEnemy();
			assertEquals(score + n * 100, Character.showScore);
			assertEquals(n < 50 ? life : life + 1, Character.life);
		}
	}

	@Test
	public void aHitWithLeavesCostsTenAndOneWithoutKills() {
		Game.frames(1);
		// Each pair is {leaves before, leaves after}: 15 drop to 5 and bring damage, while 0 stay
		// 0 and bring death.
		int[][] leaves = { { 15, 5 }, { 0, 0 } };
		for (int[] l : leaves) {
			Character.showLeaf = (short) l[0];
			Character.lightTime = 0;
			Character.c_mode = Character.c_modeWanted = Character.C_FALLDOWN;
			new Enemy(Character.c_x - 5, Character.c_y - 4, 10, 0, MainCanvas.imgEnemyArray[10]).processEnemy();
			Character.processCharacter();
			assertEquals(l[1], Character.showLeaf);
			assertEquals(l[0] > 0 ? Character.C_DAMAGE : Character.C_DIE, Character.c_modeWanted);
		}
	}

	@Test
	public void aFallRestartsAtTheCheckpointAndTheLastLifeEndsTheGame() {
		Enemy checkpoint = find(0, -2);
		Game.frames(1);
		Character.c_x = checkpoint.e_x + 10;
		Character.c_y = checkpoint.e_y + 1;
		Character.c_mode = Character.c_modeWanted = Character.C_FALLDOWN;
		MainCanvas.followCamera(true);
		checkpoint.processEnemy();
		find(6, 0).processEnemy();
		// Touching the checkpoint sets CUR_RP to its attribute, -2, and the flag switches to
		// action 1.
		assertEquals(-2, Character.CUR_RP);
		assertEquals(1, MainCanvas.flagAni.getAction());

		for (int life = 3; life >= 1; life--) {
			// Moving 400 units down and asking for death costs a life. Up to 40 frames are allowed
			// for state 20 or game over.
			Character.c_y += 400;
			Character.C_FRAME = 0;
			Character.c_modeWanted = Character.C_DIE;
			for (int i = 0; i < 40 && MainCanvas.gameState != 20 && MainCanvas.gameState != MainCanvas.GAME_OVER; i++) {
				Game.frames(1);
			}
			Game.frames(2);
			assertEquals(life - 1, Character.life);
			if (life > 1) {
				assertEquals(14, MainCanvas.gameState);
				// While lives remain, play resumes at the checkpoint, 10 right of it and within 10
				// of its height.
				assertEquals(checkpoint.e_x + 10, Character.c_x);
				assertTrue(Math.abs(Character.c_y - checkpoint.e_y) < 10);
			}
		}
		assertEquals(MainCanvas.GAME_OVER, MainCanvas.gameState);
		Game.ok();
		Game.frames(1);
		assertEquals(2, MainCanvas.gameState);
	}

	@Test
	public void tipsAndTheLightPowerShowOnceAndAreSaved() {
		Enemy tip = find(0, -10);
		Character.c_x = tip.e_x + 10;
		Character.c_y = tip.e_y + 1;
		Character.c_mode = Character.c_modeWanted = Character.C_FALLDOWN;
		MainCanvas.followCamera(true);
		tip.processEnemy();
		Game.frames(2);
		// The tip enemy opens tip state 41. The first light pickup then shows tip 43, but the
		// second shows none.
		assertEquals(41, MainCanvas.gameState);
		Game.ok();
		Game.frames(1);
		assertEquals(14, MainCanvas.gameState);

		for (int time = 0; time < 2; time++) {
			Character.c_mode = Character.c_modeWanted = Character.C_JUMP_1;
			new Enemy(Character.c_x - 4, Character.c_y - 8, 9, 0, MainCanvas.imgEnemyArray[9]).processEnemy();
			assertEquals(160, Character.lightTime);
			Game.frames(2);
			if (time == 0) {
				assertEquals(43, MainCanvas.gameState);
				Game.ok();
				Game.frames(1);
			}
			assertEquals(14, MainCanvas.gameState);
		}
		// Clearing the flags and loading again brings both back as 1, so they were saved.
		Device.showTip[0] = Device.showTip[1] = 0;
		MainCanvas.load();
		assertEquals(1, Device.showTip[0]);
		assertEquals(1, Device.showTip[1]);
	}

	@Test
	public void theFlowerClearsTheStageGivesTheResultAndOpensTheNext() {
		Game.frames(40);
		Character.showScore = 1200;
		Character.CUR_RP = -2;
		Game.toTheFlower();
		assertEquals(15, MainCanvas.gameState);
		int left = Character.leaveTime;
		Game.frames(30);
		assertEquals(MainCanvas.RESULT, MainCanvas.gameState);
		// The time score is leaveTime * 12000 / 300, so 150 frames left give 6000. It is added to
		// the 1200 shown score.
		assertEquals(left * 12000 / 300, Character.resultTimeScore);
		assertEquals(1200 + Character.resultTimeScore, Character.scoreArray[0]);

		Character.scoreArray[0] = 0;
		MainCanvas.stagesOpen = 1;
		// Clearing the score and stagesOpen and then loading brings back the saved score, with
		// stage 1 now open.
		MainCanvas.load();
		assertEquals(1200 + Character.resultTimeScore, Character.scoreArray[0]);
		assertEquals(2, MainCanvas.stagesOpen);
		Game.ok();
		Game.ok();
		Game.frames(1);
		// Two OKs from the result lead to the intro of stage 1.
		assertEquals(MainCanvas.STAGE_INTRO, MainCanvas.gameState);
		assertEquals(1, MainCanvas.STAGE);
		Game.ok();
		Game.frames(1);
		assertEquals(14, MainCanvas.gameState);
		assertEquals(-1, Character.CUR_RP); // stage 0's checkpoint does not carry over
	}
}
