package com.dorsaza.upretailmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Licence entry against the licence stand-in, which refuses every key. The user "downtown" is not master. */
public class LicenseTest extends AppTestBase {
    private LogInActivity login;
    private ShadowActivity.IntentForResult asked;

    /** Without a stored key the login opens licence entry; a short group is refused, a whole key goes to the licence server. */
    @Test
    public void licenceEntryChecksTheGroupsAndShowsTheRefusal() {
        LicenseActivity lic = openLicence();
        typeKey(lic, "ABCD", "EFGH", "IJK", "MNOP", "QRST");
        lic.findViewById(R.id.btnOK).performClick();
        assertEquals("Input Product Key", ShadowToast.getTextOfLatestToast());

        typeKey(lic, "ABCD", "EFGH", "IJKL", "MNOP", "QRST");
        lic.findViewById(R.id.btnOK).performClick();
        waitFor(() -> alertText() != null);
        JsonObject sent = server.requests().get(server.requests().size() - 1);
        assertEquals("ProductComfirm", sent.get("Endpoint").getAsString());
        assertEquals("ABCD-EFGH-IJKL-MNOP-QRST", sent.getAsJsonObject("Body").get("key").getAsString());
        assertEquals("44", sent.getAsJsonObject("Body").get("id").getAsString());
        assertEquals(KEY, sent.getAsJsonObject("Body").get("store_id").getAsString());
        assertEquals("Login Failed: Product key ABCD-EFGH-IJKL-MNOP-QRST is not valid: licence refused by the licence stand-in", alertText());
        assertFalse(lic.isFinishing());
        assertEquals("", pref.getString(CommonValue.PRE_LICENSE_KEY, ""));
    }

    /** Back asks to exit; Cancel stays, OK closes licence entry and the app. */
    @Test
    public void backOnLicenceEntryClosesTheAppAfterAsking() {
        LicenseActivity lic = openLicence();
        lic.onBackPressed();
        assertEquals("Exit: Exit the program", alertText());
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(lic.isFinishing());
        lic.onBackPressed();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(lic.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lic).getResultCode());
        shadowOf(login).receiveResult(asked.intent, shadowOf(lic).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    /** With a stored licence key the login re-checks it; the refusal is shown and the app goes no further. */
    @Test
    public void storedLicenceKeyIsRecheckedAndTheRefusalShown() {
        pref.edit().putString(CommonValue.PRE_LICENSE_KEY, "LK-1").putString(CommonValue.PREFERENCE_OFFLINE_MODE_TIME, "2020-01-01 00:00:00").commit();
        LogInActivity act = openLoginWithServer();
        typeLogin(act, KEY, "downtown", "down123");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("License key LK-1 is not valid: licence refused by the licence stand-in", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.requests().get(server.requests().size() - 1);
        assertEquals("CheckLicenseKey", sent.get("Endpoint").getAsString());
        assertEquals("LK-1", sent.getAsJsonObject("Body").get("id").getAsString());
        settle();
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());
        assertEquals("", pref.getString(CommonValue.PREFERENCE_OFFLINE_MODE_TIME, null));
        assertEquals("LK-1", pref.getString(CommonValue.PRE_LICENSE_KEY, ""));
    }

    /** Logs in as a user who is not master and has no licence key; returns the licence screen the login asked for. */
    private LicenseActivity openLicence() {
        login = openLoginWithServer();
        typeLogin(login, KEY, "downtown", "down123");
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LicenseActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertFalse(pref.getBoolean(CommonValue.PRE_IS_MASTER, true));
        return Robolectric.buildActivity(LicenseActivity.class, asked.intent).setup().get();
    }

    private static void typeKey(LicenseActivity lic, String... groups) {
        int[] ids = {R.id.etProductKey1, R.id.etProductKey2, R.id.etProductKey3, R.id.etProductKey4, R.id.etProductKey5};
        for (int i = 0; i < ids.length; i++) ((EditText) lic.findViewById(ids[i])).setText(groups[i]);
    }
}
