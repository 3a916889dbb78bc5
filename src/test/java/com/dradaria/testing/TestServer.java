package com.dradaria.testing;

import stubserver.StandInServer;

/** The one stand-in server of the test JVM; the app's AppConfig reads its address from "standin.url". */
public final class TestServer {
    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("standin.url", server.baseUrl());
        }
        return server;
    }
}
