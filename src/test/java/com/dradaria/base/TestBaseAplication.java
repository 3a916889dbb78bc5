package com.dradaria.base;

import com.dradaria.testing.TestServer;

/**
 * Robolectric's application for the tests (found by the name "Test" + BaseAplication): the real
 * BaseAplication, with the stand-in server started first so that AppConfig points at it, and
 * without onTerminate's System.exit, which Robolectric calls after every test.
 */
public class TestBaseAplication extends BaseAplication {
    @Override
    public void onCreate() {
        TestServer.get();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
    }
}
