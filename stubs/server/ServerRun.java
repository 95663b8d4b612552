/*
 * Its subclasses' tests share one server and its in-memory state, since JUnit runs both methods
 * once per class.
 */
package stubs.server;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the test classes that talk to the stand-in server: one server on port 18090 for the class. */
public abstract class ServerRun {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() { server = StandInServer.start(18090); }

    @AfterClass
    public static void stopServer() { server.stop(); }
}
