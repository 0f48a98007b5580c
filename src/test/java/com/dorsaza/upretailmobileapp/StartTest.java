package com.dorsaza.upretailmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

/** The app's start as the host starts it: the launcher, then the EULA on the first run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsTheEulaPage() throws Exception {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(EULAActivity.class.getName(), next.getComponent().getClassName());

        EULAActivity eula = Robolectric.buildActivity(EULAActivity.class, next).setup().get();
        WebView page = eula.findViewById(R.id.wvEULA);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/EULA ver 1.0.htm", url);
        try (InputStream in = eula.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<html"));
        }
    }
}
