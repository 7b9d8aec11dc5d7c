package platform;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package.
 */
public class CommonTool {

    public static int getID(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getID(context, name, "string"));
    }
}
