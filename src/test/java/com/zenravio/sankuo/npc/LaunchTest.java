/*
 * Covers the entry screens: LogoActivity's agreement dialog and delayed start of GameApplication,
 * SplashActivity's permission request and retry dialog, and MainActivity's pay button that opens
 * the payment WebDialog. Timing is checked by idling the main looper for exact durations, and
 * started activities are read from the shadows.
 */
package com.zenravio.sankuo.npc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import platform.WebDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The three permissions splash is expected to request; the result arrays passed back below
     * line up with this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void launcherShowsProtocolDialogAndAgreeingStartsGameAfterOneSecond() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenravio.sankuo.npc");
        assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        // ScreenRealSize is a static filled during setup from the display; index 0 holds the
        // width.
        assertEquals(logo.getWindowManager().getDefaultDisplay().getWidth(), LogoActivity.ScreenRealSize[0]);
        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议和隐私政策", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // Agreeing delays the game start by one second: at 999 ms nothing has started, and the
        // next millisecond starts GameApplication and finishes the logo.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(logo).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(GameApplication.class.getName(),
                shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void disagreeingClosesLogoWithoutStartingGame() {
        // Disagreeing finishes the logo, and even after two seconds no game activity starts.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(logo.isFinishing());
        assertNull(shadowOf(logo).getNextStartedActivity());
    }

    @Test
    public void splashWithPermissionsGoesStraightToGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // With all three permissions already granted, splash skips the request and moves on during
        // setup.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(GameApplication.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashRequestsPermissionsThenGoesOnOrAsksAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(3, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(splash.isFinishing());

        // The first splash's request code is reused for the later instances, which relies on each
        // asking with the same code.
        int code = shadowOf(splash).getLastRequestedPermission().requestCode;
        // A single denied entry brings up a retry dialog that cannot be cancelled; its negative
        // button finishes the splash.
        splash.onRequestPermissionsResult(code, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog retry = latestAlert();
        assertTrue(retry.isShowing());
        assertFalse(shadowOf(retry).isCancelable());
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        SplashActivity partly = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One denial among grants still counts as refused and shows the retry dialog.
        partly.onRequestPermissionsResult(code, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(partly.isFinishing());
        assertTrue(latestAlert().isShowing());

        SplashActivity granted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The results array may be shorter than the permission list; one granted entry alone lets
        // the splash start the game.
        granted.onRequestPermissionsResult(code, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GameApplication.class.getName(),
                shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sdkTestScreenPayButtonOpensPaymentPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test screen's content is a LinearLayout of four buttons, the last one being pay.
        LinearLayout buttons = (LinearLayout) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, buttons.getChildCount());
        Button pay = (Button) buttons.getChildAt(3);
        assertEquals("支付", pay.getText().toString());
        pay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        // The state stays at 1 while the page is open and becomes 2 once request code 1 returns OK
        // with pay_result "success"; lower case works here as PlatformTest's "SUCCESS" does.
        assertEquals(1, main.platform.getState());
        main.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals(2, main.platform.getState());
    }
}
