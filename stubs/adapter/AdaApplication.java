/*
 * Stand-in for the game engine's host activity; the engine itself is not part of this project.
 * It calls the app's hooks in the engine's order: initMoudle, then getAdaManager, then a frame
 * loop on the main looper that calls beforeFrameProcess until the activity is destroyed.
 */
package adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import extend.Storage;

public class AdaApplication extends Activity {

	static final long FRAME_MILLIS = 16;

	private final Handler frames = new Handler(Looper.getMainLooper());

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			frames.postDelayed(this, FRAME_MILLIS);
			beforeFrameProcess();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdaResource.init(this);
		Storage.folder = getFilesDir();
		initMoudle();
		getAdaManager(new AdaContext(this));
		frames.postDelayed(frame, FRAME_MILLIS);
	}

	@Override
	protected void onDestroy() {
		frames.removeCallbacks(frame);
		super.onDestroy();
	}

	public void initMoudle() {
	}

	public void beforeFrameProcess() {
	}

	public AdaManager getAdaManager(AdaContext context) {
		return new AdaManager(this, context);
	}

	protected void exitConfirm() {
		finish();
	}

	/**
	 * Where the engine's scripts call the app: args is a Value[], result a Value. False means the
	 * name is not known.
	 */
	public boolean invokeFunction(String name, Object args, Object result) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitConfirm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
