/*
 * Connects a native-code game to Android services through one activity that keeps its running
 * instance in a static field, so that static entry points can reach it and hand UI work to
 * runOnUiThread. Those entry points cover a text input dialog, in-app billing, a web view dialog,
 * location, sharing to other apps, analytics, push registration, the advertising ID and a screen
 * wake lock. Results go back either through the declared native callbacks or through static fields
 * that callers read later, such as the purchase status pair, the browser return code and the LINE,
 * collaboration and invite values. Intents are parsed by checkUri both at launch and in
 * onNewIntent, with a flag that tells the two apart. Lifecycle methods keep shared state in step:
 * onResume makes the partial wake lock that getLocation needs and may close a long-idle web view,
 * onPause ends a pending location request, and onStop and onDestroy release the screen wake lock.
 */
package jp.co.welrefen.chikichikiderby;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NativeActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.vending.billing.util.Base64;
import com.android.vending.billing.util.Base64DecoderException;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.metaps.analytics.Analytics;
import com.metaps.common.Metaps;
import com.smrtbeat.SmartBeat;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The static block loads the native library "tiki" when the class is initialized, which has to
 * happen before any of the native methods declared here is called.
 */
public class TikiActivity extends NativeActivity{
	static { System.loadLibrary("tiki"); }

	public static LinearLayout linearLayout;
	private EditText viewEdit;
    private static final int EDIT_ID = 2146492077;
    private static final int DONE_ID = 2146483951;
    private static final int TEXT_RESULT_CANCEL = 0;
    private static final int TEXT_RESULT_DONE = 1;
    public AlertDialog.Builder dialog;
    public AlertDialog alertDialog;
    private InputMethodManager mIMM = null;

	/**
	 * Set in onCreate and never reset to null; every static method reaches the activity through
	 * it, so none of them may run before onCreate.
	 */
	private static TikiActivity activity_ = null;
	private static ClipboardManager clipboard_ = null;
	
	/**
	 * Taken from the launching intent's "url" extra in onCreate; it is null when the extra is
	 * absent, and getWebViewUrl returns it as it is.
	 */
	private static String webViewUrl = "";
	private static String webViewLastUrl = "";

    /**
     * Fragment of the last google.chiki URI received; empty means nothing is pending, which is
     * what isReturnFromBrowser tests.
     */
    public static String strReturnCode = "";
	//Location
	private static LocationListener mLocationListener;
	/**
	 * Provider of the current or last location request; while it is null the next getLocation
	 * tries GPS first, otherwise it skips GPS and goes to the network provider.
	 */
	private static String provider;
	private static LocationManager mLocationManager;


	// Webview
	public WebView webView;
	public Dialog webviewDialog;
	public boolean isWebviewActive;

	/**
	 * Wall-clock milliseconds recorded in onPause; zero until the first pause.
	 */
	public long pauseStartTime;
	/**
	 * Milliseconds from the last pause to the latest resume, computed in onResume.
	 */
	public long backGroundTime;
	/**
	 * Seconds, unlike the two fields above; onResume multiplies it by 1000 before comparing.
	 */
	public long TITLEBACK_TIME;
	/**
	 * Partial wake lock replaced on every onResume and held only while a location request is
	 * pending.
	 */
	private static PowerManager.WakeLock wakelock;
	
	//timer
    private final static int DefaultProfileKeysNum = 8;
    /**
     * Timeout timer of the pending location request; null once the request has ended.
     */
    private static Timer locationTimer;

	// IabHelper
	private IabHelper m_IabHelper;

	/**
	 * Callers see these values through getStatus as ordinals: None 0, Process 1, GetPrice 2, so
	 * reordering the constants changes what they read.
	 */
	public enum ePURCHASED_STATUS {
		None,
		Process,
		GetPrice
	};

	/**
	 * Read through getEndStatus as ordinals: Success 0, Procces 1, DeviceError 2, Failure 3.
	 */
	public enum ePURCHASED_END_STATUS {
		Success,
		Procces,
		DeviceError,
		Failure
	};

	/**
	 * None together with Success is the idle state before any billing call.
	 */
	private ePURCHASED_STATUS ePurchasedStatus = ePURCHASED_STATUS.None;
	private ePURCHASED_END_STATUS ePurchasedEndStatus = ePURCHASED_END_STATUS.Success;

	/**
	 * GCM registration ID, empty until read from preferences or returned by a background
	 * registration.
	 */
	public static String registrationId = "";
	/**
	 * Advertising ID, empty until the background task in initSerialNumber finishes, or for good
	 * when it could not be fetched.
	 */
	public static String serialNumber = "";
	private static String strLineCode = "";

	private static boolean bWaitLine = false; // LINEへの跳躍中か

	/**
	 * Filled only by checkCollabo on a launch URI; the accessors return empty strings otherwise,
	 * or null where the URI lacked that parameter.
	 */
	private static String strCollaboHost = "";
	private static String strCollaboLoginId = "";
	private static String strCollaboCheckKey = "";
	private static String strInviteCode = "";

	/**
	 * Screen width from native code; openWebViewFromUrl sizes its dialog from this and GetH.
	 */
	public static native float GetW();

	public static native float GetH();

	public static native float GetX();

	public static native float GetY();

	/**
	 * Called with the entered text and 1 for OK, or with null and 0 for CANCEL.
	 */
	public static native void onTextInputCompleteNative(String param, int type);

	public static native void onGetPrice(String productId, String price);

	/**
	 * Result code 0 with a position on success, -1 with zeros when no fix was obtained.
	 */
	public static native void onGetLocationCompleteNative(int resultCode, double latitude, double longitude);

	/**
	 * Price of a product as native code holds it; used here only as the amount passed to purchase
	 * tracking.
	 */
	public static native float GetPrice(String productId);

	/**
	 * These three receive the SKU, the purchase JSON and its signature of a bought or restored
	 * item, before that item is consumed.
	 */
	public static native void SetProductId(String strProductId);

	public static native void SetProductdata(String strProductData);

	public static native void SetProductSignature(String strProductSignature);


