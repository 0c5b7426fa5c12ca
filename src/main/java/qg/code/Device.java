package qg.code;

/**
 * The 360x640 build's screen, paths and sizes. Sizes are in 360-wide pixels and agree with the
 * images under assets/res.
 */
public class Device {
	public static final int SC_WIDTH = 360;
	public static final int SC_HEIGHT = 640;
	public static final String res_path = "/res/";
	public static final String url = "http://localhost/";
	public static boolean USE_SOUND_POOL = false;
	public static byte[] canVibrate = { 1 };
	/** Whether each tip was shown: 0 the light power, 1..3 the three tips of stage 0. */
	public static byte[] showTip = new byte[4];
	/** Effect index (MySound's constants) to playSound track, -1 where an effect has none. */
	public static final int[] soundMapping = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			15, -1, -1, -1, -1, 11, 12, 16, 17, 18, 19 };
	/** {w, h} of each enemy index, one frame of its image ene{i}. */
	public static final short[][] eneData = { { 60, 16 }, { 60, 16 }, { 60, 16 }, { 40, 20 }, { 40, 30 },
			{ 40, 40 }, { 30, 50 }, { 24, 24 }, { 120, 40 }, { 30, 30 }, { 40, 40 }, { 40, 40 }, { 40, 40 },
			{ 40, 40 }, { 40, 40 }, { 40, 40 }, { 40, 40 }, { 40, 60 }, { 40, 40 } };
	/** Tops of the fragile platform's three frames in ene1. */
	public static final int[] enemyData_1 = { 0, 16, 32 };
	/** Tops of the booster's two flame frames in pe4_1. */
	public static final int[] enemyData_4 = { 0, 15 };
	/** Tops of the bonus ring's four frames in ene5. */
	public static final int[] enemyData_5 = { 0, 40, 80, 120 };
	/** Left edges of the flower's five opening frames in ene17; the stem starts at [5]. */
	public static final int[] flowerData = { 0, 40, 80, 120, 160, 200 };
	/** Per character, 9 poses by 2 facings of {x, y, w, h} in its image c{i}: 40x50 cells. */
	public static final int[][][] characterData = new int[4][18][];
	static {
		for (int c = 0; c < 4; c++) {
			for (int i = 0; i < 18; i++) {
				characterData[c][i] = new int[] { i % 9 * 40, i / 9 * 50, 40, 50 };
			}
		}
	}
}
