/*
 * Connects the game's charge flow to the `GameInterface` billing SDK. `loadConfig` reads global
 * settings from the first table and one charge point from each later table, then posts SDK
 * initialization to the activity. `charge` posts a billing request for the point at
 * `ChargePlatform.getIndex()`. The SDK callbacks record the outcome text, report success or
 * failure to `ChargePlatform`, and end the flow through `exit`. `initCharge` clears the per-charge
 * state, so it belongs before each `charge`. `setMainPointIsPayed` reads the SDK's stored order
 * and activation state back into the first purchase record.
 */
package com.calvotor.mobile.platform;

import android.app.Activity;
import android.view.View;

import cn.cmgame.billing.api.GameInterface;

import java.util.Hashtable;

public class TSChargeContent implements Chargeable {

	protected static int mActivationType;
	protected static String mChannelCode;
	protected static String mChannelId;
	protected static String mCpId;
	/**
	 * Milliseconds; `loadConfig` uses 60000 when the key is absent.
	 */
	protected static int mTimer;
	protected static String mCpParam;
	protected static String mCpSign;
	protected static String mFeeType;
	protected static String mGameId;
	protected static String mSender;
	protected static String mSmsNum;
	protected static String mTel;
	protected static String mUserAgent;
	protected static String mWapUrl;
	protected static String mGameName;
	protected static String mSPName;

	/**
	 * True when the activation type is nonzero; `setMainPointIsPayed` then also counts an SDK
	 * order as payment.
	 */
	protected static boolean isMonthPay = false;
	private static boolean mInited = false;
	protected static String mPackageID;
	/**
	 * Set by `exit`. It lets `charge` tell whether a callback has already ended the flow by the
	 * time `doBilling` returns.
	 */
	private static boolean mExit = false;

	private static View mView;

	/**
	 * Holds the outcome message of the last billing callback, or null after `initCharge`.
	 */
	private String infoStr = null;
	private ChargePlatform.PointInfo[] mPointList;

	public TSChargeContent() {
		super();
	}

	/**
	 * Row 0 must exist and hold the global settings, and each later row is one charge point. The
	 * returned point count is the table length minus one.
	 */
	public int loadConfig(Hashtable<String, String>[] pointsInfoTable) {
		String str = pointsInfoTable[0].get("公司ID");
		mCpId = str == null ? "" : str;

		str = pointsInfoTable[0].get("游戏ID");
		mGameId = str == null ? "" : str;

		str = pointsInfoTable[0].get("渠道伪码");
		mChannelId = str == null ? "" : str;

		str = pointsInfoTable[0].get("渠道代码");
		mChannelCode = str == null ? "" : str;

		str = pointsInfoTable[0].get("登陆ID");
		mSender = str == null ? "" : str;

		str = pointsInfoTable[0].get("公司SIGN");
		mCpSign = str == null ? "" : str;

		str = pointsInfoTable[0].get("费用类型");
		mFeeType = str == null ? "" : str;

		str = pointsInfoTable[0].get("SMS");
		mSmsNum = str == null ? "" : str;

		str = pointsInfoTable[0].get("URL");
		mWapUrl = str == null ? "" : str;

		// The activation key has no default, so it must be present and numeric for `parseInt` to
		// succeed.
		str = pointsInfoTable[0].get("激活方式");
		mActivationType = Integer.parseInt(str);

		str = pointsInfoTable[0].get("游戏玩家版计时器（毫秒）");
		str = str == null ? "60000" : str;
		mTimer = Integer.parseInt(str);

		str = pointsInfoTable[0].get("URL");
		mUserAgent = str == null ? "" : str;

		str = pointsInfoTable[0].get("游戏名称");
		mGameName = str == null ? "" : str;

		str = pointsInfoTable[0].get("公司名称");
		mSPName = str == null ? "" : str;

		str = pointsInfoTable[0].get("客服电话");
		mTel = str == null ? "" : str;

		// For example, four tables give three points, named "1" to "3" with indexes 0 to 2.
		mPointList = new ChargePlatform.PointInfo[pointsInfoTable.length - 1];

		for (int i = 1; i < pointsInfoTable.length; ++i) {
			int index = i - 1;
			String name = i + "";
			str = pointsInfoTable[i].get("收费点类型");
			// Missing point fields fall back to type "01", price 0, the shown prompt,
			// non-repeatable and an empty consume code.
			String type = str == null ? "01" : str;
			str = pointsInfoTable[i].get("收费点价格");
			int price = str == null ? 0 : Integer.parseInt(str);
			str = pointsInfoTable[i].get("收费点提示文字");
			String prompt = str == null ? "是否激活游戏?" : str;
			str = pointsInfoTable[i].get("可重复收费点");
			// Only the exact text "true" makes a point repeatable.
			boolean repeat = str == null ? false : str
					.equals("true");

			str = pointsInfoTable[i].get("消费代码");
			String consumeCode = str == null ? "" : str;
			mPointList[i - 1] = new ChargePlatform.PointInfo(index, name, type, prompt,
					price, repeat, consumeCode);
		}

		if (this.mActivationType == 0) {
			isMonthPay = false;
		} else {
			isMonthPay = true;
		}

		/*
		 * 获取付费实例
		 */
		ChargePlatform.postActivity(new Runnable() {
			// Initialization goes through `postActivity` because it casts the platform context to
			// an `Activity`.
			public void run() {
				if(mActivationType == 0) {
					GameInterface.initializeApp((Activity) ChargePlatform.getContext());
				} else {
					GameInterface.initializeApp((Activity) ChargePlatform.getContext());
				}
			}
		});

		return pointsInfoTable.length - 1;
	}

