package com.bralania.xh;

import java.net.URI;

import stubserver.BackendServer;

/**
 * The backend stand-in, started once per test run on the port of the xh.server address that the
 * build gives the app (see pom.xml).
 */
public final class Backend {

    public static final BackendServer server = start();

    private static BackendServer start() {
        int port = URI.create(System.getProperty("xh.server", "http://127.0.0.1:18765/")).getPort();
        BackendServer s = new BackendServer(port);
        s.start();
        return s;
    }

    private Backend() {
    }
}
