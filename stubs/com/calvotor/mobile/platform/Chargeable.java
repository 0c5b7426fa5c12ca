/*
 * Stand-in for the charge platform's plug-in interface, which cannot be had here; it is not
 * rebuilt. It names the plug-in members that the platform calls.
 */
package com.calvotor.mobile.platform;

import java.util.Hashtable;

public interface Chargeable {
	int loadConfig(Hashtable<String, String>[] pointsInfoTable);

	void initCharge();

	void charge(int key);

	String getInfoText(int index);

	String getMainPointNotifyID();

	void setMainPointIsPayed();

	boolean isNetworkDisablePrecheck(int index);

	String getFeedbackInfo(int index);
}
