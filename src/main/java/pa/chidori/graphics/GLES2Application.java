package pa.chidori.graphics;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * This class links the Android lifecycle and surface events to the native engine through the JNI
 * methods below.
 */
public class GLES2Application {

	private Activity activity = null;
	protected SurfaceView view3d = null;
	protected SurfaceHolder cachedSurfaceHolder = null;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	private boolean nativeLaunched = false;

	public class OSVersionInfo {
		String release; 
		String model;
		String display;
	};

	/**
	 * Sets a fixed surface resolution throughout the lifetime of the Activity.
	 * Retrieve the surface dimensions using
	 * {@link #getSurfaceWidth()} and {@link #getSurfaceHeight()}
	 * 
	 * @param fw
	 *            the surface width to use
	 * @param fh
	 *            the surface height to use
	 */
	public void setFixedSize(int fw, int fh) {
		fixedWidth = fw;
		fixedHeight = fh;
	}

	public int getSurfaceWidth() {
		return surfaceWidth;
	}

	public int getSurfaceHeight() {
		return surfaceHeight;
	}

	/*----- Android callbacks -------------------------------------------------*/

	/**
	 * Called from the platform's {@link Activity#onCreate} call.
	 */
	public void onCreate(Activity iactivity, SurfaceView iview, String iarg) {
		activity = iactivity;
		view3d = iview;

		systemInit(iarg);
	}

	/**
	 * Initialize the game's native state.
	 * 
	 * @param arg
	 *            a string argument passed to the native side
	 * @param callback
	 *            the activity on the java-side
	 * @param assetMgr
	 *            the asset manager of the activity
	 * @param dataDir
	 *            the app's internal files directory
	 * @param cacheDir
	 *            the external storage directory
	 */
	protected native boolean onCreateNative(String arg, Activity callback,
			AssetManager assetMgr, String dataDir, String cacheDir);

	protected native boolean onPauseNative();

	protected native boolean onFocusChangedNative(boolean hasFocus);

	protected native boolean onResumeNative();

	protected native boolean onStartNative();

	protected native boolean onStopNative();

	protected native boolean onRestartNative();

	protected native boolean onDestroyNative();

	protected native boolean onSurfaceCreatedNative(int width, int height,
			Surface surface);

	protected native boolean onSurfaceChangedNative(int width, int height,
			Surface surface);

	protected native boolean onSurfaceDestroyedNative();

	
	/////////////////////////////////////////////////////////
	// Internal Java-Side Implementation

	protected void systemInit(String iarg) {

		// Register surface callbacks
		SurfaceHolder holder = view3d.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);

		// Set fixed surface size if requested
		if (fixedWidth != 0 && fixedHeight != 0) {
			System.out.println("Setting fixed window size of " + fixedWidth
					+ " x " + fixedHeight);
			holder.setFixedSize(fixedWidth, fixedHeight);
		}

		holder.addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				System.out.println("systemInit.surfaceCreated");
				cachedSurfaceHolder = holder;
				// The stored dimensions are used here. On the first creation they are still 0
				// until surfaceChanged reports the real size, and after the surface is recreated
				// they hold the last reported size.
				onSurfaceCreatedNative(surfaceWidth, surfaceHeight,
						cachedSurfaceHolder.getSurface());
			}

			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				cachedSurfaceHolder = holder;
				System.out.println("Surface changed: " + width + ", " + height);
				surfaceWidth = width;
				surfaceHeight = height;
				onSurfaceChangedNative(surfaceWidth, surfaceHeight,
						cachedSurfaceHolder.getSurface());
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				cachedSurfaceHolder = holder;
				System.out.println("systemInit.surfaceDestroyed");
				onSurfaceDestroyedNative();
				// The holder is cleared only after the native side has handled the destruction, so
				// it stays set during that call.
				cachedSurfaceHolder = null;
			}
		});

		// Initialize the Native Code
		nativeLaunched = true;
		
		// The native side is given the assets, the internal files directory and the external
		// storage path. Because the flag is set beforehand, lifecycle events are forwarded
		// whatever this call returns.
		onCreateNative(iarg, activity, activity.getAssets(), activity.getFilesDir().getPath(), 
		               Environment.getExternalStorageDirectory().getPath());
	}

	public void onStart() {
		// Each lifecycle forwarder does nothing until systemInit has started the native side.
		if (nativeLaunched) {
			onStartNative();
		}
	}

	public void onRestart() {
		if (nativeLaunched) {
			onRestartNative();
		}
	}

	public void onResume() {
		if (nativeLaunched) {
			onResumeNative();
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (nativeLaunched) {
			onFocusChangedNative(hasFocus);
		}
	}

	public void onPause() {
		if (nativeLaunched) {
			onPauseNative();
		}
	}

	public void onStop() {
		if (nativeLaunched) {
			onStopNative();
		}
	}

	public void onDestroy() {
		if (nativeLaunched)
			onDestroyNative();
	}

	public void finish() {
		activity.finish();
	}

	public String getVersionName() {
		String ver = "";
		try {
			ver = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 自分のパッケージの情報が取得できないことはない
			e.printStackTrace();
		}
		// This returns an empty string when the package information cannot be read.
		return ver;
	}

	// Get OS Specifig infomation
	public OSVersionInfo getOSVersionInfo(){
		// Android Version info
		OSVersionInfo os_info = new OSVersionInfo();
		os_info.release = Build.VERSION.RELEASE;
		os_info.model = Build.MODEL;
		os_info.display = Build.DISPLAY;

		return os_info;
	}
}
