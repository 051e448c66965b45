/*
 * Keeps one running copy of the program per user and program version on this machine. launch first
 * tries to pass the command-line arguments over a local TCP port to a copy already running there,
 * and exits if that copy answers with the same signature. Otherwise it binds the port itself and
 * starts a ConnectionListener thread that hands later forwarded arguments to the ArgumentHandler.
 */
package dorvira;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

public final class SingleInstance {

    /**
     * Default port, replaced in launch by the "single_instance_port_number" property.
     */
    private int port = 53465;
    ServerSocket serverSocket = null;
    String userName;
    String identity;
    String signature;
    ArgumentHandler handler;

    public static void launch(ArgumentHandler handler, String[] args) {
        SingleInstance singleInstance = new SingleInstance(handler);
        singleInstance.setPort(Integer.parseInt(AppSettings.getInstance().getProperty("single_instance_port_number")));

        // check, if already running
        if (!singleInstance.isAlreadyRunning()) {
            // forward command-line arguments
            if (singleInstance.forwardArgs(args)) {
                // was forwarded to another instance of the same application
                Platform.closeSplashScreen();
                System.exit(0);
                return;
            }
        }

        // bind to accept other threads
        singleInstance.startListener();
    }

    private SingleInstance(ArgumentHandler handler) {
        this.handler = handler;
        userName = java.lang.System.getProperty("user.name");
        identity = AppSettings.getProgramName() + " " + AppSettings.getProgramVersion();
        // The listening copy sends this as its greeting. The forwarding side compares it with its
        // own signature to confirm it reached the same program run by the same user.
        signature = userName + ", " + identity;
    }

    public void setPort(int port) {
        this.port = port;
    }

    private void startListener() {
        try {
            serverSocket = new ServerSocket();
            // getByName(null) gives the loopback address, so only local connections can reach the
            // port.
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName(null), port));
            Thread t = new Thread(new ConnectionListener(this));
            t.setName("Single Instance");
            // A daemon thread, so the listener does not keep the JVM alive after the program's
            // other threads end.
            t.setDaemon(true);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        } catch (IOException ex) {
            // cannot bind, probably another instance is running
        }
    }

    private boolean isAlreadyRunning() {
        return serverSocket != null && serverSocket.isBound();
    }

    private boolean forwardArgs(String[] args) {
        try {
            Socket socket = new Socket();
            // Both connect and read time out after 100 ms, so a free port or a silent peer quickly
            // yields false.
            socket.setSoTimeout(100);
            socket.connect(new InetSocketAddress(InetAddress.getByName(null), port), 100);

            PrintWriter writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), Charset.forName("UTF-8")));
            writer.println(userName);
            writer.println(identity);
            for (String arg : args) {
                writer.println(arg);
            }
            writer.flush();

            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), Charset.forName("UTF-8")));
            char[] buf = new char[128];
            int count = reader.read(buf, 0, buf.length);

            writer.close();
            reader.close();
            socket.close();

            // Compares the text from one read of up to 128 chars with the signature. A mismatch or
            // any error means no copy took the arguments.
            return count > 0 && signature.equals(new String(buf, 0, count));
        } catch (UnknownHostException ex) {
        } catch (IOException ex) {
        }

        return false;
    }

}
