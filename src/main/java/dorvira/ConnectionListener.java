/*
 * Runs the accept loop of the single-instance server. For each loopback connection it sends the
 * owner's signature, then reads a user name line, an identity line and argument lines until the
 * peer closes. The arguments reach the owner's handler only when both lines match the owner's own
 * values. It reads serverSocket, signature, userName, identity and handler from the SingleInstance
 * that starts it once that socket is bound.
 */
package dorvira;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;

class ConnectionListener implements Runnable {

    final SingleInstance owner;

    ConnectionListener(SingleInstance owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            try (Socket socket = owner.serverSocket.accept()) {
                // Each read waits at most 100 ms. A silent peer raises a timeout, which drops its
                // arguments and leads to the short pause below.
                socket.setSoTimeout(100);

                if (!socket.getInetAddress().isLoopbackAddress()) {
                    // reject
                    socket.close();
                    continue;
                }

                PrintWriter writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), Charset.forName("UTF-8")));
                writer.print(owner.signature);
                writer.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), Charset.forName("UTF-8")));
                ArrayList<String> argList = new ArrayList<>();
                String userName = reader.readLine();
                String identity = reader.readLine();
                boolean trusted = owner.userName.equals(userName) && owner.identity.equals(identity);
                String line;
                while ((line = reader.readLine()) != null) {
                    argList.add(line);
                }

                writer.close();
                reader.close();
                socket.close();

                if (trusted) {
                    owner.handler.onArguments(argList.toArray(new String[argList.size()]));
                }
                // A handled connection goes straight back to accept, skipping the pause.
                continue;
            } catch (IOException ex) {
            }

            // wait a bit after a failed connection
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
        }
    }
}
