package com.norlerix.merchant;

import org.junit.After;
import org.junit.Before;

import stubserver.MerchantServer;

/** Base of the tests that run on a logged-in merchant, each against a fresh stand-in server. */
public abstract class LoggedInTest {

    protected MerchantServer server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login();
    }

    @After
    public void stopServer() throws Exception {
        TestSupport.settle();
        server.stop();
    }
}
