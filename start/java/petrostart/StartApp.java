/*
 * Runs the app once as a single JUnit test under Robolectric: it prints where the replacement
 * server listens, then launches the app and prints what it shows.
 */
package petrostart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the app from its manifest launcher under Robolectric, against the
 * replacement server on 127.0.0.1, and prints what it shows once it settles.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Replacement server: " + AppDriver.server().url());
        AppDriver.print(AppDriver.launch());
    }
}
