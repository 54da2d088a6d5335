/*
 * Runs as a one-shot worker. run opens a loopback server socket, points a new MediaPlayer at it,
 * and reads the request headers of the one connection it accepts. It then closes the sockets and
 * releases the player before calling back. Both timeouts bound the waits, so the thread ends even
 * when the player never connects or never finishes its headers.
 */
package com.eltevel.doubao.ui.page;

import android.media.MediaPlayer;

import com.eltevel.android.fw.util.TudouLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Finds the User-Agent that the system media player sends when it fetches a video, so that play
 * urls can be asked for with that UA. A MediaPlayer is pointed at a server socket on 127.0.0.1
 * and the User-Agent header of the request it makes there is read.
 * <p>
 * The callback runs on this thread: exactly one of onUAResult and onUAError is called.
 */
public class PlayUAGetThread extends Thread {

    private static final String TAG = PlayUAGetThread.class.getSimpleName();

    /** The media player could not be started, or did not connect or send its headers in time. */
    public static final int ERROR_IO = 1;
    /** The media player's request had no User-Agent header. */
    public static final int ERROR_NO_UA = 2;

    public interface Callback {
        void onUAResult(String ua);

        void onUAError(int code, String text);
    }

    private final Callback mCallback;
    private final int mConnectTimeout;
    private final int mSocketTimeout;

    /**
     * @param connectTimeout ms to wait for the media player to connect
     * @param socketTimeout ms to wait for each read of its request
     */
    public PlayUAGetThread(Callback callback, int connectTimeout, int socketTimeout) {
        super(TAG);
        mCallback = callback;
        mConnectTimeout = connectTimeout;
        mSocketTimeout = socketTimeout;
    }

    @Override
    public void run() {
        String ua = null;
        String error = null;
        ServerSocket server = null;
        Socket client = null;
        MediaPlayer player = null;
        try {
            // Port 0 lets the system pick a free port, which the data source URL then names. A
            // backlog of 1 is enough because only one connection is expected.
            server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            // An accept that times out throws SocketTimeoutException, which is an IOException, so
            // it ends as ERROR_IO.
            server.setSoTimeout(mConnectTimeout);
            player = new MediaPlayer();
            player.setDataSource("http://127.0.0.1:" + server.getLocalPort() + "/ua.mp4");
            // prepareAsync returns at once, so this thread can reach accept. A blocking prepare
            // would hold this thread until the player gave up, and the request would never be
            // read.
            player.prepareAsync();

            client = server.accept();
            client.setSoTimeout(mSocketTimeout);
            // ISO-8859-1 maps each byte to one char, so the header bytes pass through unchanged.
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
            // Header lines up to the empty line that ends them.
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines without a header name, such as the request line. Names
                // match case-insensitively, and a later User-Agent line replaces an earlier one.
                // Example: "user-agent:  X/1.0 " gives "X/1.0".
                if (colon > 0 && "User-Agent".equalsIgnoreCase(line.substring(0, colon).trim())) {
                    ua = line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            error = e.toString();
        } catch (RuntimeException e) {
            // MediaPlayer refuses the data source or the call in its state.
            error = e.toString();
        } finally {
            // Cleanup runs on every path, so the port and the player are freed before any
            // callback.
            close(client);
            if (server != null) {
                try {
                    server.close();
                } catch (IOException e) {
                    TudouLog.w(TAG, "close server socket", e);
                }
            }
            if (player != null) {
                player.release();
            }
        }

        // An exception wins even if a User-Agent line was already read, so a read timeout after it
        // still reports ERROR_IO.
        if (error != null) {
            TudouLog.e(TAG, "can not get media player ua: " + error);
            mCallback.onUAError(ERROR_IO, error);
        } else if (ua == null || ua.length() == 0) {
            mCallback.onUAError(ERROR_NO_UA, "no User-Agent in media player request");
        } else {
            TudouLog.d(TAG, "media player ua: " + ua);
            mCallback.onUAResult(ua);
        }
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                TudouLog.w(TAG, "close socket", e);
            }
        }
    }
}
