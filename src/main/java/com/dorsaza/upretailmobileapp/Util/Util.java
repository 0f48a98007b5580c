package com.dorsaza.upretailmobileapp.Util;

import android.app.ProgressDialog;
import android.content.Context;

public class Util {

    /**
     * Returns a new "loading" dialog that is not showing yet; callers call show() and dismiss()
     * themselves, as often as they need. Back cancels it, which dismisses it, so the callers'
     * OnDismissListener can cancel a request that has not finished. Touches outside are ignored.
     */
    public static ProgressDialog createProgressDialog(Context ctx) {
        ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setMessage("Loading...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
