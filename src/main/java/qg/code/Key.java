/*
 * Tracks the state of 14 logical keys for a frame loop. keyPre and keyRel map raw key codes,
 * either negative codes or digit and letter characters, to a key index and update per-key state.
 * resetKeyCode, called once per tick, moves each state forward. Game code reads keyPressedArray
 * between ticks. clearKeycode wipes all state.
 */
package qg.code;

public class Key {

	public static long lastPressedTime = 0;
	public static int lastKeyIndex = -1;
	/**
	 * Per-key state: 0 idle, 1 fresh press, 2 held after a tick, 3 repeat press, 4 repeat held
	 * after a tick, -1 released. keyReleasedArray holds a release that waits for the next tick.
	 */
	public static byte keyPressedArray[] = new byte[14];
	public static byte keyReleasedArray[] = new byte[14];

	public static final byte KUP = 0;
	public static final byte KDOWN = 1;
	public static final byte KLEFT = 2;
	public static final byte KRIGHT = 3;
	public static final byte KOK = 4;
	public static final byte KSOFTRIGHT = 5;
	public static final byte KSOFTLEFT = 6;
	public static final byte KNUM0 = 7;
	public static final byte KNUM1 = 8;
	public static final byte KNUM3 = 9;
	public static final byte KNUM7 = 10;
	public static final byte KNUM9 = 11;
	public static final byte KSTAR = 12;
	public static final byte KPOUND = 13;

	/**
	 * Counts resetKeyCode calls since the last fresh press and is zeroed on each fresh press.
	 */
	public static int keyHitTime;
	private static int IGNORE_TIME = 0;

	public static void keyPre(int keyCode) {
		long curPressedTime = System.currentTimeMillis();
		// With IGNORE_TIME at 0, every press passes unless the clock has gone backwards.
		if (curPressedTime - lastPressedTime >= IGNORE_TIME) {
			lastPressedTime = System.currentTimeMillis();

			byte tempKeyIndex = -1;
			// For example, -1, '2' and 't' all give KUP (0). An unmapped code leaves -1, and the
			// press is ignored.
			switch (keyCode) {
			case -1:
			case '2':
			case 't':
				tempKeyIndex = KUP;
				break;
			case -2:
			case '8':
			case 'b':
				tempKeyIndex = KDOWN;
				break;
			case -3:
			case '4':
			case 'f':
				tempKeyIndex = KLEFT;
				break;
			case -4:
			case '6':
			case 'h':
				tempKeyIndex = KRIGHT;
				break;
			case -5:
			case '5':
			case 'g':
				tempKeyIndex = KOK;
				break;
			case -7:
				tempKeyIndex = KSOFTRIGHT;
				break;
			case -6:
				tempKeyIndex = KSOFTLEFT;
				break;

			case '1':
			case 'r':
				tempKeyIndex = KNUM1;
				break;
			case '3':
			case 'y':
				tempKeyIndex = KNUM3;
				break;
			case '7':
			case 'v':
				tempKeyIndex = KNUM7;
				break;
			case '9':
			case 'n':
				tempKeyIndex = KNUM9;
				break;
			case '0':
			case 'm':
				tempKeyIndex = KNUM0;
				break;
			case '*':
			case 'u':
				tempKeyIndex = KSTAR;
				break;
			case '#':
			case 'j':
				tempKeyIndex = KPOUND;
				break;
			}

			// The same key pressed again before any tick since its fresh press counts as a repeat:
			// its state is 3, not 1, and lastKeyIndex and keyHitTime are left as they are.
			if (tempKeyIndex > -1 && lastKeyIndex == tempKeyIndex && keyHitTime < 1) {
				keyPressedArray[tempKeyIndex] = 3;
				// The first press's parked release is dropped, so the tick keeps the repeat.
				keyReleasedArray[tempKeyIndex] = 0;
			} else if (tempKeyIndex > -1) {
				keyHitTime = 0;
				lastKeyIndex = tempKeyIndex;
				keyPressedArray[tempKeyIndex] = 1;
				keyReleasedArray[tempKeyIndex] = 0;
			}
		}
		
	}
	
	public static void keyRel(int keyCode)
	{
		byte tempKeyIndex = -1;
		switch (keyCode) {
		case -1:
		case '2':
		case 't':
			tempKeyIndex = KUP;
			break;
		case -2:
		case '8':
		case 'b':
			tempKeyIndex = KDOWN;
			break;
		case -3:
		case '4':
		case 'f':
			tempKeyIndex = KLEFT;
			break;
		case -4:
		case '6':
		case 'h':
			tempKeyIndex = KRIGHT;
			break;
		case -5:
		case '5':
		case 'g':
			tempKeyIndex = KOK;
			break;
		case -7:
			tempKeyIndex = KSOFTRIGHT;
			break;
		case -6:
			tempKeyIndex = KSOFTLEFT;
			break;

		case '1':
		case 'r':
			tempKeyIndex = KNUM1;
			break;
		case '3':
		case 'y':
			tempKeyIndex = KNUM3;
			break;
		case '7':
		case 'v':
			tempKeyIndex = KNUM7;
			break;
		case '9':
		case 'n':
			tempKeyIndex = KNUM9;
			break;
		case '0':
		case 'm':
			tempKeyIndex = KNUM0;
			break;
		case '*':
		case 'u':
			tempKeyIndex = KSTAR;
			break;
		case '#':
		case 'j':
			tempKeyIndex = KPOUND;
			break;
		}

		if (tempKeyIndex > -1) 
		{
			// A state of 1 has not been seen by a tick yet, so the release waits in
			// keyReleasedArray and the press stays visible for one frame. Press and release within
			// one frame: 1, then -1 after a tick, then 0 after the next tick.
			if (keyPressedArray[tempKeyIndex] == 1)
			{
				keyReleasedArray[tempKeyIndex] = -1;
			} 
			else
			{
				// The press has already been seen, so the release shows at once.
				keyPressedArray[tempKeyIndex] = -1;
				keyReleasedArray[tempKeyIndex] = 0;
			}
		}
	}

	public static void resetKeyCode() {
		// After one tick, keyHitTime is 1 and a new press of the same key counts as fresh, not as
		// a repeat.
		keyHitTime++;
		for (int i = 0; i < keyPressedArray.length; i++) {
			{
				if (keyReleasedArray[i] == 0) {
					switch (keyPressedArray[i]) {
					case 1:
						keyPressedArray[i] = 2;
						break;
					case -1:
						keyPressedArray[i] = 0;
						break;
					case 3:
						keyPressedArray[i] = 4;
						break;
					}
				}else
				{
					// Copies a waiting release (-1) into the visible state and clears it, so it
					// shows for exactly one tick.
					keyPressedArray[i] = keyReleasedArray[i];
					keyReleasedArray[i] = 0;
				}
			}
		}
	}

	public static void clearKeycode() {
		// Also ends the repeat window, so the next press is always fresh.
		keyHitTime = 0;
		lastKeyIndex = -1;
		for (int i = 0; i < keyPressedArray.length; i++) {
			keyPressedArray[i] = 0;
			keyReleasedArray[i] = 0;
		}
	}
}
