/*
 * Billing stubs: charge, isTry and isCharged each return true, while init and setEnterTime do
 * nothing, so every payment check a caller makes passes.
 */
package qg.myandroid;

import android.content.Context;

/*
 * ===============================================================================
 * 
 * 支付代码模块
 * 
 * ===============================================================================
 */

/** 计费接口（当前均为免费实现） */
public class Paying
{
	public static final int BUY_GAME = 0;
	/**
	 * MAX_TRY_TIME is not read anywhere in this class.
	 */
	public static final boolean IS_TRY_AND_BUY = false;
	public static  final int MAX_TRY_TIME = 3;

	public static void init(Context context) {
	}

	public static final boolean charge(int billIndex) {
		return true;
	}

	/* 是否试玩 */
	public static final boolean isTry() {

		return true;
	}

	public static final boolean isCharged(int billIndex) {
		return true;
	}

	public static void setEnterTime() {
	}
}
