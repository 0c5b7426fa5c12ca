package com.calvotor.mobile.platform;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qg.code.Main;
import qg.myandroid.MainActivity;
import qg.myandroid.StartGame;

/**
 * Plays the charge platform's part for the TSChargeContent plug-in, with the app's activity:
 * configures two charge points, charges point 0 and prints what came back. Run through the
 * README's charge command.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeExample {

	@SuppressWarnings("unchecked")
	static Hashtable<String, String>[] config(String activation) {
		Hashtable<String, String>[] table = new Hashtable[3];
		for (int i = 0; i < table.length; i++) {
			table[i] = new Hashtable<String, String>();
		}
		table[0].put("游戏名称", "跳跃");
		table[0].put("公司名称", "qg");
		if (activation != null) {
			table[0].put("激活方式", activation);
		}
		table[1].put("收费点价格", "600");
		table[1].put("收费点提示文字", "是否激活完整游戏？");
		table[1].put("消费代码", "001");
		table[2].put("收费点价格", "200");
		table[2].put("消费代码", "002");
		return table;
	}

	/** The platform's part: the plug-in configured on the app's activity, point 0 charged. */
	static TSChargeContent charge(MainActivity activity) {
		ChargePlatform.host(activity, 0, 2);
		TSChargeContent plugin = new TSChargeContent();
		plugin.loadConfig(config("0"));
		plugin.initCharge();
		plugin.charge(0);
		plugin.setMainPointIsPayed();
		return plugin;
	}

	@After
	public void stopGame() {
		Main.mainCanvas = null;
	}

	@Test
	public void chargePointZero() throws Exception {
		TSChargeContent plugin = charge(StartGame.launch());
		System.out.println("info text: " + plugin.getInfoText(0));
		System.out.println("notice: " + ChargePlatform.lastNotice + ", finished: " + ChargePlatform.finished
				+ ", fee charged: " + ChargePlatform.feeCharged);
		System.out.println("point 0 bought: " + ChargePlatform.mRecordList[0].isBought);
	}
}
