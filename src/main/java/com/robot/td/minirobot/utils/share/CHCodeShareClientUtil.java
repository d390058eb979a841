/*
 * Receives a shared program over TCP on a background thread: startClient parses the scanned
 * "host:port" text, connects, reads until the server closes the stream and posts the UTF-8 text as
 * a local broadcast. Only one connection is live at a time. The static socket field lets
 * stopClient close that connection, and a close from there keeps the failure path silent.
 */
package com.robot.td.minirobot.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Takes a program shared by CHCodeShareServerUtil: connects to "&lt;address&gt;:&lt;port&gt;" from
 * the scanned QR code, reads the program to the end and hands it to the editor as the local
 * broadcast "BROADCAST_ACTION" with the extra "MESSAGE".
 */
public final class CHCodeShareClientUtil {
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 10000;

    /**
     * Socket of the latest startClient, kept so stopClient can close it; closing it makes a
     * pending connect or read throw.
     */
    private static Socket socket;

    private CHCodeShareClientUtil() {
    }

    public static synchronized void startClient(Activity activity, final String address) {
        // Closes any earlier connection first, so a second scan replaces the first transfer
        // instead of running beside it.
        stopClient();
        final Context context = activity.getApplicationContext();
        final Socket client = new Socket();
        socket = client;
        new Thread("code-share-client") {
            @Override
            public void run() {
                try {
                    int colon = address.lastIndexOf(':');
                    client.connect(new InetSocketAddress(address.substring(0, colon).trim(),
                            Integer.parseInt(address.substring(colon + 1).trim())), CONNECT_TIMEOUT_MS);
                    client.setSoTimeout(READ_TIMEOUT_MS);
                    String program = readAll(client.getInputStream());
                    Intent intent = new Intent("BROADCAST_ACTION");
                    intent.putExtra("MESSAGE", program);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } catch (IOException | RuntimeException e) {
                    // A closed socket means stopClient ended the transfer on purpose, so nothing
                    // is logged or shown.
                    if (!client.isClosed()) {
                        LogUtils.error("share client: " + e.getMessage());
                        Utils.showToast(R.string.take_failed);
                    }
                } finally {
                    close(client);
                }
            }
        }.start();
    }

    public static synchronized void stopClient() {
        if (socket != null) {
            close(socket);
            socket = null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // The server closes the connection after writing, so end of stream marks the end of the
        // program. A stalled server ends the read with a timeout after READ_TIMEOUT_MS.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void close(Socket client) {
        try {
            client.close();
        } catch (IOException ignored) {
        }
    }
}
