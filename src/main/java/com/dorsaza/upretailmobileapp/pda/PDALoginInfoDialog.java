/*
 * Shows a read-only dialog with the merchant key, user name and product key saved in the default
 * shared preferences, plus a label for the configured server. The constructor sets up a borderless
 * window, sizes it from the screen, then calls setView to fill the text views and setEvent to wire
 * the close button. The context must be an Activity, because it is cast to one to read the
 * display.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.LogInActivity;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonValue;

public class PDALoginInfoDialog extends Dialog {
    Context ctx;
    SharedPreferences pref;

    Button btnClose;
    TextView tvMerchantkey;
    TextView tvUserId;
    TextView tvProductkey;
    TextView tvServer;

    public PDALoginInfoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pda_login_info_dialog);

        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ctx = context;

        pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        // The cast throws ClassCastException if the dialog is built from a non-Activity context
        // such as the application context.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Width is 2000/2048 of the screen width, leaving a small margin. For example, a 1080 px
        // wide screen gives 1080 * 2000 / 2048 = 1054.69, which truncates to 1054 px.
        int wid = (int) (2000 * ((double) size.x / (double) 2048));
        int height = size.y;

        getWindow().setLayout(wid, ViewGroup.LayoutParams.WRAP_CONTENT);

        setView();
        setEvent();

    }

    public void setView() {
        btnClose = findViewById(R.id.btnClose);
        tvMerchantkey = findViewById(R.id.tvMerchantkey);
        tvUserId = findViewById(R.id.tvUserId);
        tvProductkey = findViewById(R.id.tvProductkey);
        tvServer = findViewById(R.id.tvServer);
        // Keys that were never saved show as empty text.
        tvMerchantkey.setText(pref.getString(CommonValue.PRE_MERCHANT_KEY, ""));
        tvUserId.setText(pref.getString(CommonValue.PRE_USER_NAME, ""));
        tvProductkey.setText(pref.getString(CommonValue.PRE_PRODUCT_KEY, ""));

        // An unset URL falls back to the first entry of serverUrls, so it is reported as "Live".
        // The checks use contains and the first match wins. A URL matching none of them leaves
        // tvServer with its layout text.
        String urlSetting = pref.getString(CommonValue.PRE_URL, LogInActivity.serverUrls[0]);
        if (urlSetting.contains(LogInActivity.serverUrls[0]))
            tvServer.setText("Live");
        else if (urlSetting.contains(LogInActivity.serverUrls[1]))
            tvServer.setText("QA");
        else if (urlSetting.contains("192.168.15.66"))
            tvServer.setText("DEV Lan");
        else if (urlSetting.contains("192.168.5.49"))
            tvServer.setText("DEV Wifi");
    }

    public void setEvent() {

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDALoginInfoDialog.this.dismiss();
            }
        });

    }


}
