/*
 * Hosts a SurfaceView and a GLES2Application, building the application in onCreate and forwarding
 * each later lifecycle callback to it with a trace log. The fixed size and argument are read only
 * once, in onCreate, so they must be set before it runs.
 */
package pa.chidori.graphics;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import pa.chidori.util.Trace;

public abstract class GLES2Activity extends Activity {
	
	protected SurfaceView view3d = null;
	protected GLES2Application app = null;	
	protected String arg = null;
	private int fixedWidth  = 0;
	private int fixedHeight = 0;
	
	
	/**
	 * Sets a fixed surface resolution throughout the lifetime of the Activity.
	 * Retrieve the surface dimensions using {@link #getSurfaceWidth()} and {@link #getSurfaceHeight()}
	 * 
	 * @param fw the surface width to use
	 * @param fh the surface height to use
	 */
	public void setFixedSize(int fw, int fh){
		// Takes effect only when set before onCreate; GLES2Application applies it only if both
		// values are nonzero.
		fixedWidth   = fw;
		fixedHeight  = fh;
	}
	
	public int getSurfaceWidth(){
		// Gives 0 until onCreate has built the app.
		return app == null ? 0 : app.getSurfaceWidth();
	}
	
	public int getSurfaceHeight(){
		return app == null ? 0 : app.getSurfaceHeight();
	}

	public void setArg(String str) {
		arg = str;
	}
	
	////////////////////////////////////////////////////////
	// Activity Methods
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// A subclass may assign view3d before calling super.onCreate to supply its own view.
		if(view3d == null){
			view3d = new SurfaceView(this);
			setContentView(view3d);
		}
		
		if(arg == null) {
			arg = "";
		}

		app = new GLES2Application();
		// Must come before app.onCreate, whose setup reads the fixed size when configuring the
		// surface.
		app.setFixedSize(fixedWidth, fixedHeight);
		app.onCreate(this, view3d, arg);
	}
	
	@Override
	protected void onStart() {
		Trace.i("**** onStart");
		super.onStart();
		app.onStart();
	}
	
	@Override
	protected void onRestart() {
		Trace.i("**** onRestart");
		super.onRestart();
		app.onRestart();
	}
	
	@Override
	protected void onResume() {
		Trace.i("**** onResume");
		super.onResume();
		app.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Trace.i("**** onWindowFocusChanged ("+(hasFocus ? "TRUE" : "FALSE") +")");
		// The app is told before super runs, unlike the other callbacks.
		app.onWindowFocusChanged(hasFocus);
		
		Trace.i("*** onWindowFocusChanged app out\n");
		super.onWindowFocusChanged(hasFocus);
		Trace.i("*** onWindowFocusChanged out\n");
	}
	
	@Override
	protected void onPause() {
		Trace.i("**** onPause");
		super.onPause();
		app.onPause();
	}
	
	@Override
	protected void onStop() {
		Trace.i("**** onStop");
		super.onStop();
		app.onStop();
	}
	
	@Override
	public void onDestroy() {
		Trace.i("**** onDestroy");
		super.onDestroy();
		app.onDestroy();
	}
}
