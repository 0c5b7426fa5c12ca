package qg.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qg.myandroid.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RMSTest {

	@Test
	public void storesUpdatesAndReadsBackARecord() {
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
		RMS rms = new RMS("save");
		assertEquals(0, rms.getCount());
		assertNull(rms.getRecord(1));
		assertEquals(1, rms.add(Tool.intToByte(258)));
		assertEquals(258, Tool.byteToInt(rms.getRecord(1)));
		rms.update(1, Tool.intToByte(-2));
		assertEquals(1, rms.getCount());
		assertArrayEquals(new byte[] { -1, -1, -1, -2 }, rms.getRecord(1));
	}
}
