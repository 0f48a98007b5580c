/*
 * Abstract receiver that calls the subclass's onEnter when a broadcast's action equals
 * PDA_ACTION_ENTER_KEY, and ignores every other action.
 */
package com.dorsaza.upretailmobileapp.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PDAKeyBroadcastReceiver extends BroadcastReceiver {

    public abstract void onEnter();

    /**
     * This field is public and not final, so any code can reassign the matched action string.
     */
    public static String PDA_ACTION_ENTER_KEY = "PDA_ACTION_ENTER_KEY";

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras();
        String action = intent.getAction();

        if (action.equals(PDA_ACTION_ENTER_KEY)) {
            onEnter();
        }
    }
}
