/*
 * Builds the agreement alert from string resources and shows it. The positive button calls the
 * listener and the negative one finishes the calling activity. showDialog returns at once, so the
 * outcome arrives only through the two button handlers.
 */
package com.zenravio.sankuo.npc.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenravio.sankuo.npc.R;

/**
 * Shows the user and privacy agreement. Agreeing hands on to the listener; disagreeing closes the
 * activity that asked.
 */
public class ProtocolDialog {

    /**
     * With cancelable true, back or an outside tap can dismiss the dialog without running either
     * handler, so the listener is not told.
     */
    public static void showDialog(final Activity activity, boolean cancelable, final IProtocolListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.protocol_title)
                .setMessage(R.string.protocol_message)
                .setPositiveButton(R.string.protocol_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAgreed();
                    }
                })
                .setNegativeButton(R.string.protocol_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setCancelable(cancelable)
                .show();
    }
}
