package com.dorsaza.upretailmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.leftmenu.LeftMenuView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import upretailstub.StubData;
import upretailstub.StubServer;

/**
 * Starts the back-end and licence stand-ins for each test and drives the app from its start:
 * the login screen, the hidden server panel, and the main screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String KEY = "DEMO";
    public static final String USER = "manager";
    public static final String PASSWORD = "demo123";

    protected StubServer server;
    protected SharedPreferences pref;

    @Before
    public void startStandIns() throws Exception {
        server = StubServer.startWithJson(testData().toString()).useAsHttpProxy();
        pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        pref.edit().putBoolean(CommonValue.PREF_EULA_SHOW, false).commit();
    }

    @After
    public void stopStandIns() {
        server.stop();
    }

    /** The stand-in's shipped data, with the user USER made master so that login needs no licence. */
    protected JsonObject testData() throws Exception {
        JsonObject data = StubData.shippedJsonObject();
        user(data, USER).addProperty("IsMaster", true);
        return data;
    }

    protected static JsonObject user(JsonObject data, String name) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("UserName").getAsString().equals(name)) return e.getAsJsonObject();
        }
        throw new AssertionError("no user " + name);
    }

    /** Runs the main looper until the condition holds; the replies arrive from OkHttp's threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles until the stand-in has answered everything asked so far. */
    public void settle() {
        long end = System.currentTimeMillis() + 300;
        int seen = -1;
        while (System.currentTimeMillis() < end || seen != server.requests().size()) {
            seen = server.requests().size();
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the login form, uncovers the server panel with 10 taps and types the stand-in's URL. */
    protected LogInActivity openLoginWithServer() {
        LogInActivity act = Robolectric.buildActivity(LogInActivity.class).setup().get();
        View btnSetting = act.findViewById(R.id.btnSetting);
        for (int i = 0; i < 10; i++) btnSetting.performClick();
        Spinner spServer = act.findViewById(R.id.spServer);
        spServer.setSelection(spServer.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) act.findViewById(R.id.etUrl)).setText(server.url(KEY));
        return act;
    }

    protected void typeLogin(LogInActivity act, String key, String user, String password) {
        ((EditText) act.findViewById(R.id.etMerchantKey)).setText(key);
        ((EditText) act.findViewById(R.id.etUserName)).setText(user);
        ((EditText) act.findViewById(R.id.etPassword)).setText(password);
        ((Button) act.findViewById(R.id.btnLogin)).performClick();
    }

    /** Logs in as the master user through the form; returns the intent that starts the main screen. */
    protected Intent loginAsMaster() {
        final LogInActivity act = openLoginWithServer();
        typeLogin(act, KEY, USER, PASSWORD);
        waitFor(() -> act.isFinishing());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The main screen as the login opens it, settled after its first screen's load. */
    protected BaseActivity openMain() {
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class, loginAsMaster()).setup().get();
        settle();
        return main;
    }

    /** Taps the drawer row with the given shown name; returns the screen then shown. */
    protected Fragment openMenu(BaseActivity main, String name) {
        LeftMenuView row = menuRow(main, name);
        row.getChildAt(0).performClick();
        settle();
        return main.getVisibleFragment();
    }

    protected static LeftMenuView menuRow(BaseActivity main, String name) {
        for (LinearLayout list : new LinearLayout[]{main.llLeftMenu, main.llDetailStoreReportSetting, main.llPrintSetting}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                LeftMenuView row = (LeftMenuView) list.getChildAt(i);
                if (name.equals(row.menuName) && row.menuClickListener != null) return row;
            }
        }
        throw new AssertionError("no drawer row " + name);
    }

    protected static JsonArray array(JsonObject o, String name) {
        return o.getAsJsonArray(name);
    }

    /** "title: message" of the latest alert dialog, or null when none (or a progress dialog) is the latest. */
    protected static String alertText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || d instanceof ProgressDialog ? null : shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the latest alert dialog. */
    protected static void clickAlert(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
