package com.velrotix.h5;

import com.velrotix.h5.server.StubServer;

/**
 * The in-process stub server the app talks to in tests: started once (per Robolectric sandbox)
 * on a free port, with the setting h5.api pointed at it before the app reads ApiConstants.
 */
public final class TestBackend {

    private static StubServer server;

    private TestBackend() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("h5.api", server.url());
        }
        return server;
    }
}
