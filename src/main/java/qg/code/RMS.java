/*
 * Wraps one named record store, opening it for each public call and closing it in a finally block,
 * so no handle is held between calls. A name longer than 32 characters is never opened, and each
 * operation then reports failure.
 */
package qg.code;

import qg.j2me.ATool;
import qg.j2me.RecordStore;

public class RMS {
	private RecordStore rs;
	private String rmsName;
	private int num;

	public RMS(String name) {
		rmsName = name;
	}

	public int getCount() {
		try {
			open();
			ATool.print("******", "rs = " + rs);
			// If the open failed, rs is null, this line throws, and the count from the previous
			// call (0 at first) is returned.
			num = rs.getNumRecords();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return num;
	}

	public byte[] getRecord(int id) {
		byte[] buf = null;
		try {
			if (!open()) {
				return null;
			}
			buf = rs.getRecord(id);
		} catch (Exception e) {
			buf = null;
		} finally {
			close();
		}
		return buf;
	}

	/**
	 * Returns the new record id, or -1 when the store cannot be opened, has less free space than
	 * content.length, or throws.
	 */
	public int add(byte[] content) {
		int ret = -1;
		try {
			if (!open()) {
				return -1;
			}
			if (rs.getSizeAvailable() >= content.length) {
				ret = rs.addRecord(content, 0, content.length);
			}
		} catch (Exception e) {
			ret = -1;
		} finally {
			close();
		}
		return ret;
	}

	/**
	 * Returns true only when setRecord completes without throwing.
	 */
	public boolean update(int id, byte[] content) {
		boolean updated = false;
		if (open()) {
			try {
				rs.setRecord(id, content, 0, content.length);
				updated = true;
			} catch (Exception e) {
				;
			} finally {
				close();
			}
		}

		return updated;
	}

	private boolean open() {
		boolean opened = false;
		if (rmsName.length() <= 32) {
			try {
				rs = RecordStore.openRecordStore(rmsName, true);
				opened = true;
			} catch (Exception e) {
				;
			}
		}

		return opened;
	}

	private boolean close() {
		boolean closed = false;
		if (rmsName.length() <= 32) {
			try {
				rs.closeRecordStore();
				rs = null;
				closed = true;
			} catch (Exception e) {
				;
			}
		}

		return closed;
	}
}
