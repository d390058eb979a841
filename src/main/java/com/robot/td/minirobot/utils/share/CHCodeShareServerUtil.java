/*
 * Serves one program to any number of phones on the local network. startServer opens a server
 * socket on a port the system picks and starts a thread that writes the program's UTF-8 bytes to
 * each connection and closes it. It also shows a QR dialog on the UI thread holding the prefix,
 * address and port. The static serverSocket and dialog fields hold the live session, and all
 * changes to them happen under the class lock. stopServer closes the socket, which ends the accept
 * loop, and dismisses the dialog; dismissing the dialog calls stopServer in turn.
 */
package com.robot.td.minirobot.utils.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Shares a program with a phone on the same Wi-Fi: a TCP server on a free port hands the program
 * (UTF-8) to every client that connects, and a dialog shows the QR code of
 * "RobotMakeStart" + "&lt;address&gt;:&lt;port&gt;" for the other phone to scan. Closing the dialog
 * or stopServer ends the sharing.
 */
public final class CHCodeShareServerUtil {
    private static final int QR_SIZE = 480;

    private static ServerSocket serverSocket;
    private static Dialog dialog;

    private CHCodeShareServerUtil() {
    }

    public static synchronized void startServer(final Activity activity, final String code) {
        // Ends any earlier session, so only one port and one dialog exist at a time.
        stopServer();
        final ServerSocket socket;
        try {
            // Port 0 lets the system pick a free port; the real one is read back with getLocalPort
            // for the QR text.
            socket = new ServerSocket(0);
        } catch (IOException e) {
            LogUtils.error("share server: " + e.getMessage());
            Utils.showToast(R.string.share_failed);
            return;
        }
        serverSocket = socket;
        new Thread("code-share-server") {
            @Override
            public void run() {
                serve(socket, code);
            }
        }.start();

        final String text = "RobotMakeStart" + hostAddress() + ":" + socket.getLocalPort();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showQrDialog(activity, socket, text);
            }
        });
    }

    public static synchronized void stopServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
        // The field is cleared before dismiss runs, so the dialog's dismiss listener sees a
        // different value and does not call stopServer a second time.
        final Dialog shown = dialog;
        dialog = null;
        if (shown != null) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shown.dismiss();
                }
            });
        }
    }

    private static void serve(ServerSocket socket, String code) {
        byte[] program = (code == null ? "" : code).getBytes(StandardCharsets.UTF_8);
        // Closing the server socket makes accept throw and ends the loop. Each client gets the
        // whole program, then try-with-resources closes its connection, which is how the reader
        // knows the program is complete.
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                OutputStream out = client.getOutputStream();
                out.write(program);
                out.flush();
            } catch (IOException e) {
                // Errors after stopServer come from the closed socket and are not logged.
                if (!socket.isClosed()) {
                    LogUtils.error("share server: " + e.getMessage());
                }
            }
        }
    }

    private static synchronized void showQrDialog(Activity activity, ServerSocket socket, String text) {
        // The session may have been stopped or replaced before this ran on the UI thread, or the
        // activity may be finishing; in either case no dialog is shown for a dead socket.
        if (socket != serverSocket || activity.isFinishing()) {
            return;
        }
        ImageView qrImage = new ImageView(activity);
        qrImage.setImageBitmap(qrBitmap(text));
        qrImage.setContentDescription(text);
        final Dialog shown = new AlertDialog.Builder(activity)
                .setTitle(R.string.more_share)
                .setMessage(R.string.share_scan_tip)
                .setView(qrImage)
                .setNegativeButton(R.string.close, null)
                .create();
        // Closing the dialog in any way ends the sharing, but only if this dialog is still the
        // current one, so an old dialog cannot stop a newer session.
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                synchronized (CHCodeShareServerUtil.class) {
                    if (dialog == shown) {
                        dialog = null;
                        stopServer();
                    }
                }
            }
        });
        dialog = shown;
        shown.show();
    }

    private static Bitmap qrBitmap(String text) {
        try {
            // Each set bit of the matrix becomes a black pixel and each clear bit a white one,
            // stored row by row at pixels[y * width + x].
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            LogUtils.error("share QR: " + e.getMessage());
            // A null bitmap leaves the ImageView empty, though the text is still its content
            // description.
            return null;
        }
    }

    /** This phone's IPv4 address on the local network, else the loopback address. */
    private static String hostAddress() {
        try {
            // Takes the first IPv4 address of the first interface that is up and not loopback;
            // IPv6 addresses are skipped.
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!network.isUp() || network.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("share address: " + e.getMessage());
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
