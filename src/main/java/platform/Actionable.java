package platform;

/**
 * Takes the commands that Platform hands to the game, such as InitializeConfig.
 */
public interface Actionable {
    void putAction(Object[] action);
}
