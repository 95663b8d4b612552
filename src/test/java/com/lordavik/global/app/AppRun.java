package com.lordavik.global.app;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.server.StandInServer;

/** What each test class that starts the app shares: the stand-in server for the class, the app closed after each test. */
abstract class AppRun {
    static StandInServer server;

    @BeforeClass
    public static void startServer() { server = StandInServer.start(18090); }

    @AfterClass
    public static void stopServer() { server.stop(); }

    @After
    public void closeApp() { LoginSteps.close(); }
}
