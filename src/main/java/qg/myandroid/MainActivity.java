/*
 * Android entry point that boots the ported game. onCreate reads the screen size, builds the
 * off-screen buffer in AContext, starts the accelerometer, installs AView as the content and
 * launches the game class. A screen on/off receiver pauses and resumes the game through AView.on
 * and off. The back key goes through the billing library's exit dialog and ends in safeExit on
 * confirm. The static instance and aview fields give other classes, such as ASoundPool, the
 * activity and the view.
 */
package qg.myandroid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import qg.code.Device;
import qg.code.MainCanvas;
import qg.code.Tool;
import qg.j2me.ATool;

/**
 * android程序入口.
 * 
 * 
 */
public class MainActivity extends Activity {
	private static final int MIN_HEAP_SIZE = 12582912;
	private static final float TARGET_HEAP_UTILIZATION = 0.75F;
	private static String TAG = "MainActivity";
	public static AView aview = null;
	public static MainActivity instance;
	private SensorManager sensorMgr;
	private SensorEventListener sensorListener;
	private float x, y, z;

	public static Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ATool.print(TAG,"onCreate");
		super.onCreate(savedInstanceState);
		/**打电话暂停*/
		TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		// If a call is ringing or in progress at launch, the task goes to the background at once,
		// but initialization still continues below.
		int mPhoneStatus = tMgr.getCallState();
		/** 如果正在来电或通话中，则转入后台 */
		if (mPhoneStatus != TelephonyManager.CALL_STATE_IDLE) {
			this.moveTaskToBack(true);
		}
		// Order matters: initActivity must set the screen size before initBuffer uses it, and the
		// buffer and view must exist before the game starts drawing. Any exception skips the
		// remaining steps and is only printed.
		try {
			instance = this;
			initActivity();
			listenScreen();
			AContext.initBuffer();
			registerSensor();

			aview = new AView(this);
			setContentView(aview);
			AContext.launchMIDlet();
			// One device model switches the game to the SoundPool path.
			if(android.os.Build.MODEL.equals("HTC Desire")){
				Device.USE_SOUND_POOL = true;	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getInfo() {// 获取手机备案信息
		// 手机编译信息
		String str1 = "Product: " + android.os.Build.PRODUCT;
		str1 += ", TAGS: " + android.os.Build.TAGS;
		str1 += ", MODEL: " + android.os.Build.MODEL;
		str1 += ", SDK: " + android.os.Build.VERSION.SDK;
		str1 += ", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
		str1 += ", DEVICE: " + android.os.Build.DEVICE;
		str1 += ", DISPLAY: " + android.os.Build.DISPLAY;
		str1 += ", BRAND: " + android.os.Build.BRAND;
		str1 += ", BOARD: " + android.os.Build.BOARD;
		str1 += ", FINGERPRINT: " + android.os.Build.FINGERPRINT;
		str1 += ", ID: " + android.os.Build.ID;
		str1 += ", USER: " + android.os.Build.USER;
		str1 += ", TYPE: " + android.os.Build.TYPE;
		str1 += ", TIME: " + android.os.Build.TIME;
		str1 += ", HOST: " + android.os.Build.HOST;
		Log.e("phoneInfo", str1);

		// 手机运营商信息
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String DeviceId = "\nDeviceId(IMEI) = " + tm.getDeviceId();
		String DeviceSoftwareVersion = "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();
		String Line1Number = "\nLine1Number = " + tm.getLine1Number();
		String NetworkCountryIso = "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
		String NetworkOperator = "\nNetworkOperator = " + tm.getNetworkOperator();
		String NetworkOperatorName = "\nNetworkOperatorName = " + tm.getNetworkOperatorName();
		String NetworkType = "\nNetworkType = " + tm.getNetworkType();
		String PhoneType = "\nPhoneType = " + tm.getPhoneType();
		String SimCountryIso = "\nSimCountryIso = " + tm.getSimCountryIso();
		String SimOperator = "\nSimOperator = " + tm.getSimOperator();
		String SimOperatorName = "\nSimOperatorName = " + tm.getSimOperatorName();
		String SimSerialNumber = "\nSimSerialNumber = " + tm.getSimSerialNumber();
		String SimState = "\nSimState = " + tm.getSimState();
		String SubscriberId = "\nSubscriberId(IMSI) = " + tm.getSubscriberId();
		String VoiceMailNumber = "\nVoiceMailNumber = " + tm.getVoiceMailNumber();
		Log.e("info", DeviceId + DeviceSoftwareVersion + Line1Number + NetworkCountryIso + NetworkOperator
				+ NetworkOperatorName + NetworkType + PhoneType + SimCountryIso + SimOperator + SimOperatorName
				+ SimSerialNumber + SimState + SubscriberId + VoiceMailNumber);
	}

	/**
	 * 监听屏幕息屏幕亮
	 */
	public void listenScreen() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		// mReceiver is registered here and unregistered in onDestroy. aview may be null if a
		// broadcast arrives before the view exists.
		registerReceiver(mReceiver, intentFilter);
	}

	/** 屏幕监听广播 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 屏幕关闭广播
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				ATool.print(TAG, "screen off");
				if (aview != null)
					aview.off();
			}
			// 屏幕打开广播
			else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				ATool.print(TAG, "screen on");
				if (aview != null)
					aview.on();
			}
		}
	};

	public void initActivity() {
		// requestWindowFeature must come before setContentView, which onCreate calls later.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Display display = getWindowManager().getDefaultDisplay();
		// Read once here; AContext.initBuffer derives the buffer size and scale from these two
		// values.
		AContext.screenWidth = display.getWidth();
		AContext.screenHeight = display.getHeight();
	}

	/**
	 * Null until onCreate runs; ASoundPool uses it as the context for loading sounds.
	 */
	public static Activity getActivity() {
		return instance;
	}

	/**
	 * 注册侦听器
	 */
	private void registerSensor() {
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorListener = new SensorEventListener() {
			// Each reading overwrites the previous one in AContext, so the game sees only the
			// latest acceleration on each axis.
			public void onSensorChanged(SensorEvent e) {
				x = e.values[SensorManager.DATA_X];
				y = e.values[SensorManager.DATA_Y];
				z = e.values[SensorManager.DATA_Z];
				AContext.sensorX = x;
				AContext.sensorY = y;
				AContext.sensorZ = z;
			}

			public void onAccuracyChanged(Sensor s, int accuracy) {
			}
		};
		// The listener is registered at game rate here; onPause removes it and onResume adds it
		// again.
		Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorMgr.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ATool.print(TAG, "keyCode = " + keyCode);
		boolean isKeyHandled = true;
		// Menu and search are consumed and ignored.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The game is paused right after the dialog is requested. Cancelling sets
			// exitInterrupt for MainCanvas and resumes the game; confirming ends the process
			// through safeExit.
			GameInterface.exit(instance, new GameInterface.GameExitCallback() {
				
				@Override
				public void onConfirmExit() {
					safeExit();	
				}
				
				@Override
				public void onCancelExit() {
					MainCanvas.exitInterrupt = true;
					if (aview != null)
						aview.on();	
				}
			});
			if (aview != null)
				aview.off();
		} else {
			isKeyHandled = super.onKeyDown(keyCode, event);
		}
		return isKeyHandled;
	}

	@Override
	public void onStart() {
		
		super.onStart();
	}

	@Override
	public void onStop() {
		
		super.onStop();
	}

	@Override
	public void onPause() {
		// Tilt readings stop while the game is away and start again in onResume.
		sensorMgr.unregisterListener(sensorListener);
		super.onPause();
	}

	@Override
	public void onResume() {
		sensorMgr.registerListener(sensorListener, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		// Pairs with the registerReceiver call in listenScreen.
		unregisterReceiver(mReceiver);
		super.onDestroy();

	}

	public void safeExit() {
		// Calls Tool.gc with 15 and finishes the activity before terminating the process with
		// System.exit.
		Tool.gc(15);
		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
