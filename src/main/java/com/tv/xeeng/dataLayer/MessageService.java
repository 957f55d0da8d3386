/*
 * Two threads live as long as the service: the receiver connects, reconnects and reads messages,
 * and the sender writes queued requests. They share mSocket under the service's monitor. The
 * receiver publishes each new socket and wakes the sender, and close clears it so the sender waits
 * again. Requests are framed once in send and queued as bytes, so one made while disconnected goes
 * out on the next connection. After a reconnect with a match open, a reconnection request carrying
 * the user id and the match id is queued.
 */
package com.tv.xeeng.dataLayer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.prinonex.R;
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.manager.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Owns the connection to the game server. A message, either way, is the id (int), the status
 * (boolean) and the payload (DataOutput's UTF). One receive thread reads the server's messages in
 * order: lobby answers become local broadcasts, all others go to the current game's processMessage.
 * Requests wait in a queue until a connection can take them. A lost connection is made again, and
 * the state of the table is asked for.
 */
public class MessageService extends Service {

    /**
     * Of these actions, dispatch sends only INTENT_LOGIN and INTENT_GET_PIKA_DETAIL_TOPIC, as
     * local broadcasts.
     */
    public static final String INTENT_LOGIN = "com.tv.xeeng.LOGIN";
    public static final String INTENT_JOIN_MATCH = "com.tv.xeeng.JOIN_MATCH";
    public static final String INTENT_RECONNECTION = "com.tv.xeeng.RECONNECTION";
    public static final String INTENT_LEAVE_MATCH = "com.tv.xeeng.LEAVE_MATCH";
    public static final String INTENT_GAME_START = "com.tv.xeeng.GAME_START";
    public static final String INTENT_PROGRESS_PIKACHU = "com.tv.xeeng.PROGRESS_PIKACHU";
    public static final String INTENT_END_MATCH = "com.tv.xeeng.END_MATCH";
    public static final String INTENT_GET_PIKA_DETAIL_TOPIC = "com.tv.xeeng.GET_PIKA_DETAIL_TOPIC";

    /**
     * The server's address: SharedPreferences SERVER_PREFERENCES, keys "host" and "port", with
     * R.string.server_host and R.integer.server_port as defaults.
     */
    public static final String SERVER_PREFERENCES = "server";

    /**
     * The pause in ms after a lost connection, so an unreachable server is not retried in a tight
     * loop.
     */
    private static final long RECONNECT_DELAY = 2000;

    /**
     * Static so that the static send can queue requests before a connection exists; onDestroy
     * clears it.
     */
    private static final BlockingQueue<byte[]> mRequests = new LinkedBlockingQueue<byte[]>();

    /**
     * volatile because onDestroy writes it on the main thread while both worker threads read it.
     */
    private volatile boolean mRunning;
    /**
     * The current connection, or null while connecting. It is only read or written while holding
     * this service's monitor.
     */
    private Socket mSocket;
    private Thread mReceiver;
    private Thread mSender;

    /**
     * Queues one request; it goes out on the connection in the order of the calls.
     */
    static void send(int mId, String msg) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Frame layout: a 4-byte id, one byte for true, then writeUTF's 2-byte length and
            // text. Text longer than 65535 encoded bytes makes writeUTF throw, which reaches the
            // caller as IllegalArgumentException.
            out.writeInt(mId);
            out.writeBoolean(true);
            out.writeUTF(msg);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        // The queue is unbounded, so offer always succeeds and the calling thread never blocks.
        mRequests.offer(bytes.toByteArray());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mRunning = true;
        mReceiver = new Thread("MessageService receive") {
            @Override
            public void run() {
                receive();
            }
        };
        mSender = new Thread("MessageService send") {
            @Override
            public void run() {
                sendRequests();
            }
        };
        mReceiver.start();
        mSender.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Requests not yet sent are dropped with the connection.
     */
    @Override
    public void onDestroy() {
        mRunning = false;
        // The queue is static and would outlive this instance, so unsent requests are dropped
        // here.
        mRequests.clear();
        // Closing the socket makes the receiver's blocking read throw. Its sleep then sees the
        // interrupt and the thread returns.
        close(mSocket);
        mReceiver.interrupt();
        mSender.interrupt();
        super.onDestroy();
    }

    private synchronized Socket waitForConnection() throws InterruptedException {
        while (mSocket == null) {
            // wait releases the monitor so that receive and close can run; the loop also covers
            // spurious wakeups.
            wait();
        }
        return mSocket;
    }

    /**
     * Closes socket; if it is the current connection, requests wait for the next one.
     */
    private synchronized void close(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            Logger.getInstance().warn(this, "close: " + e);
        }
        // Only the current socket is cleared, so an old socket closed late cannot wipe out a newer
        // connection.
        if (mSocket == socket) {
            mSocket = null;
        }
    }

    private void receive() {
        // Host and port are read once, so a changed preference takes effect only when the service
        // is created again.
        SharedPreferences preferences = getSharedPreferences(SERVER_PREFERENCES, MODE_PRIVATE);
        String host = preferences.getString("host", getString(R.string.server_host));
        int port = preferences.getInt("port", getResources().getInteger(R.integer.server_port));
        // False until the first connection, so a reconnection request is queued only after a
        // connection has been lost.
        boolean wasConnected = false;
        while (mRunning) {
            Socket socket = null;
            try {
                socket = new Socket(host, port);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // The socket is published once its stream is open, and notifyAll wakes a sender
                // waiting in waitForConnection.
                synchronized (this) {
                    mSocket = socket;
                    notifyAll();
                }
                Logger.getInstance().info(this, "connected to " + host + ":" + port);
                BaseGame game = GameData.shareData().getGame();
                // For example, user 42 in match 7 queues MSG_RECONNECTION with "42", the
                // separator, and "7". A match id of 0 or less means there is no open match.
                if (wasConnected && game != null && game.getMatchId() > 0) {
                    send(NetworkUtils.MSG_RECONNECTION, GameData.shareData().getMyself().id + NetworkUtils.ELEMENT_SEPERATOR + game.getMatchId());
                }
                wasConnected = true;
                // When the server closes the connection, readInt throws EOFException, which is an
                // IOException, and that leads to the reconnect path.
                while (true) {
                    int mId = in.readInt();
                    boolean status = in.readBoolean();
                    dispatch(mId, in.readUTF(), status);
                }
            } catch (IOException e) {
                Logger.getInstance().warn(this, "connection lost: " + e);
                close(socket);
                try {
                    Thread.sleep(RECONNECT_DELAY);
                } catch (InterruptedException ie) {
                    // The interrupt from onDestroy lands here and ends the thread.
                    return;
                }
            }
        }
    }

    private void sendRequests() {
        try {
            while (mRunning) {
                // Blocks until a request is queued; the interrupt from onDestroy makes it throw,
                // which ends the loop.
                byte[] request = mRequests.take();
                // The request is kept and written again on each new connection until a write
                // succeeds.
                while (true) {
                    Socket socket = waitForConnection();
                    try {
                        OutputStream out = socket.getOutputStream();
                        out.write(request);
                        out.flush();
                        break;
                    } catch (IOException e) {
                        Logger.getInstance().warn(this, "send failed: " + e);
                        // Closing also makes the receiver's read fail, so both threads move on to
                        // the next connection.
                        close(socket);
                    }
                }
            }
        } catch (InterruptedException e) {
            Logger.getInstance().info(this, "sender stopped");
        }
    }

    private void dispatch(int mId, String msg, boolean status) {
        Logger.getInstance().info(this, "message " + mId + " " + status + " " + msg);
        try {
            if (mId == NetworkUtils.MSG_LOGIN) {
                Intent intent = new Intent(INTENT_LOGIN);
                intent.putExtra(NetworkUtils.MESSAGE_STATUS, status);
                intent.putExtra(NetworkUtils.MESSAGE_INFO, msg);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (mId == NetworkUtils.MSG_PIKA_TOPIC_DETAIL) {
                Intent intent = new Intent(INTENT_GET_PIKA_DETAIL_TOPIC);
                intent.putExtra(NetworkUtils.MESSAGE_STATUS, status);
                if (status) {
                    // key, value, key, value, ...: "base_link" and "max_icon" for PikaIconDownloader
                    String[] fields = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
                    HashMap<String, String> detailTopic = new HashMap<String, String>();
                    // Each field is paired with the one after it, and an unpaired last field is
                    // ignored. For example, fields [a, 1, b] give {a=1}.
                    for (int i = 0; i + 1 < fields.length; i += 2) {
                        detailTopic.put(fields[i], fields[i + 1]);
                    }
                    intent.putExtra(NetworkUtils.MESSAGE_INFO, detailTopic);
                } else {
                    intent.putExtra(NetworkUtils.MESSAGE_INFO, msg);
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (GameData.shareData().getGame() != null) {
                GameData.shareData().getGame().processMessage(mId, msg, status);
            }
        } catch (Exception e) {
            // Any failure is logged and the message skipped, so the receive loop and the
            // connection keep running.
            Logger.getInstance().error(this, "message " + mId + " not handled: " + e);
        }
    }
}
