/*
 * Stand-in for the game server, which cannot be had here. It listens on this machine (the loopback
 * address), speaks the client's protocol (see MessageService and NetworkUtils), prints every request
 * it receives and sends the client the messages that a script file gives it, each either at once or
 * when a named request arrives. It knows no game rules and makes up no answer: every message it
 * sends comes from the script.
 *
 * Script, one message a line ('#' at the start of a line is a comment):
 *     ID STATUS PAYLOAD               sent at once (after the lines before it)
 *     on REQUEST ID STATUS PAYLOAD    sent when the next request REQUEST arrives
 * ID and REQUEST are numbers or the names of NetworkUtils' message ids; STATUS is 1 or 0. In the
 * payload, and in what it prints, '|' stands for ELEMENT_SEPERATOR, '^' for ARRAY_SEPERATOR and '~'
 * for DIFF_ARRAY_SEPERATOR.
 */
package com.tv.xeeng.server;

import com.tv.xeeng.dataLayer.utils.NetworkUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GameServer {

    private final ServerSocket mServerSocket;
    private final List<String> mScript;
    private final PrintStream mOut;
    private final BlockingQueue<Integer> mRequests = new LinkedBlockingQueue<Integer>();
    private Thread mAccept;
    private Socket mClient;
    private DataOutputStream mClientOut;

    public GameServer(int port, List<String> script, PrintStream out) throws IOException {
        // reusable at once: a restarted stand-in takes its port back while old connections wait out
        mServerSocket = new ServerSocket();
        mServerSocket.setReuseAddress(true);
        mServerSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1);
        mScript = script;
        mOut = out;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: GameServer SCRIPT PORT");
            System.exit(2);
        }
        List<String> script = Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8);
        GameServer server = new GameServer(Integer.parseInt(args[1]), script, System.out);
        server.mOut.println("game server stand-in on port " + server.getPort());
        server.start();
    }

    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    /** The accept thread runs until stop(); the others do not keep the program alive. */
    public void start() {
        mAccept = new Thread("accept") {
            @Override
            public void run() {
                acceptClients();
            }
        };
        mAccept.start();
        Thread script = new Thread("script") {
            @Override
            public void run() {
                runScript();
            }
        };
        script.setDaemon(true);
        script.start();
    }

    /** Closes the listening socket, once the accept thread has let go of it, and the client's connection. */
    public void stop() throws IOException, InterruptedException {
        mServerSocket.close();
        mAccept.join();
        synchronized (this) {
            if (mClient != null) {
                mClient.close();
            }
        }
    }

    /** One client at a time: a new connection (a reconnecting client) takes the place of the old one. */
    private void acceptClients() {
        while (!mServerSocket.isClosed()) {
            try {
                final Socket client = mServerSocket.accept();
                synchronized (this) {
                    mClient = client;
                    mClientOut = new DataOutputStream(client.getOutputStream());
                    mOut.println("client connected");
                    notifyAll();
                }
                Thread requests = new Thread("requests") {
                    @Override
                    public void run() {
                        readRequests(client);
                    }
                };
                requests.setDaemon(true);
                requests.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readRequests(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                int mId = in.readInt();
                boolean status = in.readBoolean();
                String msg = in.readUTF();
                mOut.println("<- " + format(mId, status, msg));
                mRequests.add(mId);
            }
        } catch (IOException e) {
            mOut.println("client left");
        }
    }

    private void runScript() {
        try {
            for (String line : mScript) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] words = line.split(" ", 2);
                if (words[0].equals("on")) {
                    int request = idOf(words[1].split(" ", 2)[0]);
                    while (mRequests.take() != request) {
                    }
                    line = words[1].split(" ", 2)[1];
                }
                String[] message = line.split(" ", 3);
                String payload = message.length > 2 ? message[2] : "";
                payload = payload.replace("|", NetworkUtils.ELEMENT_SEPERATOR).replace("^", NetworkUtils.ARRAY_SEPERATOR)
                        .replace("~", NetworkUtils.DIFF_ARRAY_SEPERATOR);
                send(idOf(message[0]), "1".equals(message[1]), payload);
            }
            mOut.println("script done");
        } catch (InterruptedException e) {
            return;
        } catch (IOException e) {
            mOut.println("cannot send: " + e);
        }
    }

    private synchronized void send(int mId, boolean status, String msg) throws IOException, InterruptedException {
        while (mClientOut == null) {
            wait();
        }
        mClientOut.writeInt(mId);
        mClientOut.writeBoolean(status);
        mClientOut.writeUTF(msg);
        mClientOut.flush();
        mOut.println("-> " + format(mId, status, msg));
    }

    private static String format(int mId, boolean status, String msg) {
        String name = nameOf(mId);
        return (name == null ? "" : name + " ") + mId + " " + (status ? 1 : 0) + " "
                + msg.replace(NetworkUtils.ELEMENT_SEPERATOR, "|").replace(NetworkUtils.ARRAY_SEPERATOR, "^")
                        .replace(NetworkUtils.DIFF_ARRAY_SEPERATOR, "~");
    }

    /** The name of a NetworkUtils message id, or null for the games' own ids. */
    private static String nameOf(int mId) {
        for (Field field : NetworkUtils.class.getFields()) {
            try {
                if (field.getType() == int.class && Modifier.isStatic(field.getModifiers()) && field.getInt(null) == mId) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    private static int idOf(String word) {
        try {
            return word.matches("\\d+") ? Integer.parseInt(word) : NetworkUtils.class.getField(word).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no message id " + word);
        }
    }
}
