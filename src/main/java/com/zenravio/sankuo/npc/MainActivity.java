/*
 * Test screen that drives the Platform bridge. Each button calls doAction with an action name and
 * its arguments, and the lifecycle hooks forward Result, Pause, Resume, Destroy and, on back,
 * Exit. Replies from the platform come back through putAction, which only logs them.
 */
package com.zenravio.sankuo.npc;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Arrays;

import platform.Actionable;
import platform.Platform;

public class MainActivity extends Activity implements Actionable {

    Platform platform;
    /**
     * btnNames, actNames and args are parallel arrays indexed by button position, so all three
     * must keep the same length and order.
     */
    String[] btnNames = {"初始化", "登陆", "登出", "支付"};
    String[] actNames = {"Initialize", "Login", "Logout", "Pay"};
    /**
     * Only the Pay action carries arguments; the other entries are null and reach doAction as a
     * null array.
     */
    Object[] args = {
            null,
            null,
            null,
            new Object[]{
                    "url", "1", "1", "500", "1","zh",
                    "1", "龙纹三国金币购买","@@1"
            }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
        lp.topMargin = 10;
        setContentView(layout, lp);

        for (int i = 0; i < btnNames.length; i++) {
            Button btn = new Button(this);
            btn.setText(btnNames[i]);
            // A final copy of the loop index, so each listener keeps its own button's position.
            final int idx = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    platform.doAction(actNames[idx], (Object[]) args[idx]);
                }
            });
            layout.addView(btn);
        }

        // Platform is created after the buttons, which is fine because clicks cannot arrive before
        // onCreate returns.
        platform = new Platform(this, this);
    }

    @Override
    protected  void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result packs requestCode, resultCode and the intent, in that order, into one array.
        if (platform != null)
            platform.doAction("Result", new Object[]{requestCode, resultCode, data});
    }

    @Override
    public void onPause() {
        super.onPause();
        if (platform != null)
            platform.doAction("Pause", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (platform != null)
            platform.doAction("Resume", null);
    }

    @Override
    public void onDestroy() {
        if (platform != null) {
            platform.doAction("Destroy", null);
        }
        super.onDestroy();
    }

    @Override
    public void putAction(Object[] action) {
        Log.i("SdkInvoker",Arrays.toString(action));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consuming the back key keeps the activity open, and the Exit action decides what
            // happens next.
            case KeyEvent.KEYCODE_BACK:
                exitConfirm();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitConfirm() {
        platform.doAction("Exit", null);
    }
}
