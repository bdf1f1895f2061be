package com.minomex.www.carchat;

import java.io.IOException;

import server.BackendServer;

/**
 * The backend stand-in (stubs/server) in the tests' JVM, on 127.0.0.1. The app keeps its Retrofit
 * in a static field, so it stays pointed at one port: each test gets a fresh, newly seeded server
 * on that port.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    public static synchronized BackendServer fresh() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("carchat.server", "http://127.0.0.1:" + server.getPort());
        } else {
            int port = server.getPort();
            server.stop();
            server = BackendServer.start(port);
        }
        return server;
    }
}
