/*
 * Robolectric tests of TSChargeContent running on ChargePlatform's host. The first test checks how
 * the config tables become points with defaults. The second charges with the default billing,
 * which does not report success. The third charges with a billing shadow that answers paid.
 * Results are read from static fields of ChargePlatform and TSChargeContent.
 */
package com.calvotor.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import qg.code.Main;
import qg.myandroid.StartGame;

@RunWith(RobolectricTestRunner.class)
public class TSChargeContentTest {

	/** The one exception: billing that answers paid, for tests alone. */
	@Implements(GameInterface.class)
	public static class PaidBilling {
		@Implementation
		public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
				GameInterface.BillingCallback callback) {
			callback.onBillingSuccess(billingIndex);
		}
	}

	@After
	public void stopGame() {
		// This nulls the static canvas reference, as Game.restart does before it waits for the
		// MainCanvas thread to stop.
		Main.mainCanvas = null;
	}

	@Test
	public void loadConfigTurnsTheTableIntoPointsWithDefaults() throws Exception {
		ChargePlatform.host(StartGame.launch(), 0, 2);
		TSChargeContent plugin = new TSChargeContent();
		// The count 2 matches the two point tables after table[0], which holds the game-wide
		// entries. Activation "1" sets isMonthPay. Entries the table lacks take defaults: an empty
		// mCpId and a timer of 60000.
		assertEquals(2, plugin.loadConfig(ChargeExample.config("1")));
		assertTrue(TSChargeContent.isMonthPay);
		assertEquals("跳跃", TSChargeContent.mGameName);
		assertEquals("", TSChargeContent.mCpId);
		assertEquals(60000, TSChargeContent.mTimer);
		java.lang.reflect.Field points = TSChargeContent.class.getDeclaredField("mPointList");
		points.setAccessible(true);
		// mPointList is private, so it is read by reflection. Point 1 comes from table[2], which
		// sets only a price and a code; its name "2", its prompt, its type "01" and repeat false
		// all come from defaults.
		ChargePlatform.PointInfo second = ((ChargePlatform.PointInfo[]) points.get(plugin))[1];
		assertEquals("2", second.name);
		assertEquals(200, second.price);
		assertEquals("是否激活游戏?", second.prompt);
		assertEquals("01", second.type);
		assertFalse(second.repeat);
		// Without the activation entry, loadConfig must throw NumberFormatException. The
		// AssertionError is raised only if it returns normally, and the catch does not swallow it.
		Hashtable<String, String>[] table = ChargeExample.config(null);
		try {
			plugin.loadConfig(table);
			throw new AssertionError("a missing 激活方式 was taken");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void anUnpaidChargeFailsAndFinishes() throws Exception {
		TSChargeContent plugin = ChargeExample.charge(StartGame.launch());
		// Point 0's info text becomes the failure text. The platform gets a FAIL notice and
		// finishes, no fee is taken and point 0 stays unbought.
		assertEquals("收费失败", plugin.getInfoText(0));
		assertEquals(ChargePlatform.Notice.FAIL, ChargePlatform.lastNotice);
		assertTrue(ChargePlatform.finished);
		assertEquals(0, ChargePlatform.feeCharged);
		assertFalse(ChargePlatform.mRecordList[0].isBought);
	}

	@Test
	@Config(shadows = PaidBilling.class, instrumentedPackages = "cn.cmgame.billing.api")
	public void aPaidChargeTakesTheFeeAndActivates() throws Exception {
		TSChargeContent plugin = ChargeExample.charge(StartGame.launch());
		assertEquals("收费成功", plugin.getInfoText(0));
		assertEquals(ChargePlatform.Notice.SUCCESS, ChargePlatform.lastNotice);
		// The fee is point 0's price, 600 from table[1]. The activation flag for its code "001" is
		// now set.
		assertEquals(600, ChargePlatform.feeCharged);
		assertTrue(GameInterface.getActivateFlag("001"));
		assertTrue(ChargePlatform.mRecordList[0].isBought);
	}
}
