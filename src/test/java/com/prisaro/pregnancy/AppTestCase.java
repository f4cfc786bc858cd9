package com.prisaro.pregnancy;

import org.junit.After;
import org.junit.Before;

/** Each test starts the app afresh: see AppDriver.reset and AppDriver.finish. */
public abstract class AppTestCase {

    @Before
    public void resetApp() {
        AppDriver.reset();
    }

    @After
    public void finishApp() {
        AppDriver.finish();
    }
}
