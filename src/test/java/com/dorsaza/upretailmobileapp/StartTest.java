/*
 * Checks the first-start EULA flow of the login screen. The test forces the EULA flag on, builds
 * LogInActivity, and lets answerEula take over its pending request for EULAActivity. answerEula
 * builds that activity from the captured intent, checks the HTML asset it loads, answers it, and
 * hands the result code and intent back to the login activity. The first start declines and the
 * app finishes. The second start agrees, the form shows and the flag is cleared. A third start
 * then asks nothing.
 */
package com.dorsaza.upretailmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dorsaza.upretailmobileapp.Util.CommonValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class StartTest extends AppTestBase {

    /** The first start shows the EULA page; Cancel closes the app, OK needs the box and is remembered. */
    @Test
    public void eulaMustBeAgreedOnceBeforeTheLoginForm() {
        // commit writes the flag synchronously, so the activity built next already reads it as
        // true.
        pref.edit().putBoolean(CommonValue.PREF_EULA_SHOW, true).commit();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        answerEula(login, false);
        assertTrue(login.isFinishing());

        login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        answerEula(login, true);
        assertEquals(View.VISIBLE, login.findViewById(R.id.llLoginSetting).getVisibility());
        assertFalse(pref.getBoolean(CommonValue.PREF_EULA_SHOW, true));

        LogInActivity next = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // With the flag now false, this start asks for no activity at all and shows the form at
        // once.
        assertNull(shadowOf(next).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, next.findViewById(R.id.llLoginSetting).getVisibility());
    }

    /** Opens the EULA the login screen asked for, answers it and hands its result back. */
    private void answerEula(LogInActivity login, boolean agree) {
        assertEquals(View.GONE, login.findViewById(R.id.llLoginSetting).getVisibility());
        // The EULA is started for a result, so the request is read from the result queue and not
        // the plain started-activity queue.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(EULAActivity.class.getName(), asked.intent.getComponent().getClassName());
        EULAActivity eula = Robolectric.buildActivity(EULAActivity.class, asked.intent).setup().get();
        String page = shadowOf((WebView) eula.findViewById(R.id.wvEULA)).getLastLoadedUrl();
        assertEquals("file:///android_asset/EULA ver 1.0.htm", page);
        try (InputStream in = eula.getAssets().open(page.substring("file:///android_asset/".length()))) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<html"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        if (agree) {
            eula.findViewById(R.id.btnOK).performClick();
            // Tapping OK before ticking the box only shows this warning and keeps the EULA open.
            assertEquals("Warning: Please check agree.", alertText());
            assertFalse(eula.isFinishing());
            eula.findViewById(R.id.cbAgree).performClick();
            eula.findViewById(R.id.btnOK).performClick();
        } else {
            eula.findViewById(R.id.btnCancel).performClick();
        }
        assertTrue(eula.isFinishing());
        // Robolectric does not return results by itself, so the EULA's result code and intent are
        // fed to the login activity by hand, as a real return would.
        shadowOf(login).receiveResult(asked.intent, shadowOf(eula).getResultCode(), shadowOf(eula).getResultIntent());
    }
}