	public void initCharge() {
		infoStr = null;
		mExit = false;
		mView = null;
	}

	/**
	 * The `key` argument is unused; the point comes from `ChargePlatform.getIndex()` when the
	 * posted task runs.
	 */
	public void charge(int key) {
		ChargePlatform.postActivity(new Runnable() {
			public void run() {
	            GameInterface.doBilling(ChargePlatform.getContext(), true,
	            		mPointList[ChargePlatform.getIndex()].repeat, mPointList[ChargePlatform.getIndex()].consumeCode,
	                    new GameInterface.BillingCallback() {
	                        public void onUserOperCancel(String data) {
	                            System.out.println("onUserOperCancel");
	                            infoStr = "用户取消，退出收费";
	                            ChargePlatform.notifyChargeFail();
	                            exit();
	                        }

	                        public void onBillingSuccess(String data) {
	                            System.out.println("onBillingSuccess");
	                            infoStr = "收费成功";
	                            // The price is charged before success is notified. The consume
	                            // code's activate flag is then stored, which later lets
	                            // `setMainPointIsPayed` detect that the first point was bought.
	                            ChargePlatform.chargeFee(mPointList[ChargePlatform.getIndex()].price);
	                            ChargePlatform.notifyChargeSuccess();
	                            GameInterface.setActivateFlag(mPointList[ChargePlatform.getIndex()].consumeCode, true);
	                            exit();
	                        }

	                        public void onBillingFail(String data) {
	                            System.out.println("onBillingFailed");
	                            infoStr = "收费失败";
	                            ChargePlatform.notifyChargeFail();
	                            exit();
	                        }
	                    });
	            
				// Dismiss is requested only if no callback has called `exit` by the time
				// `doBilling` returns, so a finished flow is not dismissed a second time.
				if (mExit == false) {
					ChargePlatform.notifyDismiss();
				}
			}
		});
	}

	public String getChargeText(int index) {
		return "";
	}

	public String getInfoText(int index) {
		return infoStr;
	}

	public String getConnectText(int index) {
		return "";
	}

	public void exitCharge() {
	}

	public void close() {
	}

	/**
	 * Called by every billing callback. It marks the flow finished before telling the platform.
	 */
	public void exit() {
		mExit = true;
		ChargePlatform.notifyFinishCharge();
	}

	@Override
	public String getMainPointNotifyID() {
		return null;
	}

	@Override
	public void setMainPointIsPayed() {
		// Either check alone marks record 0 as bought: an SDK order in month-pay mode, or the
		// stored activate flag of the first point.
		if (isMonthPay && GameInterface.isOrdered()) {
			ChargePlatform.mRecordList[0].isBought = true;
		}
		if (GameInterface.getActivateFlag(mPointList[0].consumeCode)) {
			ChargePlatform.mRecordList[0].isBought = true;
		}
	}

	@Override
	public boolean isNetworkDisablePrecheck(int index) {
		return false;
	}
	
	@Override
	public String getFeedbackInfo(int index) {
		return null;
	}
}
