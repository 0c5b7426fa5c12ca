/*
 * Stand-in for the operator's billing SDK, which cannot be had here; it is not rebuilt. It holds
 * only the members that the game and TSChargeContent call. Every charge answers unpaid.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

public class GameInterface {

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface BillingCallback {
		void onUserOperCancel(String data);

		void onBillingSuccess(String data);

		void onBillingFail(String data);
	}

	private static final Map<String, Boolean> activateFlags = new HashMap<String, Boolean>();

	/** A plain confirm dialog: 是 confirms the exit, 否 or back cancels it. */
	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						callback.onCancelExit();
					}
				}).show();
	}

	public static void initializeApp(Activity activity) {
	}

	/** No billing service answers here, so every charge fails as unpaid. */
	public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
			BillingCallback callback) {
		callback.onBillingFail(billingIndex);
	}

	public static void setActivateFlag(String billingIndex, boolean flag) {
		activateFlags.put(billingIndex, flag);
	}

	public static boolean getActivateFlag(String billingIndex) {
		Boolean flag = activateFlags.get(billingIndex);
		return flag != null && flag;
	}

	/** No monthly order can be placed here. */
	public static boolean isOrdered() {
		return false;
	}
}
