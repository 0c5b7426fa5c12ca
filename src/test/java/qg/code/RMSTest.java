/*
 * Checks that RMS and RecordStore keep records under ids starting at 1. The checks cover ids after
 * a delete, updates of part of an array, and reads into a buffer.
 */
package qg.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qg.j2me.RecordStore;
import qg.myandroid.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RMSTest {

	@Test
	public void storesUpdatesAndReadsBackARecord() {
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
		RMS rms = new RMS("save");
		assertEquals(0, rms.getCount());
		assertNull(rms.getRecord(1));
		// The first id is 1. Tool.intToByte writes big-endian, so 258 round-trips and -2 becomes
		// ff ff ff fe, the bytes {-1, -1, -1, -2}.
		assertEquals(1, rms.add(Tool.intToByte(258)));
		assertEquals(258, Tool.byteToInt(rms.getRecord(1)));
		rms.update(1, Tool.intToByte(-2));
		assertEquals(1, rms.getCount());
		assertArrayEquals(new byte[] { -1, -1, -1, -2 }, rms.getRecord(1));
	}

	@Test
	public void idsStayUniqueAfterADeleteAndAnUpdateStoresItsSlice() throws Exception {
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
		RecordStore rs = RecordStore.openRecordStore("ids", true);
		for (byte b = 1; b <= 3; b++) {
			rs.addRecord(new byte[] { b }, 0, 1);
		}
		rs.deleteRecord(1);
		// After id 1 is deleted, the next add gets 4, so ids are not reused.
		assertEquals(4, rs.addRecord(new byte[] { 4 }, 0, 1));
		assertArrayEquals(new byte[] { 3 }, rs.getRecord(3));
		// The offset of 1 and length of 1 store only the middle byte, 8.
		rs.setRecord(3, new byte[] { 7, 8, 9 }, 1, 1);
		assertArrayEquals(new byte[] { 8 }, rs.getRecord(3));
		byte[] buffer = { 5 };
		// Reading the deleted id into a buffer gives 0 bytes and leaves the buffer as it was.
		assertEquals(0, rs.getRecord(1, buffer, 0));
		assertArrayEquals(new byte[] { 5 }, buffer);
	}
}
