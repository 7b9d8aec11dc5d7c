/*
 * Stand-in for the game engine's manager of a running game; the engine is not part of this
 * project.
 */
package adapter;

import android.app.Activity;

public class AdaManager {

	protected final Activity activity;
	protected final AdaContext context;

	public AdaManager(Activity activity, AdaContext context) {
		this.activity = activity;
		this.context = context;
	}
}
