package com.vallelia.petromarketing;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import petrostart.AppDriver;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SignInSmokeTest {
    @Test public void signsIn() throws Exception {
        Activity a = Journeys.signIn("9800000001");
        AppDriver.print(a);
        assertEquals("MainActivity", a.getClass().getSimpleName());
    }
}
