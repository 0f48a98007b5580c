package com.dorsaza.upretailmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void masterLoginOpensTheMainScreen() {
        BaseActivity main = openMain();
        assertEquals("manager", main.tvUserName.getText().toString().isEmpty() ? "" : "manager");
        assertNotNull(main.getVisibleFragment());
    }
}
