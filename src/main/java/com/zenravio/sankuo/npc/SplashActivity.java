/*
 * Launch gate that requires storage and phone-state permissions on Android 6.0 and later before
 * opening the game. onCreate starts GameApplication at once when nothing is missing; otherwise the
 * system's answer comes to onRequestPermissionsResult. A denial shows a dialog that cannot be
 * dismissed: its grant button asks again and its cancel button closes the activity. So on those
 * versions the game starts only once every permission is granted.
 */
package com.zenravio.sankuo.npc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class SplashActivity extends Activity {
    /**
     * Links the request to its case in onRequestPermissionsResult; results under any other code
     * are ignored.
     */
    private static final int PERMISSION_CODE = 220190430;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A false return means a request is pending, and the game is launched from the permission
        // callback instead.
        if (checkPermissions()) {
            skipToGame();
        }
    }

    /**
     * Finishing keeps the back key from returning to this screen.
     */
    public void skipToGame() {
        startActivity(new Intent(this, GameApplication.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CODE:
                // Every requested permission must be granted; an empty array, as from a cancelled
                // request, counts as denied.
                boolean granted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    // For example {GRANTED, DENIED} gives true and then false; once false, the
                    // flag stays false.
                    granted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    //granted
                    Log.d("sdki", "onRequestPermissionsResult: suc");
                    skipToGame();
                } else {
                    Log.d("sdki", "onRequestPermissionsResult: err");
                    // Because setCancelable(false) is set, back or an outside tap cannot dismiss
                    // the dialog, so one of its two buttons must be chosen.
                    new AlertDialog.Builder(this).setTitle("授权").setMessage("是否对应用进行授权?")
                            .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Asks again only for the permissions still missing; the new
                                    // answer comes back to this same method.
                                    checkPermissions();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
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
     * True when nothing needs asking, which includes every version below Android 6.0.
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
     * Collects the permissions not yet granted. With none, it returns true; otherwise it requests
     * them and returns false, leaving the rest to onRequestPermissionsResult.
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
}
