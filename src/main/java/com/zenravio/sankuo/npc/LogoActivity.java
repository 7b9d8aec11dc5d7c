/*
 * Startup screen that measures the display and waits for the protocol dialog before opening the
 * game. onCreate schedules a cutout reading, stores the real display size in the static
 * ScreenRealSize and shows ProtocolDialog. Agreement reaches skipToGame, which starts
 * GameApplication after one second and finishes this activity.
 */
package com.zenravio.sankuo.npc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.zenravio.sankuo.npc.protocol.IProtocolListener;
import com.zenravio.sankuo.npc.protocol.ProtocolDialog;

import java.util.ArrayList;
import java.util.List;

public class LogoActivity extends Activity {
    /**
     * Ties the requestPermissions call to its case in onRequestPermissionsResult; results under
     * any other request code are ignored there.
     */
    private static final int PERMISSION_CODE = 220190430;
    /**
     * Real display size as {width, height} in pixels; null until onCreate runs.
     */
    public static int[] ScreenRealSize;
    /**
     * Safe insets in the order top, left, bottom, right; all zeros unless a cutout is reported on
     * Android P or later.
     */
    public static int[] ScreenSafeArea = {0,0, 0, 0};
    /**
     * onAgreed is the path from the protocol dialog to the game; onCreate launches nothing by
     * itself.
     */
    private IProtocolListener protocolListener = new IProtocolListener() {
        @Override
        public void onAgreed() {
            skipToGame();
            Log.i("Sdk","protocal agreed!");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This only schedules the cutout read, which runs after the window is laid out, so
        // ScreenSafeArea may still be zeros when onCreate returns.
        adapterNotchScreen();

        //获取展示区域
        ScreenRealSize = getScreenRealSize(this);

        //check protocol
        ProtocolDialog.showDialog(this, false, protocolListener);
    }
    /**
     * On Android 4.2 and later getRealSize includes the system bars, for example {1080, 2340}.
     * Older versions fall back to getSize, which leaves out decor areas and so can report a
     * smaller height.
     */
    public static int[] getScreenRealSize(Activity context) {
        Point point = new Point();
        Display display = context.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return new int[]{point.x, point.y};
    }

    /**
     * The Handler binds to the calling thread's looper, so this needs a thread with a looper such
     * as the UI thread. Finishing afterwards keeps the back key from returning here.
     */
    public void skipToGame() {
        //延迟1s后启动主体游戏
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LogoActivity.this, GameApplication.class);
                startActivity(intent);
                LogoActivity.this.finish();
            }
        }, 1000);
    }


    /**
     * 异形屏适配
     */
    private void adapterNotchScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = getWindow().getDecorView();
            // Posting waits until the decor view is attached, because getRootWindowInsets returns
            // null before that. The null checks still cover a view without insets or a screen
            // without a cutout.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                    if (rootWindowInsets == null) {
                        return;
                    }
                    DisplayCutout cutout = rootWindowInsets.getDisplayCutout();
                    if (cutout == null) {
                        return;
                    }
                    // A new array replaces the static one, so anyone holding the old reference
                    // keeps seeing zeros.
                    ScreenSafeArea = new int[]{
                        cutout.getSafeInsetTop(),
                        cutout.getSafeInsetLeft(),
                        cutout.getSafeInsetBottom(),
                        cutout.getSafeInsetRight()
                        };
                    //安全区域距离屏幕左边的距离 SafeInsetLeft
                    Log.e("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + cutout.getSafeInsetLeft());
                    //安全区域距离屏幕右部的距离 SafeInsetRight
                    Log.e("TAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + cutout.getSafeInsetRight());
                    //安全区域距离屏幕顶部的距离 SafeInsetTop
                    Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + cutout.getSafeInsetTop());
                    //安全区域距离屏幕底部的距离 SafeInsetBottom
                    Log.e("TAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + cutout.getSafeInsetBottom());
                    //刘海屏数量
                    List<Rect> rects = cutout.getBoundingRects();
                    if (rects == null || rects.size() == 0) {
                        Log.e("TAG", "不是刘海屏");
                    } else {
                        Log.e("TAG", "刘海屏数量:" + rects.size());
                        for (Rect rect : rects) {
                            Log.e("TAG", "刘海屏区域：" + rect);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CODE:
                // Both branches launch the game, so a denied permission does not block it; only
                // the first result is checked, and only for the log line.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //granted
                    Log.d("sdki", "onRequestPermissionsResult: suc");
                    skipToGame();
                } else {
                    skipToGame();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when nothing needs asking, which includes every version below Android 6.0,
     * where permissions are granted at install.
     */
    private boolean checkPermissions() {
        //Android 6.0以下不需要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permission.add(Manifest.permission.READ_PHONE_STATE);
            return checkAndRequestPermissions(permission);
        }
        return true;
    }

    /**
     * Requests only the permissions not yet granted and returns false in that case; the answer
     * arrives later in onRequestPermissionsResult under PERMISSION_CODE.
     */
    private boolean checkAndRequestPermissions(ArrayList<String> permissions) {
        ArrayList<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            int check = ContextCompat.checkSelfPermission(this, permission);
            if (check != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            }
        }
        if (needRequestPermissionList.size() == 0) {
            return true;
        } else {
            String[] permissionArray = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionArray, PERMISSION_CODE);
            }
            return false;
        }
    }

    /**
     * requestWindowFeature must run before any content is set, or the framework throws.
     * Short-edges mode on P and later lets the window draw into the cutout area.
     */
    public void hideNavigationBar() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOption = getWindow().getDecorView().getSystemUiVisibility();
            int target = getFullScreenState();
            if (uiOption != target) {
                getWindow().getDecorView().setSystemUiVisibility(target);
            }
        }
    }

    /**
     * Sticky immersive mode hides the status and navigation bars and lets a swipe show them
     * briefly; the two layout flags keep content laid out as if the bars were absent.
     */
    public static int getFullScreenState() {
        int flag = 0;
        flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        flag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        return flag;
    }
}
