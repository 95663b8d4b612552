/*
 * Closes the app through LoginSteps.close after every test, in addition to what ServerRun sets up.
 */
package com.lordavik.global.app;

import org.junit.After;

import stubs.server.ServerRun;

/** What each test class that starts the app shares: the stand-in server for the class (ServerRun), the app closed after each test. */
abstract class AppRun extends ServerRun {
    @After
    public void closeApp() { LoginSteps.close(); }
}