	/**
	 * Order matters: activity_ is set right after super.onCreate because the later steps and every
	 * static method go through it, and checkUri runs last so the launch URI is parsed with
	 * everything else in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("TikiActivity", "-------- onCreate --------");
		
	    super.onCreate(savedInstanceState);
	    activity_ = this;
        activity_.pauseStartTime = 0;
        activity_.backGroundTime = 0;
        // Seconds; one hour until setBackGroundTime changes it.
        activity_.TITLEBACK_TIME = 3600; //初期値として1時間

        // SmartBeat initialize
        SmartBeat.initAndStartSession(this.getApplication(), SmartBeat_ID);
        SmartBeat.enableLogCat();

	    //Metaps
	    Metaps.initializeSettings(this);
	    
		//キーボード表示を制御するために
        mIMM = (InputMethodManager) activity_.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Resizes the window when the soft keyboard opens so the input dialog stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		//Copyクリップ初期化
	    clipboard_ = (ClipboardManager) activity_.getSystemService(CLIPBOARD_SERVICE);

		// IabHelperの初期化
		m_IabHelper = new IabHelper(this, getString(R.string.app_licence_key));
		m_IabHelper.enableDebugLogging(true);

		// Setup runs asynchronously and its result is only logged; the billing methods below do
		// not check whether it succeeded.
		m_IabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					Log.d("TikiActivity", "セットアップ完了");
				} else {
					Log.d("TikiActivity", "セットアップ失敗");
				}	// if
			}	// onIabSetupFinished
		});	// setup

		// getStringExtra returns null when the extra is missing, hence the check.
		webViewUrl = getIntent().getStringExtra("url");
		if (webViewUrl != null) {
			Log.d("TikiActivity", webViewUrl);
		} else {
			Log.d("TikiActivity", "NULL URL");
		}	// if

	    // GCM
		this.initGCM();

		// Fetches the advertising ID in the background; serialNumber stays empty until it arrives.
		initSerialNumber();

        // Creates the screen wake lock early so onStop and onDestroy have an object to release;
        // EnableSleep and DisableSleep also create it if still missing.
        if (sleepWakeLock == null) {
            sleepWakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TikiActivitySleepWakeLock");
        }

	    // ローカル保存ファイル関連初期化
        LocalFile localFile = LocalFile.getInstance();
        // Gives the local file singleton this activity as its context; onResume repeats this.
        localFile.setContext(activity_);

		// intent受信でチェックコードを取得
		Uri uri = activity_.getIntent().getData();
		// true marks a launch URI, which lets checkCollabo, checkInvite and checkLine store their
		// values.
		if (uri != null) {
            checkUri(uri, true);
		}
	}

	/**
	 * A URI arriving here is passed with false, so collaboration and invite links, and any LINE
	 * link not awaited after sendLineMessage, show a dialog instead of being stored.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		Log.d("TikiActivity", "-------- onNewIntent --------");
		Log.d("TikiActivity", "Return from browser.");
		// intent受信でチェックコード取得
		Uri uri = intent.getData();
		if (uri != null) {
			checkUri(uri, false);
		}
	}

	@Override
	protected void onStart() {
		Log.d("TikiActivity", "-------- onStart --------");
		super.onStart();
        // Starts analytics with the activity; onStop stops it.
        Analytics.start(this);
	}

	@Override
	protected void onStop() {
		Log.d("TikiActivity", "-------- onStop --------");
		super.onStop();
        Analytics.stop(this);

        // Releases the screen wake lock when the activity leaves the screen, so a later
        // DisableSleep acquires it again.
        if (isSleepWakeLock) {
            sleepWakeLock.release();
            isSleepWakeLock = false;
            Log.d("TikiActivity", "sleepWakeLock is release.");
        }
	}

	/**
	 * Closes GCM, releases the screen wake lock, then ends the whole process once the base class
	 * has run.
	 */
	@Override
	public void onDestroy(){
		Log.d("TikiActivity", "-------- onDestroy --------");
		
		if (gcm != null) {
			gcm.close();
		}
		
        if (isSleepWakeLock) {
            sleepWakeLock.release();
            isSleepWakeLock = false;
            Log.d("TikiActivity", "sleepWakeLock is release.");
        }

		super.onDestroy();
		
	    // Killing the process discards all static state, so a later launch starts with activity_
	    // and the URI values fresh.
	    android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onResume(){
		Log.d("TikiActivity", "-------- onResume --------");

		// Example: a pause at 1,000,000 ms and a resume at 1,005,000 ms give 5000. On the first
		// resume pauseStartTime is 0, so the value is the full wall-clock time, which matters only
		// if a web view is already active.
		activity_.backGroundTime = System.currentTimeMillis() - activity_.pauseStartTime;   //PauseからResumeまでの時間

		// With the default of 3600 seconds, a web view dialog left open through a pause of
		// 3,600,000 ms or more is closed on return.
		if ( activity_.backGroundTime >= activity_.TITLEBACK_TIME * 1000 && activity_.isWebviewActive ) {      //Pause時間がTITLEBACK_TIME秒を超えて、Webviewを開いているとき
			activity_.webviewDialog.dismiss();
			activity_.isWebviewActive = false;
		}

		SmartBeat.notifyOnResume(this);
		// Rechecks Play services on every resume; a recoverable problem shows its dialog again, an
		// unrecoverable one finishes the activity.
		checkPlayServices();
		
		PowerManager pm = (PowerManager)activity_.getSystemService(Context.POWER_SERVICE);   
		// A new partial wake lock object each resume; getLocation acquires this one, and each path
		// that ends a request releases it.
		wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, activity_.getClass().getName());
		
	    // ローカル保存ファイル関連初期化
        LocalFile localFile = LocalFile.getInstance();
        localFile.setContext(activity_);
        
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d("TikiActivity", "-------- onPause --------");

        SmartBeat.notifyOnPause(this);
        // A listener is set only while a request is pending, so this branch ends that request.
        if (mLocationListener != null) {
    		mLocationManager.removeUpdates(mLocationListener);
    		mLocationListener = null;
    		// A location request still pending at pause is reported to native code as a failure,
    		// with the same code -1 that getLocation uses.
    		onGetLocationCompleteNative(-1,0,0);
    		// The request ends here: its wake lock and timeout go with it.
    		wakelock.release();
    		locationTimer.cancel();
    		locationTimer = null;
    		provider = null;
    	}
		// Cleared on every pause; getLocation fetches the location manager again each time.
		mLocationManager = null;
		// Start of the background interval that onResume measures.
		activity_.pauseStartTime = System.currentTimeMillis();
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("TikiActivity", "-------- onConfigurationChanged --------");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key press shows an exit confirmation; only its yes button finishes the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN &&  event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			AlertDialog alertDialog;
			alertDialogBuilder.setTitle("アプリ終了の確認");
			alertDialogBuilder.setMessage("このアプリを終了しても宜しいですか？");

			alertDialogBuilder.setPositiveButton("はい", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					Log.d("TikiActivity", "-------- User Push End Game --------");
					finish();
				}
			});

			alertDialogBuilder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});
			alertDialogBuilder.setCancelable(true);
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();

			// The base class never sees this back press, so its default handling does not run; the
			// key release still goes to super.
			return false;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Maps the keyboard type: 0 plain text, 1 and 4 email address, 2 numbers, 3 URI, 5 and 6
	 * phone; any other value keeps plain text.
	 */
	public static void startInput(int keybordType,String defaultText){
		int type = InputType.TYPE_CLASS_TEXT;

		Log.d("TikiActivity", "-------- startInput --------");
        if(keybordType == 0)
        {
            type = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_NORMAL;
        }else  if(keybordType == 1)
        {
            type = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }else  if(keybordType == 2)
        {
            type = InputType.TYPE_CLASS_NUMBER;
        }else  if(keybordType == 3)
        {
            type = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI;
        }else  if(keybordType == 4)
        {
            type = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }else if(keybordType == 5)
        {
            type = InputType.TYPE_CLASS_PHONE;
        }else if(keybordType == 6)
        {
            type = InputType.TYPE_CLASS_PHONE;
        }

        // Copied into finals because the anonymous Runnable can capture only final locals.
        final int keyType = type;
        final String defText = defaultText;
        activity_.runOnUiThread(new Runnable(){
           public void run() {
        	// A new EditText and dialog are made on every call and stored on the activity, where
        	// the button handlers and closeInput find them.
        	activity_.viewEdit = new EditText(activity_);
        	activity_.viewEdit.setInputType(keyType);
        	activity_.viewEdit.setMaxLines(1);
        	activity_.viewEdit.setSingleLine();
        	activity_.viewEdit.setImeOptions( EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_FLAG_NO_FULLSCREEN|EditorInfo.IME_ACTION_DONE );
        	
        	// Input is cut at 200 characters.
        	final int length = 200;
            InputFilter lengthFilter = new InputFilter.LengthFilter(length);
            activity_.viewEdit.setFilters(new InputFilter[]{lengthFilter});
        	
        	// Preselects a default text so typing replaces it.
        	if (defText != null) {
        		activity_.viewEdit.setText(defText);
        		activity_.viewEdit.selectAll();
        	}else{
        		activity_.viewEdit.setText("");
        	}
        	
        	//入力ダイアログの作成
        	activity_.dialog = new AlertDialog.Builder(activity_);
        	//Dialogに元からあるEditTextをviewとして渡す。
        	activity_.dialog.setView(activity_.viewEdit);
        	//OKボタンを追加する
        	activity_.dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int whichButton) {      
        	    	if (activity_.viewEdit != null) {
				    	// Reports the text with TEXT_RESULT_DONE, then drops the references so
				    	// closeInput finds nothing left to close.
				    	onTextInputCompleteNative(""+activity_.viewEdit.getText().toString(),TEXT_RESULT_DONE);
				    	activity_.viewEdit = null;
					}
					activity_.dialog = null;
					activity_.alertDialog = null;
        	    }
        	});
        	
        	//Cancelした時の処理
        	
        	activity_.dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
			    	// Cancel reports null with TEXT_RESULT_CANCEL instead of the typed text.
			    	onTextInputCompleteNative(null,TEXT_RESULT_CANCEL);
			    	activity_.viewEdit = null;
			    	activity_.dialog = null;
			    	activity_.alertDialog = null;
				}
			});
        	// Not cancelable, so back or an outside touch can't close it without a result; only
        	// the two buttons or closeInput end it.
        	activity_.dialog.setCancelable(false);
        	activity_.alertDialog = activity_.dialog.show();
           }
        });

	Log.d("TikiActivity", "-------- startInput::End --------");
	}
	
	/**
	 * Dismisses the input dialog without calling onTextInputCompleteNative. It runs on the
	 * caller's thread and does nothing while alertDialog is still null, for instance before the UI
	 * thread has built the dialog.
	 */
	public static void closeInput(){
		Log.d("TikiActivity", "-------- closeInput::start --------");
		if (activity_.alertDialog != null) {
			activity_.alertDialog.dismiss();
			activity_.viewEdit = null;
			activity_.dialog = null;
			activity_.alertDialog = null;
		}
		Log.d("TikiActivity", "-------- closeInput::End --------");
	}
	
	public static void GotoStore() {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=" + APP_ID));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity_.startActivity(i);
	}
	
	/**
	 * App-specific external files directory with a trailing slash, ready for appending file names.
	 */
	public static String getStoragePath() {
		File f = activity_.getExternalFilesDir(null);
		return f.getPath() + "/";
	}
	
	public static String getProjectPackage() {
		return activity_.getPackageName();
	}
	
	/**
	 * Free bytes in that directory as a decimal string; "0" when external storage is neither
	 * mounted nor mounted read-only.
	 */
	public static String getStorageSpace() {
	    long freeByteSize = 0;
	    String state = Environment.getExternalStorageState();
	    if(Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	    	freeByteSize = activity_.getExternalFilesDir(null).getFreeSpace();
	    }
	    return String.valueOf(freeByteSize);
	}

	/**
	 * Asks the store for the given SKUs' details and reports each known price through onGetPrice.
	 * The status moves to GetPrice on this thread and back to None when the query callback runs;
	 * the end status tells success from failure.
	 */
	public static void startGetPrice(final String[] itemId) {
			try {
				//サブスクリプションの使用が出来るかをチェック
				if (activity_.m_IabHelper.subscriptionsSupported()) {
					Log.d("TikiActivity", "価格の取得");
					// The inventory query is started on the UI thread.
					activity_.runOnUiThread(new Runnable() {
						public void run() {
							List<String> additionalSkuList = new ArrayList<String>();
							for (String i : itemId) {
								additionalSkuList.add(i);
							}

							// 在庫情報の問い合わせ開始
							activity_.m_IabHelper.queryInventoryAsync(true, additionalSkuList,
									new IabHelper.QueryInventoryFinishedListener() {
										public void onQueryInventoryFinished(IabResult result, Inventory inv) {
											Log.d("TikiActivity", "価格の取得完了");
											if (result.isFailure()) {
												activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.Failure;
											} else {
												activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.Success;
											}	// if
											activity_.ePurchasedStatus = ePURCHASED_STATUS.None;
											for (String i : itemId) {
												// A failed query gives no inventory, and an id the
												// store does not know no details: no price for it.
												if (inv == null || inv.getSkuDetails(i) == null) {
													continue;
												}
												// Strips the yen sign and thousands separators, e.g.
												// "￥1,200" becomes "1200".
												String sPrice = inv.getSkuDetails(i).getPrice().replace("￥", "").replace(",", "");
												onGetPrice(i, sPrice);
											}	// for
										}	//  onQueryInventoryFinished
									});	//  queryInventoryAsync
						}	//  run
					});	//  runOnUiThread

					// Set after the query is posted; the query callback resets it to None when the
					// query finishes.
					activity_.ePurchasedStatus = ePURCHASED_STATUS.GetPrice;
				} else {
					// Without subscription support no query is started and the status is left as
					// it was; only the end status changes.
					Log.d("TikiActivity", "あなたの端末ではサブスクリプション購入はできません。");
					activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.DeviceError;
				}	//  if
			}
			catch (Exception ex)
			{
				// Any exception is logged with its stack trace and turns into a Failure end status
				// with the status back at None.
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				pw.flush();
				String stackTrace = sw.toString();
				Log.d("TikiActivity", "価格の取得失敗");
				Log.d("TikiActivity", stackTrace);
				activity_.ePurchasedStatus = ePURCHASED_STATUS.None;
				activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.Failure;
			}
	}	// StartGetPrice

	/**
	 * Starts the store purchase UI for one SKU. The outcome arrives through onActivityResult,
	 * which hands it to the helper, which then calls mPurchaseFinishedListener; until then the
	 * status stays Process.
	 */
	public static void startPurchasedStart(String itemId) {

		// 課金機能が使えるかを確認
		if (!activity_.m_IabHelper.subscriptionsSupported()) {
			Log.d("TikiActivity", "あなたの端末ではサブスクリプション購入はできません。");
			activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.DeviceError;
		} else {
			//購入処理の実行
			Log.d("TikiActivity", "購入処理を開始");
			try {
				// Set before launching so callers see Process at once.
				activity_.ePurchasedStatus = ePURCHASED_STATUS.Process;

				// 購入のフロー開始
				activity_.m_IabHelper.launchPurchaseFlow(activity_, itemId, 10001,
						activity_.mPurchaseFinishedListener, null);
			} catch (IllegalStateException ex) {
				Log.d("TikiActivity", "例外：購入処理中です。");
				activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.Procces;
			}	//  try
		}	//  if
	}	//  startPurchasedStart

	/**
	 * Looks up an owned, unconsumed item of the given SKU, hands its data to native code, consumes
	 * it and tracks it as a purchase. The status is Process until the inventory or consume
	 * callback sets None; the end status is Failure when the query fails, the item isn't owned, or
	 * consuming fails.
	 */
	public static void startRestoreStart(String itemId) {
		Log.d("TikiActivity", "startRestoreStart");

		// 課金機能が使えるかを確認
		if (!activity_.m_IabHelper.subscriptionsSupported()) {
			Log.e("TikiActivity", "あなたの端末ではサブスクリプション購入はできません。");
			activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.DeviceError;
		} else {
			//リストアの実行
			Log.d("TikiActivity", "リストア開始");
			try {
				activity_.ePurchasedStatus = ePURCHASED_STATUS.Process;
				activity_.runOnUiThread(new Runnable() {
					public void run() {

						//在庫情報の確認
						activity_.m_IabHelper.queryInventoryAsync(
								new IabHelper.QueryInventoryFinishedListener() {
									public void onQueryInventoryFinished(IabResult result,
																		 Inventory inventory) {

										//取得失敗
										if (result.isFailure()) {
											Log.e("TikiActivity", "購入履歴の取得失敗");
											Log.e("TikiActivity", "result:" + result.getResponse() + " " + result.toString());
											activity_.ePurchasedStatus = ePURCHASED_STATUS.None;
											activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.Failure;//失敗の場合

										} else {
											// 購入済みアイテムを検索
											Purchase purchase = inventory.getPurchase(itemId);
											// No owned item counts as Failure; otherwise the
											// product data is passed on before consumeAsync, so
											// native code has it even if consuming fails.
											if (purchase == null)// 購入済みアイテムが存在しない場合
											{
												Log.d("TikiActivity", "購入済みアイテムなし");
												activity_.ePurchasedStatus = ePURCHASED_STATUS.None;
												activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.Failure;//なしの場合のフラグ
											} else// 未消費アイテムが見つかったら消費し、強制的にアイテムを付与
											{
												// cppに渡すデータをセット
												SetProductId(purchase.getSku());
												SetProductdata(purchase.getOriginalJson());
												SetProductSignature(purchase.getSignature());

												// 未消費アイテムを消費する
												activity_.m_IabHelper.consumeAsync(purchase,
														new IabHelper.OnConsumeFinishedListener() {
															public void onConsumeFinished(Purchase purchase, IabResult result) {
																if (result.isFailure()) {
																	Log.e("TikiActivity", "消費の失敗");
																	Log.e("TikiActivity", "result:" + result.getResponse() + " " + result.toString());
																	activity_.ePurchasedStatus = ePURCHASED_STATUS.None;
																	activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.Failure;//失敗の場合
																} else {
																	activity_.ePurchasedStatus = ePURCHASED_STATUS.None;
																	activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.Success;//成功の場合
																}	//  if
															}	// onConsumeFinished
														}	// OnConsumeFinishedListener
												);	// consumeAsync

												// 購入トラッキング
												String strProductId = purchase.getSku();
												// Tracking runs right after consumeAsync is started,
												// without waiting for its result, using the price
												// native code reports, in yen.
												double nPrice = GetPrice(strProductId);
												Log.e("TikiActivity", "trackPurchase(" + strProductId + ", " + nPrice + ")");
												Analytics.trackPurchase(strProductId, nPrice,"JPY");
											}	//  if
										}	//  if
									}	// onQueryInventoryFinished
								}	// QueryInventoryFinishedListener
						);	// queryInventoryAsync
					}	// Run
				});	// runOnUiThread

			} catch (Exception ex) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				pw.flush();
				String stackTrace = sw.toString();
				Log.e("TikiActivity", "リストア失敗");
				Log.e("TikiActivity", stackTrace);
				activity_.ePurchasedStatus = ePURCHASED_STATUS.None;
				activity_.ePurchasedEndStatus = ePURCHASED_END_STATUS.Failure;
			}	//  try
		}	//  if
	}	//  startRestoreStart



	// 購入が完了した際に呼ばれる
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Failure ends at once with None and Failure. On success the purchase data goes to native
		// code, the purchase is consumed so the SKU can be bought again, and the status returns to
		// None only when consuming finishes, with Success or Failure from that step.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        Log.d("TikiActivity", "購入完了 result:" + result + ", purchase: " + purchase);
	        if (result.isFailure()) {
	        	Log.d("TikiActivity", "購入失敗");
				TikiActivity.this.ePurchasedStatus = ePURCHASED_STATUS.None;
				TikiActivity.this.ePurchasedEndStatus = ePURCHASED_END_STATUS.Failure;//失敗の場合
	            return;
	        } else {
	            // cppに渡すデータをセット
	            SetProductId(purchase.getSku());
	            SetProductdata(purchase.getOriginalJson());
				SetProductSignature(purchase.getSignature());

				//購入したものを消費する
				TikiActivity.this.m_IabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						if (result.isSuccess()) {						
							TikiActivity.this.ePurchasedEndStatus = ePURCHASED_END_STATUS.Success;
						}
						else{
							TikiActivity.this.ePurchasedEndStatus = ePURCHASED_END_STATUS.Failure;//失敗の場合
						}
						TikiActivity.this.ePurchasedStatus = ePURCHASED_STATUS.None;
					}
				});
	            
	            //購入トラッキング
	            String strProductId = purchase.getSku();
	            double nPrice = GetPrice(strProductId);
	            Log.d("TikiActivity", "trackPurchase(" + strProductId + ", " + nPrice + ")");
	            Analytics.trackPurchase(strProductId, nPrice,"JPY");
	        }
	    }
	};

	/**
	 * Purchase results come back through this request; the helper takes the ones it recognizes and
	 * the rest go to the base class. With no helper, nothing is passed on.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// ヘルパーオブジェクトがアクティビティ結果を処理します
		if (m_IabHelper != null && !m_IabHelper.handleActivityResult(requestCode, resultCode, data)) {
			//（ヘルパーで処理しなかった場合は）Activityの基底クラスの処理を行う
			super.onActivityResult(requestCode, resultCode, data);
		}	//  if
	}	//  onActivityResult

	/**
	 * Ordinal of the progress state; see ePURCHASED_STATUS.
	 */
	public static int getStatus(){
		return activity_.ePurchasedStatus.ordinal();
	}
	
	/**
	 * Ordinal of the last outcome; a new operation doesn't reset it until its own result arrives.
	 */
	public static int getEndStatus(){
		return activity_.ePurchasedEndStatus.ordinal();
	}

    /**
     * Shows a URL in a dialog over the game, sized from the native screen size and laid out as a
     * vertical container holding the web view.
     */
    public static void openWebViewFromUrl(String i_strUrl,String i_strTitle,String i_strClose,boolean i_isLarge) {
        Log.d("TikiActivity", "-------- startWebview --------");
		final String url = i_strUrl;
		final boolean isLarge = i_isLarge;
		// Set at once on the caller's thread while the dialog is built later on the UI thread, so
		// isActive reports true from this call until the dialog is closed.
		activity_.isWebviewActive = true;

		activity_.runOnUiThread(new Runnable() {
			public void run() {

				// WebViewクライアントのインスタンス作成
				activity_.webView = new WebView(activity_);
				// Clearing the cache and LOAD_NO_CACHE make every page come from the network.
				activity_.webView.clearCache(false);
				activity_.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 常にWebからロード

				//リンクをユーザのシステムのデフォルトブラウザではなく、WebViewで開くようにします。
				activity_.webView.setWebViewClient(new WebViewClient(){
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);

						// Records each URL as it starts, before the close check below.
						webViewLastUrl = url;

						Uri nextUri = Uri.parse(url);

						if (nextUri.getScheme().equals("chikiwv")) {
							if(nextUri.getHost().equals("close")) {
								activity_.webviewDialog.dismiss();
								activity_.isWebviewActive = false;
							}	//  if
						}	//  if
					};

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}
				});

				WebSettings webSettings = activity_.webView.getSettings();
				// Password and form data saving are off and JavaScript is on; wide viewport with
				// overview mode fits the page width into the view.
				webSettings.setSavePassword(false);
				webSettings.setSaveFormData(false);
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(false);
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);
				activity_.webView.loadUrl(url);
				activity_.webView.requestFocus(View.FOCUS_DOWN);
				// Requests focus on touch down and up so text fields in the page can take keyboard
				// input; returning false leaves the touch to the web view.
				activity_.webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_UP:
								if (!v.hasFocus()) {
									v.requestFocus(View.FOCUS_DOWN);
								}
								break;
						}
						return false;
					}
				});

				LinearLayout liearLayout = new LinearLayout(activity_);
				liearLayout.setOrientation(LinearLayout.VERTICAL);

				activity_.webviewDialog = new Dialog(activity_);
				activity_.webviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				activity_.webviewDialog.setCancelable(false);
				activity_.webviewDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				// The dim flag is set but with amount 0, so the game behind stays fully visible.
				activity_.webviewDialog.getWindow().setDimAmount(0);
				WindowManager.LayoutParams wmlp = activity_.webviewDialog.getWindow().getAttributes();
				// Offsets the dialog vertically by 5 percent of the screen height; with a height
				// of 720 that is 36.
				wmlp.y = (int)(GetH() * 0.05f);
				activity_.webviewDialog.getWindow().setAttributes(wmlp);

				int width_liearLayout;
				int height_liearLayout;
				// Example for a 1280 by 720 screen: large gives a 1203 by 568 container, small a
				// 908 by 468 one.
				if(isLarge){
					width_liearLayout = (int)(GetW() * 0.94f);
					height_liearLayout = (int)(GetH() * 0.79f);
				}else {
					width_liearLayout = (int)(GetW() * 0.71f);
					height_liearLayout = (int)(GetH() * 0.65f);
				}

				LinearLayout.LayoutParams params_liearLayout = new LinearLayout.LayoutParams(width_liearLayout, height_liearLayout);
				activity_.webviewDialog.addContentView(liearLayout, params_liearLayout);

				int height_webview;
				if(isLarge){
					height_webview = (int)(GetH() * 0.86f);
				}else {
					height_webview = (int)(GetH() * 0.65f);
				}
				// The web view fills the container's width; its height is 86 percent of the screen
				// when large and 65 percent when small.
				LinearLayout.LayoutParams params_webview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height_webview);
				liearLayout.addView(activity_.webView, params_webview);

				activity_.webviewDialog.show();
			}
		});
		Log.d("TikiActivity", "-------- startWebview::End --------");
	}
	public static void closeWebView(){
		if(activity_.isWebviewActive){
			// Only dismisses if the web view was marked active. The dismissal runs on the UI
			// thread, after an open that is still pending there has made the dialog.
			activity_.runOnUiThread(new Runnable() {
				public void run() {
					activity_.webviewDialog.dismiss();
				}
			});
			activity_.isWebviewActive = false;
		}
	}
	/**
	 * Opens a URL in whatever external app the system chooses for it, in a new task.
	 */
	public static void openBrowser(String i_strUrl){
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(i_strUrl));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity_.startActivity(i);
		Log.d("TikiActivity", "-------- startBrowser::End --------");
	}

	public static boolean isActive(){
		return activity_.isWebviewActive;
	}

	/**
	 * Seconds after which onResume closes a web view left open through a pause.
	 */
	public static void setBackGroundTime(long backTime){
		activity_.TITLEBACK_TIME = backTime;
	}

	/**
	 * Milliseconds, measured at the latest resume.
	 */
	public static long getBackGroundTime(){
		return activity_.backGroundTime;
	}

	/**
	 * True while strReturnCode holds a fragment from a google.chiki URI; clearResultCode empties
	 * it.
	 */
	public static boolean isReturnFromBrowser()
	{
		if ( strReturnCode.isEmpty() ){
			return false;
		} else {
			return true;
		}
	}

	public static String getResultCode()
	{
		return strReturnCode;
	}

	public static void clearResultCode()
	{
		strReturnCode = "";
	}

	/**
	 * Decodes the middle, payload part of a JWT-style token and passes its "sub" and "email"
	 * claims to setIdTokenData. Tokens with fewer than three dot-separated parts are only logged.
	 */
	public static void  parseIdToken( String i_strIdToken ){
		// Pattern.quote is needed because split takes a regular expression, where a bare dot would
		// match every character; the limit 0 drops trailing empty strings.
		String strSplitIdToken[] = i_strIdToken.split( Pattern.quote( "." ), 0 );
		if ( strSplitIdToken.length < 3 ){
			Log.d("TikiActivity", "strSplitIdToken.length < 3");
		} else {
			String strBase64String = strSplitIdToken[1]; // Get to JWS Second Part
			Log.d("TikiActivity", strBase64String);
			// Base64 needs a multiple of four characters; a 10-character payload gives 4 *
			// ceil(2.5) = 12, so two '=' are appended.
			int requiredLength = (int)(4 * Math.ceil((float)strBase64String.length() / 4.0f));
			int nbrPaddings = requiredLength - strBase64String.length();

			if ( nbrPaddings > 0 ) {
				String padding = "";
				for( int i = 0; i < nbrPaddings; ++i ){
					padding = padding.concat("=");
				}
				strBase64String = strBase64String.concat(padding);
			}

			String s, strDecodedString;
			// The payload uses the URL-safe alphabet; mapping '-' to '+' and '_' to '/' turns it
			// into standard Base64 for the decoder.
			s = strBase64String.replace("-", "+").replace("_", "/");

			try {
				byte[] decodedData = Base64.decode(s);
				// The decoded bytes are read as UTF-8 JSON text.
				strDecodedString = new String( decodedData, Charset.forName ("UTF-8") );
			} catch ( Base64DecoderException _e ) {
				Log.d("TikiActivity", "Base64 Decode Error." );
				return;
			}

			Log.d("TikiActivity", strDecodedString);

			try{
				JSONObject jsonObject = new JSONObject( strDecodedString );

				// getString throws when a claim is missing, so a token without "sub" sets neither
				// value and one without "email" sets only "sub".
				String strKey = "sub";
				String strValue = jsonObject.getString( strKey );
				Log.d("TikiActivity", "setIdTokenData( " + strKey + ", " + strValue + " )" );
				TikiActivity.setIdTokenData( strKey, strValue );

				strKey = "email";
				strValue = jsonObject.getString( strKey );
				Log.d("TikiActivity", "setIdTokenData( " + strKey + ", " + strValue + " )" );
				TikiActivity.setIdTokenData( strKey, strValue );

			} catch ( Exception e ) {
				Log.d("TikiActivity", "JSON Parse Error." );
			}
		}
	}

    public static native void setIdTokenData( String strKey, String strValue );

	/**
	 * Category and name must each be 1 to 64 characters long; otherwise nothing is sent.
	 */
	public static void trackEvent( String i_strCategory, String i_strName )
	{
		if ( i_strCategory.isEmpty() || 64 < i_strCategory.length() )
		{
			Log.d("TikiActivity", "i_strCategory is invalid");
			return;
		}

		if ( i_strName.isEmpty() || 64 < i_strName.length() )
		{
			Log.d("TikiActivity", "i_strName is invalid");
			return;
		}

		Log.d("TikiActivity", "Analytics.trackEvent(" + i_strCategory + "," + i_strName + ")");
		Analytics.trackEvent( i_strCategory, i_strName );
	}

	/**
	 * Same limits as the two-argument form, with an integer value sent along.
	 */
	public static void trackEvent( String i_strCategory, String i_strName, int i_nValue )
	{
		if ( i_strCategory.isEmpty() || 64 < i_strCategory.length() )
		{
			Log.d("TikiActivity", "i_strCategory is invalid");
			return;
		}

		if ( i_strName.isEmpty() || 64 < i_strName.length() )
		{
			Log.d("TikiActivity", "i_strName is invalid");
			return;
		}

		Log.d("TikiActivity", "Analytics.trackEvent(" + i_strCategory + "," + i_strName + "," + String.valueOf( i_nValue ) + ")");
		Analytics.trackEvent( i_strCategory, i_strName, i_nValue );
	}

	/**
	 * Indexed by the profile type passed to setUserProfile: 0 is ORIGINAL_ID through 7
	 * FRIENDS_COUNT.
	 */
	private final static String[] AnalyticsProfileKeys = {
			"ORIGINAL_ID",
			"NAME",
			"AGE",
			"AGE_GROUP",
			"GENDER",
			"LEVEL",
			"RANK",
			"FRIENDS_COUNT"
	};

	/**
	 * Accepts types 0 to 7 and values of 1 to 128 characters.
	 */
	public static void setUserProfile( int i_nProfileType, String i_strValue )
	{
		if ( i_nProfileType < 0 || AnalyticsProfileKeys.length <= i_nProfileType )
		{
			Log.d("TikiActivity", "i_nProfileType is invalid");
			return;
		}

		if ( i_strValue.isEmpty() || 128 < i_strValue.length() )
		{
			Log.d("TikiActivity", "i_strValue is invalid");
			return;
		}

		// DefaultProfileKeysNum equals the array's 8 entries, so every type that passes the range
		// check goes to setUserProfile; setAttribute is reached only if keys are added beyond the
		// first eight.
		if ( i_nProfileType < DefaultProfileKeysNum )
		{
			Log.d("TikiActivity", "Analytics.setUserProfile(" + AnalyticsProfileKeys[i_nProfileType] + "," + i_strValue + ")");
			Analytics.setUserProfile( AnalyticsProfileKeys[i_nProfileType ], i_strValue );
		} else {
			Log.d("TikiActivity", "Analytics.setAttribute(" + AnalyticsProfileKeys[i_nProfileType] + "," + i_strValue + ")");
			Analytics.setAttribute( AnalyticsProfileKeys[i_nProfileType ], i_strValue );
		}
	}

	private static final String SmartBeat_ID = "YOUR_SMARTBEAT_API_KEY";
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String APP_ID = "jp.co.welrefen.chikichikiderby";
	/**
	 * Preference keys for the registration ID and the app version code it was stored with.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code of the Play services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public GoogleCloudMessaging gcm;
	private AsyncTask<Void,Void,Void> registerTask;

	/**
	 * Reads a stored GCM registration ID, or starts registration in the background when none is
	 * valid for this app version; without usable Play services nothing is registered. It also
	 * clears provider, so the first getLocation tries GPS.
	 */
	private void initGCM() {
		// GooglePlayServicesへの接続の確認
		provider = null;
		
		if (checkPlayServices()) {
			// インスタンスの生成
			gcm = GoogleCloudMessaging.getInstance(this);

			// 登録されている場合は、これを取得
			registrationId = getRegistrationId(this);

			// 登録されていない場合は登録
			if (registrationId.isEmpty()) {
				registerInBackground();
				Log.d("TikiActivity", "registrationID = empty");
			} else {
				Log.d("TikiActivity", "registrationID = " + registrationId);
			}	// if
		} else {
			//GooglePlayServicesがサポートされていない場合は、ログに出力
			Log.d("TikiActivity", "No valid Google Play Services APK found.");
		}	// if
	}	// initGCM

	/**
	 * GooglePlayServicesへの接続の確認
	 * 接続されている場合はtrueを、そうでない場合はfalseを返す
	 */
	private boolean checkPlayServices() {
		// Returns true only on SUCCESS. A user-recoverable error shows the system dialog and any
		// other error finishes the activity; both return false.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}	// if
			return false;
		}	// if
		return true;
	}	// checkPlayServices

	/**
	 * 登録IDを取得する
	 */
	private String getRegistrationId(Context context) {
		// SharePreferencesから登録IDを取得
		final SharedPreferences prefs = getGCMPreferences(context);
		// Empty when nothing has been stored.
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");

		// IDが空文字じゃなかったら
		if (!registrationId.equals("")) {
			// MIN_VALUE as default means an ID without a stored version never matches and is
			// dropped. Example: stored 12, installed 13, so the result is empty and initGCM
			// registers again.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			// 端末にインストールされているアプリバージョンが登録時と異なる場合は
			// 登録IDがない状態にして再登録させる
			if (registeredVersion != currentVersion) {
				registrationId = "";
			}	// if
		}	// if

		return registrationId;
	}	// getRegistrationId

	/**
	 * アプリのバージョンを取得
	 */
	private static int getAppVersion(Context context) {
		// The installed versionCode; failing to find this app's own package is turned into a
		// RuntimeException.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("パッケージが見つかりません:" + e);
		}	// try
		return versionCode;
	}	// getAppVersion
	
	/**
	 * Same lookup for the versionName string; the public getAppVersion() returns this.
	 */
	private static String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("パッケージが見つかりません:" + e);
		}	// try
		return versionName;
	}	// getVersionName

	/**
	 * SharedPreferencesを取得
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		// データの保存場所は、このアプリのみからアクセスできる領域を使う
		return getSharedPreferences(TikiActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}	// getGCMPreferences

	/**
	 * GCMの登録IDの保存
	 */
	private void storeRegistrationId (Context context, String registrationId) {
		// Saves the ID together with the current version code, which getRegistrationId later
		// compares.
		final SharedPreferences prefs =  getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, registrationId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously; it is called only from the background task's thread.
		editor.commit();
	}	// storeRegistrationId

	/**
	 * GCMへの登録IDを取得
	 */
	private void registerInBackground() {
		// Runs only while no ID is known. The register call blocks, so it runs in an AsyncTask.
		if ("".equals(registrationId)) {
			registerTask = new AsyncTask<Void,Void,Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					if (gcm == null) {

						gcm = GoogleCloudMessaging.getInstance(activity_);
					}	// if

					try {
						// GoogleCloudMessagingにこのアプリの登録を行い、登録IDを取得する
						registrationId = gcm.register(SENDER_ID);
						//（SharedPreferencesに保存しておく）
						storeRegistrationId(activity_, registrationId);
					} catch (IOException e) {
						// On failure registrationId stays empty and nothing is stored, so the next
						// onCreate tries again.
						e.printStackTrace();
					}	// try
					return null;
				}	// doInBackground

				@Override
				protected void onPostExecute(Void result) {
					// Drops the task reference once it has finished.
					registerTask = null;
				}	// onPostExecute
			};

			registerTask.execute(null,null,null);
		}	// if
	}	// registerInBackground

	public static String getNativeRegistrationId() {
		return registrationId;
	}	// registrationId

	public static String getWebViewUrl() {
		return webViewUrl;
	}	// webViewUrl

	/**
	 * Getter for the field of the same name; a method and a field may share a name in Java.
	 */
	public static String webViewLastUrl() {
		return webViewLastUrl;
	}	// webViewLastUrl
	
	//広告ID
	private AsyncTask<Void,Void,String> serialNumberTask;

	/**
	 * Fetches the advertising ID off the UI thread, because that call blocks. Skipped when
	 * serialNumber already holds a value from an earlier onCreate in the same process.
	 */
	private void initSerialNumber() {
		// 広告IDの取得チェック
		if ("".equals(serialNumber)) {
			serialNumberTask = new AsyncTask<Void,Void,String>(){
				@Override
				protected String doInBackground(Void... params) {
					AdvertisingIdClient.Info adInfo = null;
					try {
						adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity_);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (GooglePlayServicesRepairableException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (GooglePlayServicesNotAvailableException e) {
						e.printStackTrace();
					}
					// Any of the caught failures yields an empty string.
					return adInfo != null ? adInfo.getId() : "";
				}	// doInBackground

				protected void onPostExecute(String serial) {
					super.onPostExecute(serial);
			        
			        // Set in onPostExecute on the UI thread; getSerialNumber returns "" until
			        // then.
			        serialNumber = serial;
					serialNumberTask = null;
				}	//  onPostExecute
			};

			serialNumberTask.execute(null, null, null);
		}
	}	// initSerialNumber

	public static String getSerialNumber(){
		return serialNumber;
	}

	//Location関連
	public static void getLocation() {
		// Needs the wake lock made in onResume; it is held until the request ends in success,
		// failure, timeout or pause.
		wakelock.acquire(); //GPS処理中にスリープしないように策
		activity_.runOnUiThread(new Runnable() {
			public void run() {
				// Looked up again each time, since onPause and each finished request set it to
				// null.
				mLocationManager = (LocationManager) activity_.getSystemService(Context.LOCATION_SERVICE);   //Locationを使う準備
				// チェック
				if(mLocationManager == null) {   //mLocationManagerがNULL、つまり位置情報が取れない状態である場合
					onGetLocationCompleteNative(-1,0.0, 0.0);
					wakelock.release();
					mLocationListener = null;
					mLocationManager = null;
					return;
				}else{
					// Example: a first call with provider null and GPS on picks GPS. If it times
					// out, provider still holds GPS, so the retry skips GPS and picks network if
					// enabled; a second timeout then reports -1. With neither provider enabled it
					// reports -1 at once.
					if(provider == null && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
						provider = LocationManager.GPS_PROVIDER;
					}else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
						provider = LocationManager.NETWORK_PROVIDER;
					}else{
							onGetLocationCompleteNative(-1,0.0, 0.0);
							wakelock.release();
							mLocationListener = null;
							mLocationManager = null;
							provider = null;
							return;						
					}
					// Arms the 10-second timeout before asking for updates.
					timeOutCount(10000);
					
					// Minimum time and distance of 0 ask for fixes as soon as available; the
					// listener is kept in mLocationListener so onPause and the timeout can remove
					// it.
					mLocationManager.requestLocationUpdates(provider, 0, 0,mLocationListener = new LocationListener() {
							public void onLocationChanged(Location location) {
								String msg = "Lat=" + location.getLatitude()
								+ "\nLng=" + location.getLongitude();
								Log.d("GPS", msg);
								
								// Reported before cleanup, while the request's state is still
								// intact.
								onGetLocationCompleteNative(0, location.getLatitude(), location.getLongitude());  	//取得成功: 0, 緯度, 経度

								// Only the first fix is used; updates stop right after reporting
								// it.
								mLocationManager.removeUpdates(mLocationListener);

								wakelock.release();
								mLocationListener = null;
								mLocationManager = null;
								provider = null;
								// Cancels the timeout so it doesn't fire for a request that has
								// already succeeded.
								if(locationTimer != null){
								locationTimer.cancel();
								locationTimer = null;
								}
							}
								public void onStatusChanged(String provider, int status, Bundle extras) {
							}
							public void onProviderEnabled(String provider) {
							}					
							public void onProviderDisabled(String provider) {
							}
					});
				}
			}
		});
	}

	/**
	 * Starts a one-shot timer that, after timeout milliseconds, ends the pending request on the
	 * handler's thread and then either retries through getLocation or reports -1.
	 */
	public static void timeOutCount(int timeout) {
		// A daemon timer thread, so it does not keep the process alive.
		locationTimer = new Timer(true);
		// Created on the calling thread, the UI thread when called from getLocation, so the
		// timeout's work runs there and not on the timer thread.
		handler = new Handler();
		locationTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Handing the work to the handler keeps the location manager and the native
				// callback on the same thread as the rest of the request.
				handler.post(new Runnable() {
					public void run() {
						mLocationManager.removeUpdates(mLocationListener);
						wakelock.release();
						mLocationListener = null;
						mLocationManager = null;
						locationTimer.cancel();
						locationTimer = null;
						handler = null;
						//GPSが死んでいたらNetwork取得に切り替え
						if(provider == LocationManager.NETWORK_PROVIDER) {
							// Only reached after a network timeout: no provider is left to try, so
							// provider is cleared and -1 is reported.
							provider = null;
							onGetLocationCompleteNative(-1, 0.0, 0.0);
						}else{
							// After a GPS timeout getLocation runs again and, since provider is
							// not null, skips GPS.
							activity_.runOnUiThread(new Runnable() {
							public void run() {
									getLocation();
								}
							});
						}
					};
				});
			};
			// timeoutミリ秒後に発動
		}, timeout);
	}

	/**
	 * Handler of the latest timeOutCount call, used by its timeout task.
	 */
	private static Handler handler;
    //LineMulti
    public static int sendLineMessage(String text)
    {
    	// Returns 0 when the LINE app was opened with the text, and -1 when it is missing, the
    	// text can't be encoded or the intent fails.
    	int result = -1;
        bWaitLine = false;
        // Package name of the LINE app.
        if (appInstalled(activity_,"jp.naver.line.android")) {
          String encodedText;
          try {
              encodedText = URLEncoder.encode(text, "utf-8");
          } catch (UnsupportedEncodingException e1) {
        	  return result;
          }
          String url = "line://msg/text/" + encodedText;

          Intent intent;
          try {
              Log.d("TikiActivity", encodedText);
              intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
              activity_.startActivity(intent);
          } catch (Exception e) {
              return result;
          }
            // Marks that a LINE link coming back is expected, so checkLine accepts it even when
            // not at launch.
            bWaitLine = true;
        	result = 0;
        }
        return result;
    }
    
    /**
     * Stores the "code" query parameter of a LINE URI when it arrives at launch or after
     * sendLineMessage; otherwise clears the code and shows a dialog.
     */
    public void checkLine(Uri i_uri,boolean i_bFirst) {
    	//Lineマルチレース用
        if (i_uri == null || i_uri.getHost() == null || i_uri.getHost().isEmpty()) {
        	strLineCode = "";
        } else {
        	Log.d("TikiActivity", i_uri.getHost());
        	Log.d("TikiActivity", i_uri.getQueryParameter("code") != null ? i_uri.getQueryParameter("code") : "null");
        	
            int n = i_uri.getHost().indexOf("line");
            if(n < i_uri.getHost().length()) {
                if (!i_bFirst && !bWaitLine) {
                    strLineCode = "";
                    showCannotLine();
                } else {
                    strLineCode = i_uri.getQueryParameter("code");
                    Log.d("TikiActivity", "Line_Code : " + strLineCode);
                }
            } else {
                strLineCode = "";
            }
        }

        // Cleared on every path, so only the first LINE URI after sendLineMessage is accepted.
        bWaitLine = false;
    }
    
    /**
     * Message dialog that closes itself after five seconds unless the user closes it first.
     */
    public void showCannotLine(){
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity_);
        dlg.setMessage("LINEマルチレースに参加する場合は一度アプリを落として下さい。");
        dlg.setCancelable(true);
        final AlertDialog alt = dlg.create();
       
        // 5秒後にダイアログを閉じる処理
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                alt.dismiss();
            }
        };
        alt.show();
        // The Handler belongs to the calling thread, the UI thread when reached from checkUri in
        // onCreate or onNewIntent.
        handler.postDelayed(r, 5000);
    }
    
    public static String getLineMultiCode(){
        return strLineCode;
    }
    
    /**
     * True while a LINE code is stored.
     */
    public static boolean isLineWake(){
        if(!strLineCode.isEmpty()){
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Lets callers discard the LINE code once they have used it.
     */
    public static void unsetLineWake() {
    	strLineCode = "";
    }
    
    //Twitter
    public static void sendTwitterMessage(String text)
    {
      // URL-encodes the text once, then opens the Twitter app's post URI if installed, otherwise
      // the web tweet page in a browser.
      String encodedText;
      try {
          encodedText = URLEncoder.encode(text, "utf-8");
  	} catch (UnsupportedEncodingException e) {
  		Log.e("TikiActivity", "encode error.");
  		return;
  	}
      if (appInstalled(activity_,"com.twitter.android")) {
    	  Intent intent;
          try {
              String url = "twitter://post?message=" + encodedText;
              intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
              activity_.startActivity(intent);
          } catch (Exception e) {
        	  Log.e("TikiActivity", "error start twitter.");
          }	// if
      } else {
    	  // Without the app the same encoded text goes to the web tweet page.
    	  String url = "https://twitter.com/intent/tweet?text=" + encodedText;
    	  Intent intent = new Intent(Intent.ACTION_VIEW);
    	  intent.setData(Uri.parse(url));
    	  activity_.startActivity(intent);
      }	//  if
    }    

    //Mail
    public static void sendMailMessage(String title ,String body)
    {
    	// ACTION_SENDTO with a bare mailto: URI leaves the choice to mail apps; no recipient is
    	// filled in.
    	Uri uri = Uri.parse("mailto:");
    	Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
    	intent.putExtra(Intent.EXTRA_SUBJECT,title);
    	intent.putExtra(Intent.EXTRA_TEXT,body);
    	activity_.startActivity(intent);
    }

    //checkAppInstalled
    public static boolean appInstalled(Context context, String uri) {
        PackageManager packageManager = context.getPackageManager();
        // Installed unless the package manager throws NameNotFoundException for that package name.
        boolean installed = true;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    
    /**
     * Returns the versionName string, unlike the private getAppVersion(Context), which returns the
     * numeric versionCode.
     */
    public static String getAppVersion() {
    	return getVersionName(activity_);
    }
    
	/**
	 * Puts plain text on the clipboard, using ClipData on Honeycomb and later and the older
	 * setText before that.
	 */
	public static boolean copyText(String i_str) 
	{
		Log.d("TikiActivity", "copyText 1");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Log.d("TikiActivity", "copyText 2");
			ClipData clipData = ClipData.newPlainText("LABEL", i_str);
			clipboard_.setPrimaryClip(clipData);
		} else {
			Log.d("TikiActivity", "copyText 3");
			clipboard_.setText(i_str);
		}
		Log.d("TikiActivity", "copyText 4");
		// Returns true on every path.
		return true;
	}

	/**
	 * ＩＮＴＥＮＴからＵＲＩを読み込み、種類ごとに処理を分岐する<br/>
	 * ・chiki://line/xxx<br/>
	 * ・google.chiki
	 * @param i_uri ＩＮＴＥＮＴから取り出したＵＲＩ
	 * @param i_bFirst アプリ起動時か否か
	 */
	public void checkUri(Uri i_uri,boolean i_bFirst) {
		// Every returned value is cleared first, so a new URI replaces what an earlier one left,
		// even when the new one is rejected below.
		strReturnCode = "";
		strLineCode = "";
		strCollaboHost = "";
		strCollaboLoginId = "";
		strCollaboCheckKey = "";
		strInviteCode = "";

		if (i_uri == null) {
			Log.d("TikiActivity", "Empty uri");
			return;
		}	//  if

		if ((i_uri.getScheme() == null) || i_uri.getScheme().isEmpty()) {
			Log.e("TikiActivity", "Empty i_uri.scheme");
			return;
		}	//  if

		String schemeName = i_uri.getScheme();
		Log.d("TikiActivity", "uri.scheme : " + schemeName);
		// Example: a google.chiki URI ending in "#abc" sets strReturnCode to "abc".
		if (schemeName.equals("google.chiki")) {
			// URIのフラグメントをリターンコードとして保持
			strReturnCode = i_uri.getFragment();
			Log.d("TikiActivity", "strReturnCode : " + strReturnCode);
		} else if (schemeName.equals("chiki")) {
			if ((i_uri.getHost() == null) || i_uri.getHost().isEmpty()) {
				Log.e("TikiActivity", "Empty i_uri.host");
				return;
			}	//  if

			String hostName = i_uri.getHost();
			Log.d("TikiActivity", "uri.host : " + hostName);
			// Host names dispatch to line, the two collaboration hosts and invite; any other host
			// is only logged.
			if (hostName.equals("line")) {
				checkLine(i_uri,i_bFirst);
			} else if (hostName.equals("umasta_collaboration")) {
				checkCollabo(i_uri,i_bFirst);
			} else if (hostName.equals("pzdb_collaboration")) {
				checkCollabo(i_uri,i_bFirst);
			} else if (hostName.equals("invite")) {
				checkInvite(i_uri,i_bFirst);
			} else {
				Log.e("TikiActivity", "Invalid uri");
			}	//  if
		} else {
			Log.e("TikiActivity", "Invalid i_uri.scheme");
		}	//  if
	}	//  checkUri

	/**
	 * 連携用ＵＲＩの保持
	 * @param i_uri ＩＮＴＥＮＴから取り出したＵＲＩ
	 * @param i_bFirst アプリ起動時か否か
	 */
	public void checkCollabo(Uri i_uri, boolean i_bFirst) {
		// A missing login_id or check_key is only logged; at launch the values are still stored as
		// they are, possibly null.
		if ((i_uri.getQueryParameter("login_id") == null) || i_uri.getQueryParameter("login_id").isEmpty()) {
			Log.e("TikiActivity", "[checkCollabo]Empty login_id");
		}	//  if

		if ((i_uri.getQueryParameter("check_key") == null) || i_uri.getQueryParameter("check_key").isEmpty()) {
			Log.e("TikiActivity", "[checkCollabo]Empty check_key");
		}	//  if

		// Outside launch, the values are not stored and a dialog asks the user to restart and link
		// again.
		if (!i_bFirst) {
			showCannotCollabo(i_uri.getHost());
		} else {
			strCollaboHost = i_uri.getHost();
			strCollaboLoginId = i_uri.getQueryParameter("login_id");
			strCollaboCheckKey = i_uri.getQueryParameter("check_key");

			Log.d("TikiActivity", "[checkCollabo]" + strCollaboHost + ":" + strCollaboLoginId + ":***");
		}	//  if
	}	//  checkCollabo

	/**
	 * アプリ起動以外で連携用ＵＲＩが飛ばされた際の警告ダイアログ
	 * @param collaboName ＵＲＩで指定された連携タイプ
	 */
	public void showCannotCollabo(String collaboName) {
		// Clears the collaboration values, already emptied by checkUri on the way here, before
		// showing the message.
		clearCollabo();

		String msg = "連携に失敗しました。一旦チキダビを終了していただいた後に再度連携してください。";
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity_);

		dlg.setMessage(msg);
		dlg.setCancelable(true);

		final AlertDialog alt = dlg.create();

		// 5秒後にダイアログを閉じる処理
		final Handler handler = new Handler();
		final Runnable r = new Runnable() {
			public void run() {
				alt.dismiss();
			}	//   run
		};	//  Runnable

		alt.show();
		// Closes the dialog after 5000 ms on the handler's thread, the one that showed it.
		handler.postDelayed(r, 5000);
	}	//  showCannotCollabo

	/**
	 * 連携ホスト名の取得
	 */
	public static String getCollaboHost() {
		return strCollaboHost;
	}	//  getCollaboHost

	/**
	 * 連携ＩＤの取得
	 */
	public static String getCollaboLoginId() {
		return strCollaboLoginId;
	}	//  getCollaboLoginId

	/**
	 * 連携符号の取得
	 */
	public static String getCollaboCheckKey() {
		return strCollaboCheckKey;
	}	//  getCollaboCheckKey

	/**
	 * 連携パラメータのクリア
	 */
	public static void clearCollabo() {
		// Lets callers discard the collaboration values once they have used them.
		strCollaboHost = "";
		strCollaboLoginId = "";
		strCollaboCheckKey = "";
	}	//  clearCollabo

	/**
	 * Works like checkCollabo: a missing code is only logged, the code is stored only at launch,
	 * and otherwise a five-second dialog is shown.
	 */
	public void checkInvite(Uri i_uri, boolean i_bFirst) {
		if ((i_uri.getQueryParameter("code") == null) || i_uri.getQueryParameter("code").isEmpty()) {
			Log.e("TikiActivity", "[checkInvite]Empty code");
		}

		if (!i_bFirst) {
			String text = "招待を確定する場合は一度アプリを落として下さい。";
			showCannotDialog(text);
		} else {
			strInviteCode = i_uri.getQueryParameter("code");
			Log.d("TikiActivity", "[checkInvite]" + strInviteCode);
		}	// if
	}	// checkInvite

	public static String getInviteCode() {
		return strInviteCode;
	}	// getInviteCode

	/**
	 * Lets callers discard the invite code once they have used it.
	 */
	public static void clearInviteCode() {
		strInviteCode = "";
	}	// clearInviteCode

	/**
	 * The same self-closing dialog as showCannotLine, with the given message.
	 */
	public void showCannotDialog(String msg) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity_);

		dlg.setMessage(msg);
		dlg.setCancelable(true);

		final AlertDialog alt = dlg.create();

		// 5秒後にダイアログを閉じる処理
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				alt.dismiss();
			}
		};

		alt.show();
		handler.postDelayed(r, 5000);
	}	// showCannotDialog

	public static void setSmartBeatUserID(String i_userID) {
		SmartBeat.setUserId(i_userID);
		Log.d("TikiActivity", "-------- setSmartBeatUserID::End --------");
	}

	/**
	 * Passes the message to SmartBeat and always returns 0.
	 */
	public static int leaveBreadcrumbs(String i_Message) {
		SmartBeat.leaveBreadcrumbs(i_Message);

		Log.d("TikiActivity", "-------- leaveBreadcrumbs::" + i_Message + "--------");
		return 0;
	}

	/**
	 * Always returns 0, like leaveBreadcrumbs.
	 */
	public static int addExtraData(String i_pKey, String i_pValue) {
		SmartBeat.addExtraData(i_pKey, i_pValue);

		Log.d("TikiActivity", "-------- leaveBreadcrumbs::Key=" + i_pKey + " Value=" + i_pValue + "--------");
		return 0;
	}

	/**
	 * Finishing leads to onDestroy, which ends the process.
	 */
	public static void ApplicationFinish() {
		activity_.finish();
	}


	///////////////////////////////////////////////////////////////
	// スリープの停止
	///////////////////////////////////////////////////////////////
    //スリープの停止・許可
    private static PowerManager.WakeLock sleepWakeLock = null;
    /**
     * Tracks whether sleepWakeLock is held, so acquire and release stay paired; a counted wake
     * lock would otherwise need one release per acquire.
     */
    private static boolean isSleepWakeLock = false;    //見た目上Wakeしているかどうか

   /**
    * Releases the screen wake lock if held, letting the device sleep again; a second call does
    * nothing.
    */
   public static void EnableSleep() {
        if(sleepWakeLock == null) {
            sleepWakeLock = ((PowerManager)activity_.getSystemService(Context.POWER_SERVICE)).newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TikiActivitySleepWakeLock");
            Log.d("TikiActivity", "Create WakeLock in EnableSleep");
        }

        if (isSleepWakeLock) {
            sleepWakeLock.release();
            isSleepWakeLock = false;
            Log.d("TikiActivity", "sleepWakeLock is release.");
        }
    }

    /**
     * Acquires the bright-screen wake lock once to keep the screen on; repeated calls don't stack,
     * and onStop releases it.
     */
    public static void DisableSleep() {
        if(sleepWakeLock == null) {
            sleepWakeLock = ((PowerManager)activity_.getSystemService(Context.POWER_SERVICE)).newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TikiActivitySleepWakeLock");
            Log.d("TikiActivity", "Create WakeLock in DisableSleep");
        }

        if (!isSleepWakeLock) {
            sleepWakeLock.acquire();
            isSleepWakeLock = true;
            Log.d("TikiActivity", "sleepWakeLock is acquire.");
        }
    }

    /**
     * True when the screen wake lock is not held.
     */
    public static boolean IsSleepEnable() {
        if (!isSleepWakeLock) {
            return true;
        } else {
            return false;
        }
    }

}
