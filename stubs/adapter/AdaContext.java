/*
 * Stand-in for the game engine's context, handed to getAdaManager; the engine is not part of
 * this project.
 */
package adapter;

public class AdaContext {

	public final AdaApplication application;

	public AdaContext(AdaApplication application) {
		this.application = application;
	}
}
