/*
 * Static hooks for community features. init stores the Activity. enterCommunity, uploadScore and
 * viewRank each post an empty Runnable to that Activity's UI thread, so init must run before any
 * of them.
 */
package community;

import android.app.Activity;

public class SNS {

	public static final boolean ENABLE_SNS = false;

	public static final boolean ENABLE_UPLOAD = false;

	public static final boolean ENABLE_VIEW_RANK = false;

	private static Activity activity;

	private static void log(String str) {
	}

	private static boolean isInited = false;

	public static void init(Activity cont) {
		if (!isInited) {
			log("初始化");
			activity = cont;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// isInited turns true only when the UI thread runs this, so an init call made
					// before then stores its Activity again.
					SNS.isInited = true;
				}
			});
		}
	}

	public static void enterCommunity() {
		log("访问社区");
		activity.runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}

	private static int valueScore;//分数

	public static void uploadScore(int value) {
		log("上传分数:" + value);
		valueScore = value;
		activity.runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}

	public static void viewRank() {
		log("查看 排行 榜");
		activity.runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}

}
