/*
 * Tests the single-instance hand-off over a localhost socket. send writes the user name, the
 * program identity and each argument on its own line, then returns what one read of up to 128
 * characters brings back. In the first test, SingleInstance listens on a free port and passes the
 * arguments it receives to a queue. A message from another user gets the reply "user, identity",
 * and its arguments never reach the queue. The second test points launch at a listener that
 * accepts a connection and closes it without answering, and launch must not throw.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Job 80: a second launch hands its file names to the running program over localhost.
 */
class ShellSingleInstanceTest {

    /**
     * Builds one read's reply into a one-element array; a reply that arrives in parts is cut at
     * the first part.
     */
    private static String[] send(int port, String user, String identity, String... args) throws Exception {
        try (Socket s = new Socket("localhost", port)) {
            PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out.println(user);
            out.println(identity);
            for (String a : args) {
                out.println(a);
            }
            char[] buf = new char[128];
            int n = in.read(buf);
            return new String[]{new String(buf, 0, n)};
        }
    }

    @Test
    void argumentsOfTheSameUserAndProgramReachTheRunningInstance() throws Exception {
        ShellAppFixture.start();
        int port;
        // Port 0 lets the system choose a free port, which is released at once so that
        // SingleInstance can use it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AppSettings.getInstance().putProperty("single_instance_port_number", Integer.toString(port));
        // The capacity of 2 bounds how many argument lists the listener can queue.
        BlockingQueue<String[]> received = new ArrayBlockingQueue<>(2);
        SingleInstance.launch(received::add, new String[0]);

        String user = System.getProperty("user.name");
        String identity = AppSettings.getProgramName() + " " + AppSettings.getProgramVersion();
        // The reply to a stranger names the running program's user and identity, in the form
        // "user, identity".
        assertEquals(user + ", " + identity, send(port, "someone else", identity, "x.mppz")[0]);
        send(port, user, identity, "a.mppz", "b.txt");
        // Waits up to 5 seconds for the arguments sent by the matching user.
        assertArrayEquals(new String[]{"a.mppz", "b.txt"}, received.poll(5, TimeUnit.SECONDS));
        assertTrue(received.isEmpty(), "arguments of another user are dropped");
    }

    @Test
    void aListenerThatAnswersNothingLeavesTheStartGoingOn() throws Exception {
        ShellAppFixture.start();
        try (ServerSocket silent = new ServerSocket(0)) {
            // Accepts one connection and closes it without writing anything.
            Thread t = new Thread(() -> {
                try (Socket s = silent.accept()) {
                } catch (Exception e) {
                }
            });
            t.start();
            AppSettings.getInstance().putProperty("single_instance_port_number", Integer.toString(silent.getLocalPort()));
            assertDoesNotThrow(() -> SingleInstance.launch(a -> { }, new String[0]));
            // Waits up to 5 seconds for the accepting thread before the server socket closes.
            t.join(5000);
        }
    }
}
