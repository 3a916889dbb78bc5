package com.dradaria.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StandInServer;

/**
 * The start command (README): the stand-in server, then the launcher activity under Robolectric,
 * time passing through the splash to the main screen, which is printed and saved as a PNG.
 * A runner, not a test.
 */
public final class StartApp {
    private StartApp() {
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("standin.port", 8089));
        System.setProperty("standin.url", server.baseUrl());
        Result r = new JUnitCore().run(StartScreens.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        server.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
