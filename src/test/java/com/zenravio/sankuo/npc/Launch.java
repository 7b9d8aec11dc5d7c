/*
 * The launch activity class is read from the manifest's launch intent at run time, so a changed
 * launcher needs no edit here. It makes no assertion and only prints to standard out.
 */
package com.zenravio.sankuo.npc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as Android does: it looks up the manifest's launcher activity,
 * launches it and prints what the screen shows. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create through resume and visible, so dialogs shown at start exist before the
        // looper is drained.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        // The checks skip a missing, non-alert or dismissed dialog; the button line expects both a
        // positive and a negative button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("Dialog: " + shadowOf(alert).getTitle());
            System.out.println("  " + shadowOf(alert).getMessage());
            System.out.println("  [" + alert.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                    + alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
    }
}
