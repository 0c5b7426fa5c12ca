/*
 * Stand-in for the charge platform that loads a Chargeable plug-in, which cannot be had here; it
 * is not rebuilt. It holds only the members that TSChargeContent calls, each doing its plain work,
 * and the host's setup: the activity, the point being charged and the records of the points.
 */
package com.calvotor.mobile.platform;

import android.app.Activity;
import android.content.Context;

public class ChargePlatform {

	public static class PointInfo {
		public final int index;
		public final String name;
		public final String type;
		public final String prompt;
		public final int price;
		public final boolean repeat;
		public final String consumeCode;
		public boolean isBought;

		public PointInfo(int index, String name, String type, String prompt, int price, boolean repeat,
				String consumeCode) {
			this.index = index;
			this.name = name;
			this.type = type;
			this.prompt = prompt;
			this.price = price;
			this.repeat = repeat;
			this.consumeCode = consumeCode;
		}
	}

	/** What the platform last heard from the plug-in. */
	public enum Notice {
		NONE, FAIL, SUCCESS, DISMISS
	}

	private static Activity activity;
	private static int index;
	public static PointInfo[] mRecordList;
	public static Notice lastNotice = Notice.NONE;
	public static boolean finished;
	public static int feeCharged;

	/** The host's setup: the activity to run on, the point to charge and one record a point. */
	public static void host(Activity hostActivity, int pointIndex, int pointCount) {
		activity = hostActivity;
		index = pointIndex;
		mRecordList = new PointInfo[pointCount];
		for (int i = 0; i < pointCount; i++) {
			mRecordList[i] = new PointInfo(i, String.valueOf(i + 1), "01", "", 0, false, "");
		}
		lastNotice = Notice.NONE;
		finished = false;
		feeCharged = 0;
	}

	public static void postActivity(Runnable runnable) {
		activity.runOnUiThread(runnable);
	}

	public static Context getContext() {
		return activity;
	}

	public static int getIndex() {
		return index;
	}

	public static void notifyChargeFail() {
		lastNotice = Notice.FAIL;
	}

	public static void notifyChargeSuccess() {
		lastNotice = Notice.SUCCESS;
	}

	public static void notifyDismiss() {
		lastNotice = Notice.DISMISS;
	}

	public static void notifyFinishCharge() {
		finished = true;
	}

	public static void chargeFee(int fee) {
		feeCharged += fee;
	}
}
