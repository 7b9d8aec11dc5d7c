/*
 * Stand-in for the game engine's game manager; the engine is not part of this project.
 */
package game;

import adapter.AdaContext;
import adapter.AdaManager;
import adapter.AdaResource;

import android.app.Activity;

public class GameManager extends AdaManager {

	/**
	 * The loaded resources; the app releases and clears them before a restart.
	 */
	public AdaResource resource = new AdaResource();

	public GameManager(Activity activity, AdaContext context) {
		super(activity, context);
	}

	/**
	 * Starts the game again on freshly loaded resources.
	 */
	public void restart() {
		resource = new AdaResource();
	}

	public void exit() {
		activity.finish();
	}
}
