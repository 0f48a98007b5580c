package com.dorsaza.upretailmobileapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartAsksForTheEula() {
        LogInActivity act = Robolectric.buildActivity(LogInActivity.class).setup().get();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(EULAActivity.class.getName(), next.getComponent().getClassName());
    }
}
